/*
 * Keeps a shared map of quick option states and wires the quick settings button. setup must run
 * first: it reads stored capture preferences into the map, pushes some of them to other
 * controllers, then attaches the button listener. isEnabled reads the map and turns options off
 * that the device or capture state can't support. setState lets other code change a stored entry.
 */
package StringBuilder;

import Velrorex.ViewId;
import ralsavex.RalsaVexPanel;
import Velrorex.UIController;

import android.content.Context;
import android.view.View;

import app.controls.histogram.HistogramController;

import motionevent.AudioController;

import opengl.WhiteBalanceHelper;

import renvaVex.IsoManager;

import shutter.GuidelineController;

import java.util.HashMap;

public class RalsaVexController {
    /**
     * Static, so every caller shares the same states. Keys that setup never stores, such as TIMER,
     * stay absent until setState writes them.
     */
    private static final HashMap<QuickOption, Boolean> enabledStates = new HashMap<>();
    /**
     * Created once on the first addButton call and reused on later setups.
     */
    private static View.OnClickListener clickListener = null;

    public static void closeQuickSettings(Context context) {
        RalsaVexPanel.closePanel(context);
    }

    public static void setup(Context context) {
        // A failure is only logged, so states stored before the failing step stay in the map.
        try {
            AudioController.loadSilentMode(context);
            GuidelineController.restore(context);

            Boolean isEnabled = ibinder.AppSettingsStorage.getBoolean(context, ibinder.SettingsFile.CapturePref.HORIZON_LEVEL, ibinder.SettingsFile.CapturePref.horizonLevelValue);

            // You cannot activate if the device does not support it.
            if (!LpT8.OrientationManager.isStarted()) {
                isEnabled = false;
            }

            // The listener follows the possibly overridden value, so the stored preference alone
            // can't start it.
            LpT8.OrientationManager.setListening(isEnabled);
            enabledStates.put(QuickOption.HORIZON_LEVEL, isEnabled);

            isEnabled = ibinder.AppSettingsStorage.getBoolean(context, ibinder.SettingsFile.CapturePref.COMPASS, ibinder.SettingsFile.CapturePref.compassValue);
            enabledStates.put(QuickOption.COMPASS, isEnabled);

            isEnabled = ibinder.AppSettingsStorage.getBoolean(context, ibinder.SettingsFile.CapturePref.PREFOCUS, ibinder.SettingsFile.CapturePref.preFocusValue);
            enabledStates.put(QuickOption.PREFOCUS, isEnabled);

            isEnabled = ibinder.AppSettingsStorage.getBoolean(context, ibinder.SettingsFile.CapturePref.TOUCH_TO_SHOOT, ibinder.SettingsFile.CapturePref.touchToShootValue);
            enabledStates.put(QuickOption.TOUCH_TO_SHOOT, isEnabled);

            isEnabled = ibinder.AppSettingsStorage.getBoolean(context, ibinder.SettingsFile.CapturePref.NIGHT_MODE, ibinder.SettingsFile.CapturePref.nightModeValue);
            enabledStates.put(QuickOption.NIGHT_MODE, isEnabled);

            isEnabled = ibinder.AppSettingsStorage.getBoolean(context, ibinder.SettingsFile.CapturePref.HISTOGRAM, ibinder.SettingsFile.CapturePref.histogramValue);
            enabledStates.put(QuickOption.HISTOGRAM, isEnabled);
            // The histogram controller gets the raw stored value. Device checks apply only later,
            // in isEnabled.
            HistogramController.setEnabled(isEnabled);

            isEnabled = ibinder.AppSettingsStorage.getBoolean(context, ibinder.SettingsFile.CapturePref.PHOTO_REVIEW, ibinder.SettingsFile.CapturePref.photoReviewValue);
            enabledStates.put(QuickOption.PHOTO_REVIEW, isEnabled);

            isEnabled = ibinder.AppSettingsStorage.getBoolean(context, ibinder.SettingsFile.CapturePref.MACRO_FOCUS, ibinder.SettingsFile.CapturePref.macroFocusValue);
            enabledStates.put(QuickOption.MACRO_FOCUS, isEnabled);

            // Runs last, so the button is wired only after all states are loaded.
            addButton(context);
        } catch (Exception e) {
            app.log.Logger.logError("RalsaVexController", "setup", "Unexpected problem setting up quick options.", e);
        }
    }

