package preview;

import Lpt3.CameraPreview;
import Lpt3.FrameBuffers;

import geometry.Dimensions;

/**
 * The size the camera preview runs at, and whether frames are flowing.
 */
public final class PreviewState {
    private static volatile Dimensions size;

    /**
     * Drops the preview size and the frame buffers, so the next preview size allocates them anew.
     */
    public static void setupDetectors() {
        size = null;
        FrameBuffers.clearBuffers();
    }

    public static void setSize(final Dimensions dimensions) {
        size = dimensions;
    }

    public static Dimensions getSize() {
        return size;
    }

    public static boolean isRunning() {
        return CameraPreview.isRunning();
    }
}
