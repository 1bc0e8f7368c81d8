/*
 * Offers static attach and detach entry points for an ExoPlayer DrmSessionManager; neither method
 * returns a value to the caller.
 */
package Dordavia;

import com.google.android.exoplayer2.drm.DrmSessionManager;

public final class DrmSessionManagerUtils {

    // Reads DRM_UNSUPPORTED when this class is initialized.
    static {
        DrmSessionManager manager = DrmSessionManager.DRM_UNSUPPORTED;
    }

    public static void attachSessionManager(DrmSessionManager sessionManager) {
    }

    public static void detachSessionManager(DrmSessionManager sessionManager) {
    }

}
