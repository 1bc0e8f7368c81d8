/*
 * Tracks one focus pass for MessageController. onFinished arms a five-second timeout and marks the
 * pass as listening. onStarted, called directly or when the timeout fires, cancels the timeout,
 * clears controller state, hides the hint and notifies the cancel listener. Its own lock guards
 * the listener, the flag and the handler queue.
 */
package velroRex;

import TextUtils.FocusMode;

import android.os.Handler;
import android.os.Looper;

import app.camera.controllers.focus.CameraFocusHint;

import getScrollY.PhotogramManagerController;

import ntv.MessageController;

class FocusResetter implements MessageController.Callback {

    private final Object lock = new Object();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CancelListener cancelListener;

    private boolean listening;

    /**
     * Removing callbacks first keeps at most one timeout pending.
     */
    private void scheduleReset(final FocusMode mode) {
        try {
            synchronized(lock) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> resetNow(mode), 5000);
            }
        } catch (Exception _ex) {
        }
    }

    private void cancelScheduledReset() {
        try {
            synchronized(lock) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception _ex) {
        }
    }

    private void resetNow(final FocusMode mode) {
        onStarted(false, mode);
    }

    public void setCancelListener(CancelListener listener) {
        synchronized(lock) {
            this.cancelListener = listener;
        }
    }

    @Override
    public void onStarted(boolean isCAF, final FocusMode mode) {
        cancelScheduledReset();
        CameraFocusController.resetFocusState(false);
        CameraFocusHint.hide();

        synchronized(lock) {
            if(this.cancelListener != null)
                this.cancelListener.onCancel();
        }
    }

    void setListening(boolean listening) {
        synchronized(lock) {
            this.listening = listening;
        }
    }

    boolean isListening() {
        synchronized(lock) {
            return this.listening;
        }
    }

    @Override
    public void onFinished(FocusMode mode) {
        // Repeated finish callbacks are ignored until onStarted or resetFocusState clears the
        // flag.
        if(isListening()) return;

        scheduleReset(mode);
        setListening(true);

        boolean isAF = PhotogramManagerController.isActive();
        boolean isCAF = (mode == FocusMode.CONTINOUS_PICTURE || mode == FocusMode.CONTINOUS_VIDEO);
        // The hint is hidden at once only for a continuous mode while PhotogramManagerController
        // reports active; otherwise it stays shown until the reset.
        boolean hideImmediately = (isCAF && isAF);
        if(hideImmediately)
            CameraFocusHint.hide();
        else
            CameraFocusHint.show();
    }

}
