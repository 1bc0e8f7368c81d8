/*
 * Keeps the five little-planet levels in static fields, loads them from settings with range
 * checks, and saves them when the dialog closes. applyLevels updates the fields at once, then
 * queues the matching native setters on the render thread. Outside little-planet mode the getters
 * return fixed defaults, and loading and reapplying do nothing. showDialog, closeDialog and toggle
 * open and close LittlePlanetDialog inside a sliding panel. The dialog reference is cleared only
 * when the panel reports COLLAPSED to the listener that init creates.
 */
package Asset;

import Velrorex.UIController;
import Velrorex.ViewId;

import Focus.DeviceDisplay;

import Handler.LevelsController;

import com9.PopupBase;

import System.SlidingPanelAnimator;

import android.content.Context;
import android.view.View;

import app.ntv.NativeLibLittlePlanet;

import filters.FilterToolButtons;

import effects.EffectSelector;

import java.util.HashMap;
import java.util.Map;

import app.log.Logger;

import abstract_navigation.Tooltip;

import com9.PopupAnimation;
import com9.PopupMode;

import getmodifiers.ModeController;

import render.Renderer;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

/**
 * Static holder for the little-planet levels; the single instance only serves as the listener for
 * the panel collapse. Fields are volatile because their values are passed on through
 * Renderer.runOnRenderer.
 */
public class LittlePlanetController implements SlidingPanelAnimator.StateListener {
    /**
     * Set by showDialog and cleared only in onStateChanged, so it stays non-null while the panel
     * collapses.
     */
    private static LittlePlanetDialog dialog;
    private static volatile boolean invertEnabled = false;
    /**
     * These defaults are also returned by the getters outside little-planet mode and restored by
     * loadLevels when a stored level is out of range.
     */
    private static volatile int adjustLevel = 30;
    private static volatile int rotateLevel = 1;
    private static volatile int zoomLevel = 10;
    private static volatile int smoothLevel = 17;
    private static LittlePlanetController instance;

    public static int getAdjustLevel() {
        return !ModeController.isLittlePlanet() ? 30 : adjustLevel;
    }

    public static boolean isInvertEnabled() {
        if (!ModeController.isLittlePlanet()) {
            return false;
        }
        return invertEnabled;
    }

    public static int getRotateLevel() {
        if (!ModeController.isLittlePlanet()) {
            return 1;
        }
        return rotateLevel;
    }

    public static int getZoomLevel() {
        if (!ModeController.isLittlePlanet()) {
            return 10;
        }
        return zoomLevel;
    }

    public static int getSmoothLevel() {
        if (!ModeController.isLittlePlanet()) {
            return 17;
        }
        return smoothLevel;
    }

    public static int getEffectId() {
        return NativeLibLittlePlanet.getEffectId();
    }

    /**
     * Synchronized on the class; sends the stored values to the native side again without changing
     * them.
     */
    public static synchronized void reapplyLevels() {
        if (!ModeController.isLittlePlanet()) {
            return;
        }
        applyLevels(invertEnabled, adjustLevel, rotateLevel, zoomLevel, smoothLevel);
    }

    /**
     * The statics are written on the caller's thread before the render task runs. The final
     * parameters fix the values the task sends, even if the fields change in between.
     */
    static void applyLevels(final boolean shouldInvert, final int adjust, final int rotate, final int zoom, final int smooth) {
        try {
            invertEnabled = shouldInvert;
            adjustLevel = adjust;
            rotateLevel = rotate;
            zoomLevel = zoom;
            smoothLevel = smooth;
            Renderer.runOnRenderer(
                    new Runnable() {
                        @Override
                        public void run() {
                            applyNativeLevels(shouldInvert, adjust, rotate, zoom, smooth);
                        }
                    }
            );
        } catch (Exception e) {
            // A failure here is only logged; the fields already hold the new values.
            Logger.logError("LittlePlanetController", "applyLevels", "Failed to apply native little planet levels.", e);
        }
    }

    /**
     * Called only from the render-thread task queued by applyLevels.
     */
    private static void applyNativeLevels(boolean shouldInvert, int adjust, int rotate, int zoom, int smooth) {
        NativeLibLittlePlanet.setLevelInvert(shouldInvert);
        NativeLibLittlePlanet.setLevelAdjust(adjust);
        NativeLibLittlePlanet.setLevelRotate(rotate);
        NativeLibLittlePlanet.setLevelZoom(zoom);
        NativeLibLittlePlanet.setLevelSmooth(smooth);
    }

    /**
     * Repeated calls keep the first instance, which closeDialog passes as the collapse listener.
     */
    public static void init() {
        if (instance == null) {
            instance = new LittlePlanetController();
        }
    }

