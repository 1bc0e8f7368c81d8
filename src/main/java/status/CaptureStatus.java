package status;

import android.content.Context;

import Lpt3.CameraPreview;

import app.quality.QualityController;
import app.quality.QualityItem;

import getScrollY.HdCaptureController;

/**
 * Capture start: CaptureMessageHandler dispatches a shot here (HD qualities to the camera
 * hardware, the others to the GL renderer) and the status is read by CaptureController before the
 * next shot.
 */
public final class CaptureStatus {
    /** No shot has been dispatched yet. */
    public static final int STATUS_NONE = -1;
    /** A shot was dispatched without the review panel to follow. */
    public static final int STATUS_STARTED = 1;
    /** A shot was dispatched with the review panel to follow. */
    public static final int STATUS_STARTED_REVIEW = 2;

    private static volatile int status = STATUS_NONE;

    public static int getStatus() {
        return status;
    }

    /** With the review panel to follow, the preview stops feeding frames after the capture. */
    public static void notifyCaptureStart(final Context context, final boolean reviewFollows) {
        status = reviewFollows ? STATUS_STARTED_REVIEW : STATUS_STARTED;
        final QualityItem item = QualityController.getCurrentItem();
        if (item.isHd() || item.isFxHd()) {
            HdCaptureController.capture(context);
        } else {
            CameraPreview.updateMode(context, reviewFollows);
        }
    }
}
