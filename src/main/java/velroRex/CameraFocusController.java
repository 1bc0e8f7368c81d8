/*
 * Coordinates tap and automatic focusing through static state. enableFocus marks focus as allowed
 * and applies the configured mode, ensureFocusResetter creates the shared FocusResetter, and
 * disableFocus tears both down. triggerFocus stops any running focus, shows the hint and posts a
 * delayed task that commits the stored mode through commitFocus. When AUTO is committed while the
 * configured mode is continuous, a second task restores the configured mode four seconds later.
 * focusAllowed and focusResetter are accessed under lock, and posted tasks hold the context and
 * resetter only through soft references.
 */
package velroRex;

import VELROREX.CameraFlashController;

import Velrorex.ViewId;
import Velrorex.UIController;

import System.AnimationHelper;

import TextUtils.CameraFacing;
import TextUtils.FocusMode;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.camera.controllers.focus.CameraFocusHint;

import capture.CaptureState;

import ntv.MessageController;

import equals.CameraFaceController;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import java.lang.ref.SoftReference;

import app.log.Logger;

import opengl.WhiteBalanceHelper;


public class CameraFocusController {

    /**
     * Set true only by enableFocus and false by disableFocus; triggerFocus refuses to proceed
     * while it is false.
     */
    private static boolean focusAllowed = false;

    /**
     * Both handlers post to the main thread but keep separate queues, so clearing pending refresh
     * tasks here leaves the sync task on deferredHandler intact; resetFocusState(false) relies on
     * this.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Handler deferredHandler = new Handler(Looper.getMainLooper());

    /**
     * While true, commitFocus does not schedule the return to the continuous mode; enableFocus and
     * disableFocus clear it.
     */
    private static boolean macroSuppressed;

    private static final Object lock = new Object();

    /**
     * While null, stopFocus returns at once and attachCancelListener has no effect.
     */
    private static volatile FocusResetter focusResetter;

    /**
     * The resetter is captured when the task is built, not when it runs; if none exists yet, the
     * task finds null and does nothing.
     */
    private static Runnable createRefreshTask(Context context) {
        final SoftReference<Context> contextRef = new SoftReference<>(context);
        final SoftReference<FocusResetter> resetterRef = new SoftReference<>(getFocusResetter());

        return () -> applyFocusDeferred(contextRef, resetterRef);
    }

    /**
     * The hint is initialised first because refresh resets its area and commits focus, which reads
     * that area.
     */
    public static void enableFocus(Context context) {
        CameraFocusHint.init(context);
        FocusModeManager.refresh(context);
        macroSuppressed = false;

        synchronized(lock) {
            focusAllowed = true;
        }
    }

    public static boolean isListening() {
        try {
            synchronized(lock) {
                return (focusResetter != null && focusResetter.isListening());
            }
        } catch (Exception _ex) {
            return false;
        }
    }

    /**
     * Returns false when capture is busy, no focus mode is active or focus is disabled, and true
     * otherwise, even when no refresh is posted. With behaveAsAutofocus and a continuous stored
     * mode, apply switches to AUTO and commits directly; otherwise one refresh is posted after 50
     * ms, or 750 ms when setDelayed.
     */
    public static boolean triggerFocus(Context context,
                                       boolean behaveAsAutofocus, boolean setDelayed) {
        boolean handled = false;

        if(CaptureState.isBusy()) {
            CameraFocusHint.hide();
            return false;
        }

        if(!FocusModeManager.isFocusActive(context)) {
            CameraFocusHint.hide();
            return false;
        }

        stopFocus(context);
        CameraFocusHint.show();

        synchronized(lock)
        {
            if(!focusAllowed) return false;
        }

        int refreshDelay = 50;
        if(setDelayed)
            refreshDelay = 750;

        if(behaveAsAutofocus) {
            FocusMode mode = FocusModeManager.getStoredMode(context);
            if(mode == FocusMode.CONTINOUS_PICTURE || mode == FocusMode.CONTINOUS_VIDEO) {
                FocusModeManager.apply(context, CameraFaceController.getCameraFace(context), FocusMode.AUTO, false, true);
            }
            else
                handled = true;
        }
        else
            handled = true;

        // Clearing the queue first collapses rapid taps: two taps 20 ms apart with a 50 ms delay
        // commit once, 50 ms after the second tap.
        if(handled) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(createRefreshTask(context), refreshDelay);
        }

