package preview;

import Lpt3.CameraPreview;
import Lpt3.MiniPreviewOverlay;

import android.content.Context;

/**
 * Entry point for the live camera preview and the mini preview beside the corner controls. The
 * work is done by CameraPreview and MiniPreviewOverlay; only the id of the applied border is kept
 * here.
 */
public final class PreviewController {
    private static volatile int borderId;

    public static void startPreview(Context context) {
        CameraPreview.start(context);
    }

    /**
     * Disabling stops the camera preview; enabling starts a new one.
     */
    public static void setPreviewEnabled(Context context, boolean enabled) {
        if (enabled) {
            CameraPreview.start(context);
        } else {
            CameraPreview.stop(context);
        }
    }

    /**
     * Builds the mini preview, replacing any earlier one.
     */
    public static void prepare(Context context) {
        MiniPreviewOverlay.create(context);
    }

    public static void show(Context context) {
        MiniPreviewOverlay.show(context);
    }

    /**
     * Hides the mini preview while another panel covers the screen.
     */
    public static void pause(Context context) {
        MiniPreviewOverlay.hide(context);
    }

    public static void resume(Context context) {
        MiniPreviewOverlay.show(context);
    }

    public static int getPreviewId() {
        return borderId;
    }

    public static void setPreviewBorder(Context context, int id, boolean animate) {
        borderId = id;
    }
}
