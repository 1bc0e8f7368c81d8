package app.camera.controllers.focus;

import InvocationHandler.CameraFeatures;

import android.os.Handler;
import android.os.Looper;

import callbacks.FocusCallbacks;

import TextUtils.FocusMode;

//Implementation for (callbacks.FocusCallbacks.FocusListener)
class FocusController implements FocusCallbacks.FocusListener {
    /**
     * Guards locked, doneCallback and the handler's pending tasks.
     */
    private final Object lock = new Object();
    /**
     * Bound to the main looper, so the reset task and its onFocusFinished call run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean locked;
    private FocusDoneCallback doneCallback;

    /**
     * Updates the on-focus lock state.
     * @param value If true, subsequent focus start events will be ignored.
     */
    void setLocked(boolean value) {
        synchronized (lock) {
            locked = value;
        }
    }

    /**
     * Returns whether the on-focus lock is currently active.
     * @return <b>True</b> if focus events are locked.
     */
    boolean isLocked() {
        synchronized (lock) {
            return locked;
        }
    }

    /**
     * Registers the optional callback triggered when a focus event finishes.
     * @param callback Listener that will be notified once focus completes.
     */
    public void setDoneCallback(FocusDoneCallback callback) {
        synchronized (lock) {
            doneCallback = callback;
        }
    }

    @Override
    public void onFocusFinished(boolean success, FocusMode mode) {
        // Cancel reset task
        try {
            synchronized (lock) {
                // Passing null drops every pending task on this handler, including the reset
                // timer, so one focus is not reported finished twice.
                handler.removeCallbacksAndMessages(null);
            }
        }catch (Exception ignored) {}

        //We are now ready to process again
        FocusHelper.setActive(false);
        CameraFocusHint.hide();
        synchronized (lock) {
            if(doneCallback!=null) {
                // Runs while holding lock, so the callback must not wait on another thread that
                // takes this lock.
                doneCallback.onDone();
            }
        }
    }

    @Override
    public void onFocusStarted(FocusMode mode) {
        boolean isLocked;
        synchronized (lock) {
            isLocked = this.locked;
        }

        // Stays true until setLocked(false) is called; starts arriving until then are dropped
        // without arming a timer.
        if (isLocked) {
            //Focus check reached, however it is still locking from the previous event
            return;
        }

        //Starts a time out clean up, for continuousMode doesn't stays stuck like this
        try {
            synchronized (lock) {
                handler.removeCallbacksAndMessages(null);
                // Any earlier timer was removed above, so at most one reset is pending, 5000 ms
                // after the latest start.
                handler.postDelayed(new FocusResetTask(this, mode), 5000);
            }
        } catch (Exception ignored) {}

        synchronized (lock) {
            //New focus event, now it's locked for further events
            locked = true;
        }

        // The hint is hidden only for a continuous mode on a device that supports it; every other
        // case shows it.
        boolean continuousSupported = CameraFeatures.supportsContinuousFocus();

        //Continuous focus modes
        boolean isContinuous = (mode== FocusMode.CONTINOUS_PICTURE ||
                                mode== FocusMode.CONTINOUS_VIDEO);

        if (isContinuous && continuousSupported) {
            CameraFocusHint.hide();
        }else{
            CameraFocusHint.show();
        }
    }
}
