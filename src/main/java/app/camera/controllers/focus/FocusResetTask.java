/*
 * Runnable that FocusController.onFocusStarted posts with a 5000 ms delay. Running it ends the
 * pending focus event as unsuccessful for the stored mode.
 */
package app.camera.controllers.focus;

import TextUtils.FocusMode;

public final class FocusResetTask implements Runnable {
    public final FocusController owner;
    public final FocusMode mode;

    public FocusResetTask(FocusController owner, FocusMode mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void run() {
        owner.onFocusFinished(false, mode);
    }
}
