package idle;

import android.content.Context;

/**
 * The idle state of the camera screen; a swipe on the live view leaves it.
 */
public final class IdleTimer {
    private static volatile boolean idle = false;

    private IdleTimer() {
    }

    public static boolean isIdle() {
        return idle;
    }

    public static void exitIdle(Context context) {
        idle = false;
    }
}
