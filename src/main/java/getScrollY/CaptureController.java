/*
 * Runs the capture flow from app controls. initialize creates the shared CaptureManager, installs
 * CaptureMessageHandler with it and then sets the active flag, and release undoes these steps in
 * reverse. shoot runs a chain of checks and then hands the shot to CaptureMessageHandler as code 1
 * (timed) or code 2 (focus first), except when PhotogramManagerController is not in its saved
 * state, where shootWithoutFocus asks the Renderer for a picture directly. cancelShoot and the
 * setUiState methods restore the controls afterwards. Both static fields are volatile, and each
 * method copies captureUi into a local before testing and using it.
 */
package getScrollY;

import Velrorex.UIController;

import Velrorex.StringResource;

import ReadInt.ProgressPopup;

import capture.CaptureManager;

import abstract_navigation.NavigationPanel;
import abstract_navigation.Tooltip;

import android.content.Context;

import app.interact.interaction_layer.InteractionLayerManager;

import app.log.Logger;

import app.ntv.NativeLibEffects;

import app.quality.QualityController;
import app.quality.QualityItem;

import animation.AnimationState;


import velroRex.CameraFocusController;
import velroRex.FocusModeManager;

import VELROREX.CameraFlashController;

import status.CaptureStatus;
import Lpt3.MiniPreviewOverlay;

import render.Renderer;

import process.ProHelper;

import readexception.PhotogramGLRenderer;

import app.quality.QualityType;

import equals.ShutterSounds;

import Asset.LittlePlanetController;

import filters.FiltersController;

import lpt9.PanoramaController;

import getmodifiers.ModeController;

import effects.EffectSelector;

import Handler.LevelsController;

import shutterbutton.ParamKeyCache;

import StringBuilder.RalsaVexController;


import features.FeatureCheck;

import java.util.EnumSet;

public class CaptureController {
    /**
     * Set true only as the last step of initialize and false as the last step of release; shoot
     * and cancelShoot do nothing while it is false.
     */
    private static volatile boolean active = false;
    /**
     * Replaced by initialize and nulled by release; reading it once into a local keeps a
     * concurrent release from nulling it between the null check and the call.
     */
    private static volatile CaptureManager captureUi = null;

    /**
     * Returns the same status resource that the shoot paths show in the progress popup.
     */
    public static StringResource createParams(final Context context) {
        return CaptureManager.getCaptureStatus(context);
    }

    /**
     * Shares the class monitor with shoot, which calls it while holding that lock. It repeats the
     * unlock, feature and renderer checks under its own feature key, but skips the active,
     * shoot-enabled and CaptureState checks that shoot makes.
     */
    static synchronized void shootWithoutFocus(final Context context) {
        RalsaVexController.closeQuickSettings(context);
        NavigationPanel.close();

        if (!ProHelper.isUnlocked()) {
            ProHelper.openBuyDialog(context, UIController.getMainView(context), true);
            return;
        }

        if (!FeatureCheck.checkFeature(context, "SVSHT")) {
            return;
        }

        if (Renderer.isTextureUpdating() ||
                Renderer.isChangingEffect() ||
                !Renderer.isReady()) {
            return;
        }

        final CaptureManager ui = captureUi;
        if (ui != null) {
            ui.setCaptureUiActive(true);
        }
        // The controls are hidden before the progress popup appears, which matches the order in
        // shoot.
        setUiState(context, false);

        final StringResource statusMessage = CaptureManager.getCaptureStatus(context);
        ProgressPopup.show(
                context, statusMessage, EnumSet.of(ProgressPopup.Option.NONE_BLOCKING));

        PhotogramManagerController.getInstance(context);

        // Passes false and -1, whereas startTakePicture passes the virtual flash flag and the
        // system volume.
        PostCaptureController.setAudioState(false, -1);

        // The request goes straight to the renderer, so this path has no focus wait, no timer or
        // flash delay and no message codes.
        Renderer.requestCapture(PhotogramGLRenderer.CaptureType.PICTURE, false);

        if (ui != null) {
            ui.showCaptureFrame(context);
        }

        ShutterSounds.prepare(context);
    }

    /**
     * Calls setUi with preserveTooltip and animate both false. Failures are logged and not
     * rethrown, so cancelShoot and release still run the steps that follow.
     */
    public static void setUiState(
            final Context context,
            final boolean visible) {

        try {
            final CaptureManager ui = captureUi;
            if (ui != null) {
                ui.setUi(context, visible, false, false);
            }
        } catch (Exception e) {
            Logger.logError(
                    "CaptureController",
                    "setUIState",
                    "Unexpected problem.", e);
        }
    }

    /**
     * Uses the same log tag as setUiState, so a logged failure does not say which of the two
     * methods raised it.
     */
    public static void setUiStateDetailed(
            final Context context,
            final boolean visible,
            final boolean preserveTooltip,
            final boolean animate) {

        try {
            final CaptureManager ui = captureUi;
            if (ui != null) {
                ui.setUi(context, visible, preserveTooltip, animate);
            }
        } catch (Exception e) {
            Logger.logError(
                    "CaptureController",
                    "setUIState",
                    "Unexpected problem.", e);
        }
    }

    /**
     * The order matters: the handler is installed with the new manager before active turns true,
     * so shoot cannot post a message before a handler exists.
     */
    public static void initialize(final Context context) {

        CameraFocusController.ensureFocusResetter();

        captureUi = new CaptureManager(context);

        CaptureMessageHandler.install(context, captureUi);

        active = true;
    }