    public static void loadLevels(Context context) {
        if (!ModeController.isLittlePlanet()) {
            return;
        }
        invertEnabled = AppSettingsStorage.getBoolean(context, SettingsFile.EditSetting.INVERT, Boolean.FALSE);
        adjustLevel = AppSettingsStorage.getInteger(context, SettingsFile.EditSetting.ADJUST, 30);
        rotateLevel = AppSettingsStorage.getInteger(context, SettingsFile.EditSetting.ROTATE, 1);
        zoomLevel = AppSettingsStorage.getInteger(context, SettingsFile.EditSetting.ZOOM, 10);
        smoothLevel = AppSettingsStorage.getInteger(context, SettingsFile.EditSetting.SMOOTH, 17);
        // Each level must lie within 0 to 100, the seekbar maximum in the dialog. Example: a
        // stored zoom of 150 falls back to 10.
        if (adjustLevel < 0 || adjustLevel > 100) {
            adjustLevel = 30;
        }
        if (rotateLevel < 0 || rotateLevel > 100) {
            rotateLevel = 1;
        }
        if (zoomLevel < 0 || zoomLevel > 100) {
            zoomLevel = 10;
        }
        if (smoothLevel < 0 || smoothLevel > 100) {
            smoothLevel = 17;
        }
        // The effect is selected before the loaded levels are pushed to the native side.
        EffectSelector.select(context, getEffectId());
        applyLevels(invertEnabled, adjustLevel, rotateLevel, zoomLevel, smoothLevel);
    }

    private static void saveLevels(Context context) {
        try {
            // All five levels are written together as strings under the little-planet settings
            // category; failures are logged, not thrown.
            Map<SettingsFile.SettingKey, String> values = new HashMap<>();
            String invertStr = Boolean.toString(invertEnabled);
            String adjustStr = Integer.toString(adjustLevel);
            String rotateStr = Integer.toString(rotateLevel);
            String zoomStr = Integer.toString(zoomLevel);
            String smoothStr = Integer.toString(smoothLevel);
            values.put(SettingsFile.EditSetting.INVERT, invertStr);
            values.put(SettingsFile.EditSetting.ADJUST, adjustStr);
            values.put(SettingsFile.EditSetting.ROTATE, rotateStr);
            values.put(SettingsFile.EditSetting.ZOOM, zoomStr);
            values.put(SettingsFile.EditSetting.SMOOTH, smoothStr);
            AppSettingsStorage.storeSettings(context, SettingsFile.SettingCategory.LITTLE_PLANET.getPost(), values);
        } catch (Exception e) {
            Logger.logError("LittlePlanetController", "saveLevels", "Unexpected problem saving little planet levels.", e);
        }
    }

    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    private static void showDialog(Context context) {
        // The request is ignored while the renderer is not ready or is changing effect.
        if (Renderer.isReady() && !Renderer.isChangingEffect()) {
            DeviceDisplay.melriTor(context);
            // Opening while already shown closes instead, so this acts as a toggle.
            if (isDialogShowing()) {
                closeDialog(context);
                return;
            }
            // Other level panels, popups, filter buttons and tooltips are closed first so only
            // this panel stays open.
            LevelsController.hide(context);
            PopupBase.hide(context);
            FilterToolButtons.release(context);
            Tooltip.close(context);
            // The offset is the gap from the bottom of the adjusted height to the top of the
            // bottom controls. Example: height 1920 with the panel top at 1600 gives 320.
            int y = DeviceDisplay.getAdjustedHeight() - UIController.findView(context, ViewId.PANEL_CONTROLS_BOTTOM).getTop();
            dialog = new LittlePlanetDialog(context);
            dialog.show(UIController.getMainView(context), 80, 0, y, PopupMode.OUTSIDE_ALLOW, PopupAnimation.NONE, false);
            // The dialog is updated after show and before the slide-in animation starts.
            dialog.updateViews();
            UIController.refreshUi(context);
            SlidingPanelAnimator.expand(context, dialog.getContainerView(), dialog.getPanelView(), null, SlidingPanelAnimator.Direction.LEFT_TO_RIGHT, SlidingPanelAnimator.Style.SKEW_VERTICAL);
        }
    }

    public static void refreshDialog() {
        try {
            // Does nothing until init has run, and any exception is ignored.
            if (instance != null && dialog != null) {
                dialog.updateViews();
            }
        } catch (Exception e) {
        }
    }

    public static void closeDialog(Context context) {
        try {
            if (!isDialogShowing()) {
                return;
            }
            // Saving happens before the collapse; the dialog stays referenced until the COLLAPSED
            // callback.
            saveLevels(context);
            SlidingPanelAnimator.collapse(context, dialog.getContainerView(), dialog.getPanelView(), instance, SlidingPanelAnimator.Direction.LEFT_TO_RIGHT);
        } catch (Exception e) {
            Logger.logError("LittlePlanetController", "close", "Unexpected problem", e);
        }
    }

    public static void toggle(Context context) {
        if (isDialogShowing()) {
            closeDialog(context);
        } else {
            showDialog(context);
        }
    }

    /**
     * Same as closeDialog; it also saves the levels.
     */
    public static void dismiss(Context context) {
        closeDialog(context);
    }

    @Override
    public void onStateChanged(View view, SlidingPanelAnimator.StateListener.PanelState state) {
        // Only the COLLAPSED state acts. The reference is cleared even if dismiss throws, and each
        // step is caught separately so the filter buttons are still set up.
        if (state == SlidingPanelAnimator.StateListener.PanelState.COLLAPSED) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Logger.logError("LittlePlanetController", "onStateChanged", "Unexpected problem", e);
            }
            dialog = null;
            try {
                FilterToolButtons.setup(view.getContext());
            } catch (Exception e) {
                Logger.logError("LittlePlanetController", "onStateChanged", "Unexpected problem", e);
            }
        }
    }
}
