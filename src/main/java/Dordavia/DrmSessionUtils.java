/*
 * Moves a reference from one ExoPlayer DrmSession to another, acquiring the new one before
 * releasing the old; null sides are skipped and an identical pair does nothing.
 */
package Dordavia;

import com.google.android.exoplayer2.drm.DrmSession;

public final class DrmSessionUtils {

    public static void swapSession(
            DrmSession oldSession,
            DrmSession newSession) {
        if (oldSession == newSession) {
            return;
        }
        if (newSession != null) {
            newSession.acquire(null);
        }
        if (oldSession != null) {
            oldSession.release(null);
        }
    }
}