    /**
     * The handler is released first so that no queued message fires during teardown. cancelShoot
     * runs while active is still true, so it does its work, and then setUiState hides the controls
     * that cancelShoot has just shown.
     */
    public static void release(final Context context) {
        CaptureMessageHandler.release();

        cancelShoot(context);

        setUiState(context, false);

        final CaptureManager ui = captureUi;
        if (ui != null) {
            ui.release();
            captureUi = null;
        }

        active = false;
    }

    /**
     * True from the end of initialize until release.
     */
    public static boolean isActive() {
        return active;
    }

    /**
     * Returns false when there is no manager or when the manager's check throws.
     */
    public static boolean isCapturing() {
        try {
            final CaptureManager ui = captureUi;
            return ui != null && ui.isCapturing();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Clears the manager's capture flag before the guarded steps run. If any step throws, the
     * steps after it are skipped, and the failure is only logged.
     */
    public static void cancelShoot(final Context context) {
        if (!active) {
            return;
        }

        final CaptureManager ui = captureUi;

        if (ui != null) {
            ui.setCaptureUiActive(false);
        }

        try {
            if (ui != null) {
                ui.hideCaptureFrame();
            }

            CameraFlashController.onResume(context);

            CameraFocusController.enableFocus(context);

            Renderer.resetTexture();

            setUiState(context, true);

            ProgressPopup.hide(context);
        } catch (Exception e) {
            Logger.logError(
                    "CaptureController",
                    "cancelShoot",
                    "Unexpected problem cancelling shoot.", e);
        }
    }

    public static void hideInCaptureFrame() {
        try {
            final CaptureManager ui = captureUi;
            if (ui != null) {
                ui.hideCaptureFrame();
            }
        } catch (Exception e) {
            Logger.logError(
                    "CaptureController",
                    "hideInCaptureFrame",
                    "Unexpected problem.", e);
        }
    }

    /**
     * Each check that fails returns early without any message. Quick settings, the tooltip, flash
     * init and the animation start all run before the unlock check, so they take effect even when
     * the buy dialog opens instead.
     */
    public static synchronized void shoot(
            final Context context,
            final boolean allowFocusShot,
            final int photoTimer) {

        final CaptureManager ui = captureUi;

        try {
            if (CaptureStatus.getStatus() == 0) {
                return;
            }
            if (!active) {
                return;
            }

            RalsaVexController.closeQuickSettings(context);
            Tooltip.close(context);

            CameraFlashController.init();
            AnimationState.start(context);

            if (!ProHelper.isUnlocked()) {
                ProHelper.openBuyDialog(context, UIController.getMainView(context), true);
                return;
            }

            if (!FeatureCheck.checkFeature(context, "SHT")) {
                return;
            }

            if (Renderer.isTextureUpdating() ||
                    Renderer.isChangingEffect() ||
                    !Renderer.isReady() ||
                    PanoramaController.isProcessing()) {
                return;
            }

            if (ui == null) {
                return;
            }

            if (!ui.isShootEnabled()) {
                return;
            }

            // This route goes to shootWithoutFocus; the CaptureState, toggleMode and
            // message-handler steps below never run on it.
            if (!PhotogramManagerController.isSavedState()) {
                shootWithoutFocus(context);
                return;
            }

            if (capture.CaptureState.isProcessing()) {
                return;
            }

            LevelsController.hide(context);

            LittlePlanetController.loadLevels(context);

            FiltersController.refreshFilters(context);

            ParamKeyCache.clearIfInactive();

            // For example, a timer of 0 plus a flash delay of 100 gives 100, and a timer of 3000
            // plus 0 gives 3000.
            final int shootDelay = photoTimer + CameraFlashController.getFlashDelay(context);

            // A true result ends the shot before any capture UI state has changed.
            final boolean isInFocusArea =
                    CaptureManager.toggleMode(context);

            if (isInFocusArea) {
                return;
            }

            InteractionLayerManager.pushOverlays(context);

            // From here on the capture UI is active, and the catch block at the end undoes this
            // flag.
            ui.setCaptureUiActive(true);
            setUiState(context, false);

            final boolean hasBackground =
                    PhotogramManagerController.shouldShowReview(context) &&
                            PhotogramManagerController.isActive();

            // && binds tighter than ||, so the preview shows for review-with-active, or for an
            // available flash that is virtual.
            if (hasBackground ||
                    CameraFlashController.isFlashAvailable(context) &&
                            CameraFlashController.isVirtualFlash(context)) {
                MiniPreviewOverlay.show(context);
            }

            if (EffectSelector.isAutoFilterActive()) {
                EffectSelector.select(
                        context,
                        NativeLibEffects.getRandomEffect());
            }

            PhotogramManagerController.getInstance(context);

            ui.showCaptureFrame(context);

            // The focus-first code is posted with no delay, so on this path the timer and flash
            // delay in shootDelay are ignored.
            if (allowFocusShot && FocusModeManager.isFocusActive(context)) {
                CaptureMessageHandler.postMessage(2, 0);
                return;
            }

            int finalDelay = shootDelay;

            // Under 200 ms with FX quality the delay is padded: a delay of 100 becomes 325, while
            // 200 or more is left as it is.
            if (finalDelay < 200) {
                final QualityItem item = QualityController.getCurrentItem();
                if (item != null && item.getType() == QualityType.TYPE_FX) {
                    finalDelay += 225;
                }
            }

            CaptureMessageHandler.postMessage(1, finalDelay);

        } catch (Exception e) {
            Logger.logError(
                    "CaptureController",
                    "shoot",
                    "Error initiating capture shooting.", e);
            // Resets the capture flag and the flash state set before the failure.
            ui.setCaptureUiActive(false);
            CameraFlashController.onResume(context);
        }
    }
}
