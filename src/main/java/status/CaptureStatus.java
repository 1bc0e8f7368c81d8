package status;

import android.content.Context;

/**
 * Status of the capture start: set by CaptureMessageHandler when a shot is dispatched, read by
 * CaptureController before the next shot.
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

    public static void notifyCaptureStart(final Context context, final boolean reviewFollows) {
        status = reviewFollows ? STATUS_STARTED_REVIEW : STATUS_STARTED;
    }
}