        return true;
    }

    /**
     * Clearing the listening flag lets the next onFinished be processed; removeDeferred also drops
     * a pending sync back to the configured mode.
     */
    public static void resetFocusState(boolean removeDeferred) {
        try {
            synchronized(lock) {
                if(focusResetter != null) {
                    focusResetter.setListening(false);
                }
            }

            mainHandler.removeCallbacksAndMessages(null);
            if(removeDeferred)
                deferredHandler.removeCallbacksAndMessages(null);
        } catch (Exception ex) {
            Logger.logError("CameraFocusController", "resetFocusState",
                    "Error resetting focus state.", ex);
        }
    }

    private static Runnable createSyncTask(Context context) {
        SoftReference<Context> contextRef = new SoftReference<Context>(context);

        return () -> syncMode(contextRef);
    }

    public static void ensureFocusResetter() {

        synchronized(lock) {
            if(focusResetter == null)
                focusResetter = new FocusResetter();
        }
    }

    /**
     * Focus is stopped while the resetter still exists, because stopFocus returns early once it is
     * null; afterwards every pending task is dropped and the stored mode returns to NONE.
     */
    public static void disableFocus(Context context) {
        stopFocus(context);

        synchronized(lock) {
            focusAllowed = false;
            if(focusResetter != null) {
                focusResetter.setCancelListener(null);
                focusResetter = null;
            }
        }

        macroSuppressed = false;
        mainHandler.removeCallbacksAndMessages(null);
        deferredHandler.removeCallbacksAndMessages(null);

        CameraFocusHint.release();
        FocusModeManager.reset();
        updateMacroIndicator(context, false);
    }

    /**
     * Re-applies the configured mode only when it differs from the stored one, for example stored
     * AUTO after a tap versus configured CONTINOUS_PICTURE.
     */
    private static void syncMode(SoftReference<Context> contextRef) {

        Context context = contextRef.get();
        if(context == null) return;

        FocusMode storedMode = FocusModeManager.getStoredMode(context);
        FocusMode mode = FocusModeManager.getMode(context);
        if(storedMode != mode) {
            FocusModeManager.apply(context, CameraFaceController.getCameraFace(context), mode, true, true);
        }
    }

    /**
     * setDelayed is true when flash is available and in its normal state, which selects the 750 ms
     * delay.
     */
    public static boolean requestFocus(Context context, boolean behaveAsAutofocus) {
        boolean useToneMapping = (CameraFlashController.isFlashAvailable(context) &&
                    CameraFlashController.isNormalFlashState());

        return triggerFocus(context, behaveAsAutofocus, useToneMapping);
    }

    /**
     * The indicator is shown only when allowed is true, the macro setting is on and the current
     * face supports MACRO; CaptureState.updateIndicators runs even if showing or hiding failed.
     */
    private static void updateMacroIndicator(Context context, boolean allowed) {
        boolean macroEnabled = allowed;
        if(macroEnabled) {
            macroEnabled =  AppSettingsStorage.getBoolean(context, SettingsFile.CapturePref.MACRO_FOCUS, SettingsFile.CapturePref.macroFocusValue);
            if(macroEnabled) {
                macroEnabled = FocusModeManager.isAllowed(context, FocusMode.MACRO);
            }
        }

        try {
            if(macroEnabled) {
                View view = UIController.findView(context, ViewId.INDICATOR_HOLDER_MACRO_FOCUS);
                view.setVisibility(View.VISIBLE);
                AnimationHelper.animateVisibility(view, true, false);
            }
            else
                UIController.hideControl(context, ViewId.INDICATOR_HOLDER_MACRO_FOCUS);
        } catch (Exception ex) {
            Logger.logError("CameraFocusController", "setupFocusIndicator",
                    "Error setting Macro-Focus indicator.", ex);
        }

        CaptureState.updateIndicators(context);
    }

    public static void setMacroSuppressed(boolean val) {
        macroSuppressed = val;
    }

    /**
     * This is ignored when no resetter exists, so it must follow ensureFocusResetter.
     */
    public static void attachCancelListener(CancelListener listener) {
        synchronized(lock) {
            if(focusResetter != null)
                focusResetter.setCancelListener(listener);
        }
    }

    /**
     * Commits the mode stored when the task runs, not the mode stored when it was posted.
     */
    private static void applyFocusDeferred(SoftReference<Context> contextRef,
                                              SoftReference<FocusResetter> resetterRef) {
        Context context = contextRef.get();
        FocusResetter resetter = resetterRef.get();
        if(context == null || resetter == null) return;

        FocusMode mode = FocusModeManager.getStoredMode(context);
        commitFocus(context, CameraFaceController.getCameraFace(context), mode, resetter, true);
    }

    static FocusResetter getFocusResetter() {
        synchronized(lock) {
            return focusResetter;
        }
    }

    /**
     * Pending refresh and sync tasks are cleared before the session is reset.
     */
    public static void stopFocus(Context context) {
        try {
            synchronized(lock) {
                if(focusResetter == null) return;
            }

            if(!FocusModeManager.isFocusActive(context)) return;
            resetFocusState(true);
            MessageController.getInstance().reset();

            WhiteBalanceHelper.restoreWhiteBalance(context);
            CameraFocusHint.hide();
        } catch (Exception ex) {
            Logger.logError("CameraFocusController", "stopFocus",
                    "Unexpected problem.", ex);
        }
    }

    /**
     * If the session fails to open, the listener receives onStarted(false, mode), which hides the
     * hint and notifies any cancel listener.
     */
    static void commitFocus(Context context, CameraFacing params, FocusMode mode,
                               FocusResetter focusListener, boolean setPointerImmediately) {
        try {
            Rect perspectiveBounds = CameraFocusHint.getFocusArea();
            boolean started = MessageController.getInstance()
                    .open(context, params, mode, perspectiveBounds, focusListener, setPointerImmediately);

            if(!started && focusListener != null)
                focusListener.onStarted(false, mode);


            // Schedule another focus-adjustment (in continuous focus modes only)
            if(mode == FocusMode.AUTO && !macroSuppressed && FocusModeManager.isContinuous(context)) {
                // Replaces any earlier sync, so only the latest AUTO commit sets the four-second
                // return.
                deferredHandler.removeCallbacksAndMessages(null);
                deferredHandler.postDelayed(createSyncTask(context), 4000);
            }
        } catch (Exception ex) {
            Logger.logError("CameraFocusController", "commitFocus",
                    "Error committing focus.", ex);
        }
    }

    public static void refreshMacroIndicator(Context context) {
        updateMacroIndicator(context, true);
    }

}
