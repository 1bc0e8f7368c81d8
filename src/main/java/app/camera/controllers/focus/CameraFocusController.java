/*
 * Coordinates tap-to-focus for the camera through static state shared by all callers: one lazily
 * created workflow, an enabled flag, a suppression flag and two main-thread handlers for delayed
 * work. requestFocus checks availability, cancels prior focus work and either switches a
 * continuous mode straight to AUTO or schedules a delayed commitFocus. commitFocus passes the
 * request to the engine's committer, and after an AUTO commit while the stored mode is continuous
 * it schedules a check that restores the stored mode. resetFocus disables everything and drops the
 * workflow, and restartFocus re-enables it, so the two bracket each focus session.
 */
package app.camera.controllers.focus;

import focusmodel.FocusRequest;
import TextUtils.FocusMode;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import java.lang.ref.SoftReference;

import request.FocusRequestFactory;

import Velrorex.ViewId;
import Velrorex.UIController;

import animation.AnimationConfigs;

import capabilities.CameraCapabilities;

import features.FeatureConfig.FeatureKeys;
import features.FeatureSupport;

import transitions.ViewAnimator;

import app.log.Logger;

import getmodifiers.ModeController;

import engine.CameraEngine;

import buttons.FocusButtons;

public class CameraFocusController {
    /**
     * Guards focusWorkflow and focusEnabled; focusCommitSuppressed is read and written without it.
     */
    private static final Object lock = new Object();
    private static volatile FocusWorkflow focusWorkflow;
    /**
     * False until restartFocus; while false, requestFocus returns false after stopping any
     * previous focus.
     */
    private static boolean focusEnabled;
    /**
     * Runs the delayed commit scheduled by requestFocus; each new request clears earlier pending
     * ones first.
     */
    private static final Handler resetHandler = new Handler();
    private static boolean focusCommitSuppressed;
    /**
     * Runs the four-second mode-restore check scheduled by commitFocus.
     */
    private static final Handler commitHandler = new Handler();
    static void commitFocus(final Context context,FocusRequest focusRequest,
                            final FocusMode focusMode, final FocusWorkflow focusWorkflow,final boolean stickyAutoFocus) {
        try {
            final Rect focusArea = CameraFocusHint.getFocusArea();
            final boolean succeeded = CameraEngine.getFocusCommitter().commit(context, focusRequest,focusMode, focusArea, focusWorkflow,stickyAutoFocus);
            // A failed commit is only logged and forwarded to the workflow; the restore check
            // below still runs.
            if (!succeeded && focusWorkflow != null) {Logger.log("CameraFocusController", "commitFocus", "Failed to commit focus. Overriding workflow."); focusWorkflow.overrideWorkflow(false, focusMode);}
            // Suppression only skips the restore check, not the commit above.
            if(focusMode == FocusMode.AUTO && !focusCommitSuppressed){
                final FocusMode currentFocusMode = FocusDriver.getFocusMode(context);
                final boolean isContinuousMode = currentFocusMode == FocusMode.CONTINOUS_PICTURE || currentFocusMode == FocusMode.CONTINOUS_VIDEO;
                if(isContinuousMode){
                    // Only the latest restore check survives, so repeated AUTO commits push the
                    // check back rather than stacking.
                    commitHandler.removeCallbacksAndMessages(null);
                    // Soft references let the pending callbacks skip their work instead of keeping
                    // the context alive until they fire.
                    final SoftReference<Context> softContext = new SoftReference<>(context);
                    final int delayMs = 4 * 1000;
                    commitHandler.postDelayed(() -> {
                        final Context FocusContext = softContext.get();
                        if (FocusContext == null) {return;}
                        final FocusMode currentFocusMode2 = FocusDriver.getCurrentFocusMode(FocusContext);
                        final FocusMode prevFocusMode = FocusDriver.getFocusMode(FocusContext);
                        // Compares the live mode with the stored mode; for example, live AUTO
                        // against stored CONTINOUS_PICTURE requests CONTINOUS_PICTURE again.
                        final boolean resetToAuto = currentFocusMode2 != prevFocusMode;
                        if(resetToAuto){FocusDriver.requestFocus(FocusContext, FocusRequestFactory.createRequest(FocusContext), prevFocusMode, true,true);}
                    }, delayMs);
                }
            }
        } catch (Exception e) {Logger.logError("CameraFocusController", "commitFocus", "Error committing focus.", e);}
    }
    /**
     * Re-applies the stored mode before clearing suppression and setting focusEnabled, so no
     * request is accepted until the driver is back in that mode.
     */
    public static void restartFocus(final Context context) {CameraFocusHint.init(context);final FocusMode currentFocusMode = FocusDriver.getFocusMode(context);FocusDriver.requestFocus(context, FocusRequestFactory.createRequest(context), currentFocusMode, true, true);focusCommitSuppressed = false;synchronized (lock) {focusEnabled = true;}}
    public static boolean requestFocusIfSupported(final Context context, final boolean stickyAutoFocus) {
        // Selects the 750 ms commit delay in requestFocus only when the capability is both
        // supported and enabled; otherwise 50 ms.
        final boolean performFullWorkflow = CameraCapabilities.isSupported(context) && CameraCapabilities.isEnabled();
        final boolean returnValue = requestFocus(context, stickyAutoFocus, performFullWorkflow);
        return returnValue;
    }
    public static boolean requestFocus(final Context context, final boolean stickyAutoFocus,final boolean fullworkflow) {
        final boolean cameraBusy = ModeController.isBusy();
        // A busy mode or missing focus hardware hides the hint and returns false before any
        // pending focus work is cancelled.
        if (cameraBusy) {CameraFocusHint.hide();return false;}
        final boolean focusSupported = FocusDriver.isAvailable(context);
        if (!focusSupported) {CameraFocusHint.hide();return false;}
        stopFocus(context);
        CameraFocusHint.show();
        final int delayMs;
        // The hint is already shown and earlier work stopped when disabled focus returns false
        // here.
        synchronized (lock) {if (!focusEnabled) {return false;}delayMs = fullworkflow ? 750 : 50;}
        // Stays true unless a continuous mode was switched to AUTO, which replaces the delayed
        // commit.
        boolean formerFocusMode = true;
        if (stickyAutoFocus) {
            final FocusMode currentFocusMode = FocusDriver.getCurrentFocusMode(context);
            final boolean isContinuousMode = currentFocusMode == FocusMode.CONTINOUS_PICTURE || currentFocusMode == FocusMode.CONTINOUS_VIDEO;
            // continuous modes switch to AUTO instead of scheduling a commit
            if (isContinuousMode) {FocusDriver.requestFocus(context, FocusRequestFactory.createRequest(context), FocusMode.AUTO, false, true);formerFocusMode = false;}
        }
        if (formerFocusMode) {
            resetHandler.removeCallbacksAndMessages(null);
            final SoftReference<Context> softContext = new SoftReference<>(context);
            // If no workflow exists yet the reference holds null and the callback does nothing.
            final SoftReference<FocusWorkflow> softWorkflow = new SoftReference<>(getFocusWorkflow());
            resetHandler.postDelayed(() -> {
                final Context FocusContext = softContext.get();
                final FocusWorkflow workflow = softWorkflow.get();
                if (FocusContext == null || workflow == null) {return;}
                final FocusMode currentFocusMode2 = FocusDriver.getCurrentFocusMode(FocusContext);
                // Commits whatever mode is current when the delay ends, not the mode at request
                // time.
                commitFocus(FocusContext, FocusRequestFactory.createRequest(FocusContext), currentFocusMode2, workflow, true);
            }, delayMs);
        }
        return true;
    }
    public static void showMacroIndicator(final Context context) {setupFocusIndicator(context, true);}
    public static boolean isFocusWorkflowActive() {try {synchronized (lock) {return focusWorkflow != null && focusWorkflow.isActive();}} catch (Exception e) {return false;}}
    public static void ensureFocusWorkflow() {synchronized (lock) {if (focusWorkflow == null) {focusWorkflow = new FocusWorkflow();}}}
    /**
     * Clears focusEnabled first so no request is accepted while tearing down.
     */
    public static void resetFocus(final Context context) {
            synchronized (lock) {
                focusEnabled = false;
            }
            // Must run before the workflow is dropped, because stopFocus returns early when no
            // workflow exists.
            stopFocus(context);
            synchronized (lock) {
                if (focusWorkflow != null) {
                    focusWorkflow.setListener(null);
                    focusWorkflow = null;
                }
            }
        // Also clears suppression and pending restore checks, which stopFocus leaves when it
        // returns early.
        focusCommitSuppressed = false;
        commitHandler.removeCallbacksAndMessages(null);
        CameraFocusHint.hide();
        FocusDriver.reset();
        setupFocusIndicator(context, false);
    }
    /**
     * The macro indicator is shown only when the feature and the driver's MACRO mode are both
     * supported; capture indicators are refreshed in every case, even after a UI error.
     */
    private static void setupFocusIndicator(final Context context, boolean indicate) {if (indicate) {indicate = FeatureSupport.isSupported(context, FeatureKeys.MACRO_FOCUS, FeatureKeys.SECONDARY);if (indicate) {indicate = FocusDriver.isSupported(context, FocusMode.MACRO);}}try {if (indicate) {final View indicatorView = UIController.findView(context, ViewId.INDICATOR_HOLDER_MACRO_FOCUS); indicatorView.setVisibility(View.VISIBLE);ViewAnimator.fadeIn(indicatorView, AnimationConfigs.get().fadeDuration, true);} else {UIController.hideControl(context, ViewId.INDICATOR_HOLDER_MACRO_FOCUS);}} catch (final Exception e) {Logger.logError("CameraFocusController", "setupFocusIndicator", "Error setting Macro-Focus indicator.", e);}capture.CaptureState.updateIndicators(context);}
    /**
     * Ignored when no workflow exists, so ensureFocusWorkflow must run first.
     */
    public static void setFocusListener(final FocusListener listener) {synchronized (lock) {if (focusWorkflow != null) {focusWorkflow.setListener(listener);}}}
    public static void resetFocusState(final boolean cancelCommitedFocus) {
            try {
                synchronized (lock) {
                    if (focusWorkflow != null) {
                        focusWorkflow.cancel(false);
                    }
                }
                resetHandler.removeCallbacksAndMessages(null);
                // True also drops the pending restore check from commitFocus; false keeps it.
                if (cancelCommitedFocus) {
                    commitHandler.removeCallbacksAndMessages(null);
                }
            } catch (Exception e) {
                Logger.logError("CameraFocusController", "resetFocusState", "Error resetting focus state.", e);
            }
    }
    public static void stopFocus(final Context context) {
        try {
            synchronized (lock) {
                // Without a workflow nothing is cancelled, including pending handler callbacks.
                if (focusWorkflow == null) {
                    return;
                }
            }
            final boolean focusingAvailable = FocusDriver.isAvailable(context);
            if (!focusingAvailable) {return;}
            // Cancels the workflow and both pending callbacks before the engine committer, then
            // resets buttons and hint.
            resetFocusState(true);
            CameraEngine.getFocusCommitter().cancel();
            FocusButtons.reset(context);
            CameraFocusHint.hide();
        } catch (Exception e) {
            Logger.logError("CameraFocusController", "stopFocus", "Unexpected problem.", e);
        }
    }
    static FocusWorkflow getFocusWorkflow() {synchronized (lock) {return focusWorkflow;}}
    /**
     * While true, AUTO commits in continuous mode schedule no restore check; restartFocus and
     * resetFocus clear it.
     */
    public static void setFocusCommitSuppressed(final boolean toggle) {focusCommitSuppressed = toggle;}
}