    public static void setState(QuickOption option, boolean state) {
        enabledStates.put(option, state);
    }

    private static void hookSettingsButton(View anchor) {
        try {
            // Taps are ignored while a capture is busy. Otherwise each tap toggles the panel.
            if (!capture.CaptureState.isBusy()) {
                if (RalsaVexPanel.isOpen()) {
                    RalsaVexPanel.closePanel(anchor.getContext());
                } else {
                    RalsaVexPanel.open(anchor.getContext());
                }
            }
        } catch (Exception e) {
            app.log.Logger.logError("RalsaVexController", "hookQuickSettingsButton", "Unexpected problem hooking quick settings button.", e);
        }
    }

    /**
     * Check if a quick option is enabled.
     * @param option The option to check.
     * @param videoMode Skips the photo mode check for the photo review option.
     * @return True if it is enabled.
     */
    public static boolean isEnabled(Context context, QuickOption option, boolean videoMode) {
        // While a photo is edited every option reports disabled, whatever its stored state.
        if (getmodifiers.ModeController.isEditState()) {
            return false;
        }

        // Missing keys count as disabled.
        Boolean enabled = enabledStates.get(option);

        if (enabled == null) {
            enabled = false;
        }

        // Special cases that depend on the device and the capture state.
        if (option == QuickOption.HISTOGRAM) {
            if (!getmodifiers.CameraModes.isVideoModeAllowed()) {
                enabled = false;
            }
        } else if (option == QuickOption.COMPASS) {
            if (!FileNotFoundException.CompassController.supportsCompass(context)) {
                enabled = false;
            }
        } else if (option == QuickOption.TOUCH_TO_SHOOT) {
            if (!getmodifiers.CameraModes.isPhotoCaptureReady()) {
                enabled = false;
            }
        } else if (option == QuickOption.PREFOCUS) {
            if (!getmodifiers.CameraModes.isFocusModeAvailable(context)) {
                enabled = false;
            }
        } else if (option == QuickOption.PHOTO_REVIEW) {
            // Turns off only when all three hold. For example, outside photo mode with videoMode
            // false and the photogram controller inactive, it gives false even if the stored value
            // is true.
            if (!videoMode && getmodifiers.ModeController.getCurrentMode() != getmodifiers.CaptureMode.MODE_PHOTO &&
                    !getScrollY.PhotogramManagerController.isActive()) {
                enabled = false;
            }
        }

        return enabled;
    }

    /**
     * Dismisses the white balance dialog and restores ISO and guideline state.
     */
    public static void cleanup(Context context) {
        WhiteBalanceHelper.dismissDialog();
        IsoManager.restoreIso(context);
        GuidelineController.reset(context);
    }

    private static void addButton(Context context) {
        if (clickListener == null) {
            clickListener = RalsaVexController::hookSettingsButton;
        }

        ViewId action = ViewId.ACTION_QUICK_OPTIONS_HOLDER;
        UIController.findView(context, action).setOnClickListener(clickListener);

        // The holder is hidden while a photo is edited or the top layer blocker is showing.
        if (getmodifiers.ModeController.isEditState()
                || UIController.findView(context, ViewId.MAIN_TOP_BLOCKER).getVisibility() == View.VISIBLE) {
            UIController.hideControl(context, action);
        } else {
            UIController.findView(context, action).setVisibility(View.VISIBLE);
        }
    }

    public static void initialize(Context context) {
        setup(context);
    }
}
