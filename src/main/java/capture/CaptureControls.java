package capture;

import android.content.Context;

import getScrollY.CaptureController;

/**
 * Locks the capture controls while a long operation, such as composing a panorama, runs, and
 * unlocks them afterwards.
 */
public final class CaptureControls {

    public static void lock(Context context) {
        CaptureState.setLocked(true);
        CaptureController.setUiState(context, false);
    }

    public static void unlock(Context context) {
        CaptureState.setLocked(false);
        CaptureController.setUiState(context, true);
    }
}
