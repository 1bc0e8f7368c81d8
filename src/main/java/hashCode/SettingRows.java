/*
 * Binds and handles the general rows of a settings popup: silent shutter, custom brightness with
 * its slider, navigation drawer lock, exit on second press, always-shown side bands and a large
 * zoom slider. setOnClickListeners draws each row's check mark from stored state and attaches the
 * caller's listener. handleSettingClick then toggles the tapped setting, persists it and redraws
 * that row. Three toggles keep their state in AppPreferences static fields saved through
 * AppSettingsStorage, while the others go through their own controllers. The brightness slider is
 * rebound whenever custom brightness changes, so it is visible only while that mode is on.
 */
package hashCode;

import Velrorex.UIController;

import Focus.EdgesController;
import Focus.ScreenBrightness;

import android.view.View;
import android.widget.TextView;

import app.controls.seekbars.SimpleSeekbar;

import LPt8.ExpanderButtons;

import equals.CameraZoomController;

import lPT4.MessageUtils;

import ibinder.SettingsFile;
import ibinder.AppPreferences;
import ibinder.AppSettingsStorage;

import motionevent.AudioController;

import com9.PopupBase;

import app.math.MathUtils;

class SettingRows
{
    /**
     * Hides the slider and returns when custom brightness is off; otherwise it shows the slider
     * and maps the stored factor from the 0.1 to 1.0 range onto 0 to 100 steps. With a linear
     * mapping, a factor of 0.55 sits at 50.
     */
    private static void bindBrightnessSeekbar(final PopupBase dialog) {
        final SimpleSeekbar brightnessSeekbar = (SimpleSeekbar) dialog.findViewById2(Velrorex.ViewId.SETTING_APP_CUSTOM_BRIGHTNESS_FACTOR.resId);
        if (!ScreenBrightness.isCustomBrightness(dialog.getContext())) {
            brightnessSeekbar.setVisibility(View.GONE);
            return;
        }
        brightnessSeekbar.setVisibility(View.VISIBLE);
        // The 0 to 100 range must match the bounds used in both interpolate calls below.
        brightnessSeekbar.setMax(100);
        brightnessSeekbar.setLabelVisible(true);
        brightnessSeekbar.reset();
        brightnessSeekbar.setProgress(MathUtils.interpolateInt(0.1f, 1.0f, ScreenBrightness.getBrightnessFactor(dialog.getContext()), 0, 100));
        // Start of tracking does nothing; the change and stop callbacks split the work between
        // live preview and saving.
        brightnessSeekbar.setListener(new SimpleSeekbar.OnChangeListener() {
            @Override
            public void onStartTrackingTouch(SimpleSeekbar seekbar, int value) {
            }

            @Override
            public void onStopTrackingTouch(SimpleSeekbar seekbar, int value) {
                // The factor is persisted only on release; value 100 gives 1.0 and value 0 gives
                // 0.1.
                final float factor = MathUtils.interpolate(0, 100, value, 0.1f, 1.0f);
                ScreenBrightness.setBrightnessFactor(seekbar.getContext(), factor);
            }

            @Override
            public void onProgressChanged(SimpleSeekbar seekbar, int value) {
                final float factor = MathUtils.interpolate(0, 100, value, 0.1f, 1.0f);
                // Applies the factor on each change but never calls setBrightnessFactor, so
                // dragging changes the screen while only the release stores the value.
                ScreenBrightness.applyBrightness(dialog.getContext(), true, factor);
            }
        });
    }

    /**
     * Dispatches by view id; each branch flips one setting, saves it and redraws the check mark on
     * the tapped row. An unknown id does nothing.
     */
    static void handleSettingClick(PopupBase dialog, View v) {
        final int id = v.getId();
        if (id == Velrorex.ViewId.SETTING_SILENT_MODE.resId) {
            AudioController.toggleSilentMode(dialog.getContext());
            final TextView row = (TextView) v;
            // The mark is re-read from storage after toggling rather than computed, so it shows
            // what toggleSilentMode actually saved.
            final boolean silentModeEnabled = AudioController.loadSilentMode(dialog.getContext());
            UIController.setCheckDrawable(row, silentModeEnabled, UIController.DrawablePosition.RIGHT);
        }
        else if (id == Velrorex.ViewId.SETTING_APP_CUSTOM_BRIGHTNESS.resId) {
            // The new state is the inverse of the stored one. applyStoredBrightness then applies
            // whatever is now saved, and the slider is rebound so it appears or hides with the
            // mode.
            final boolean brightnessEnabled = !ScreenBrightness.isCustomBrightness(dialog.getContext());
            ScreenBrightness.setCustomBrightness(dialog.getContext(), brightnessEnabled);
            ScreenBrightness.applyStoredBrightness(dialog.getContext());
            final TextView row = (TextView) v;
            UIController.setCheckDrawable(row, brightnessEnabled, UIController.DrawablePosition.RIGHT);
            bindBrightnessSeekbar(dialog);
        }
        else if (id == Velrorex.ViewId.SETTING_LOCK_NAVIGATION_DRAWER_BUTTON.resId) {
            // Flip, save and redraw follow the same pattern as the next two branches; the static
            // field is the value the rest of the app reads.
            AppPreferences.lockNavigationDrawerButton = !AppPreferences.lockNavigationDrawerButton;
            AppSettingsStorage.setBoolean(
                    dialog.getContext(),
                    SettingsFile.AppSettingPref.LOCK_NAVIGATION_DRAWER_BUTTON,
                    AppPreferences.lockNavigationDrawerButton);
            final TextView row = (TextView) v;
            UIController.setCheckDrawable(row, AppPreferences.lockNavigationDrawerButton, UIController.DrawablePosition.RIGHT);
            // Runs after the flag is saved, so ExpanderButtons sees the new lock state.
            ExpanderButtons.invalidate(dialog.getContext());
        }
        else if (id == Velrorex.ViewId.SETTING_EXIT_PRESS_TWICE.resId) {
            AppPreferences.exitPressTwice = !AppPreferences.exitPressTwice;
            AppSettingsStorage.setBoolean(
                    dialog.getContext(),
                    SettingsFile.AppSettingPref.EXIT_PRESS_TWICE,
                    AppPreferences.exitPressTwice);
            final TextView row = (TextView) v;
            UIController.setCheckDrawable(row, AppPreferences.exitPressTwice, UIController.DrawablePosition.RIGHT);
        }
        else if (id == Velrorex.ViewId.SETTING_SHOW_ALWAYS_SIDE_BANDS.resId) {
            AppPreferences.showAlwaysSideBands = !AppPreferences.showAlwaysSideBands;
            AppSettingsStorage.setBoolean(
                    dialog.getContext(),
                    SettingsFile.AppSettingPref.SHOW_ALWAYS_SIDE_BANDS,
                    AppPreferences.showAlwaysSideBands);
            UIController.setCheckDrawable(
                    (TextView) v,
                    AppPreferences.showAlwaysSideBands,
                    UIController.DrawablePosition.RIGHT);
            // Both controllers are re-run only after the flag is saved, so they read the new
            // value.
            EdgesController.update(dialog.getContext());
            CameraZoomController.setup(dialog.getContext());
        }
        else if (id == Velrorex.ViewId.SETTING_ZOOM_SLIDER_LARGE.resId) {
            // Reads the current state first and writes its inverse; the check mark uses that same
            // inverse instead of reading storage again.
            final boolean isZoomSliderLarge = CameraZoomController.isLargeSliderEnabled(dialog.getContext());
            CameraZoomController.setEnabled(dialog.getContext(), !isZoomSliderLarge);
            final TextView row = (TextView) v;
            UIController.setCheckDrawable(row, !isZoomSliderLarge, UIController.DrawablePosition.RIGHT);
        }
    }

    /**
     * Attaches the listener to all six rows and draws each check mark from stored state, so it
     * must run before taps are handled. The silent-mode and side-band rows also get an HTML title
     * with a grey second line.
     */
    public static void setOnClickListeners(final PopupBase dialog, final View.OnClickListener clickListener) {
        TextView row = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_SILENT_MODE.resId);
        row.setOnClickListener(clickListener);
        // The grey small second line under the title comes from the NO_DEVICE_SUPPORT string.
        row.setText(MessageUtils.parseHtml(
                dialog.getContext().getString(Velrorex.StringResource.SILENT_MODE_SHUTTER.resId) +
                        "<small><br />" +
                        "<font color='#505050'>" + dialog.getContext().getString(Velrorex.StringResource.NO_DEVICE_SUPPORT.resId) + "</font>" +
                        "</small>"));
        UIController.setCheckDrawable(
                row,
                AudioController.loadSilentMode(dialog.getContext()),
                UIController.DrawablePosition.RIGHT);

        row = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_APP_CUSTOM_BRIGHTNESS.resId);
        row.setOnClickListener(clickListener);
        UIController.setCheckDrawable(
                row,
                ScreenBrightness.isCustomBrightness(dialog.getContext()),
                UIController.DrawablePosition.RIGHT);
        // The slider is bound right after its toggle and shows only if custom brightness is
        // already on.
        bindBrightnessSeekbar(dialog);

        row = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_LOCK_NAVIGATION_DRAWER_BUTTON.resId);
        row.setOnClickListener(clickListener);
        UIController.setCheckDrawable(
                row,
                AppPreferences.lockNavigationDrawerButton,
                UIController.DrawablePosition.RIGHT);

        row = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_EXIT_PRESS_TWICE.resId);
        row.setOnClickListener(clickListener);
        UIController.setCheckDrawable(
                row,
                AppPreferences.exitPressTwice,
                UIController.DrawablePosition.RIGHT);

        row = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_SHOW_ALWAYS_SIDE_BANDS.resId);
        row.setOnClickListener(clickListener);
        UIController.setCheckDrawable(
                row,
                AppPreferences.showAlwaysSideBands,
                UIController.DrawablePosition.RIGHT);
        // Only the text changes here; the listener and check mark set just above stay in place.
        row.setText(MessageUtils.parseHtml(
                dialog.getContext().getString(Velrorex.StringResource.SHOW_ALWAYS_SIDE_BANDS.resId) +
                        "<small><br />" +
                        "<font color='#505050'>" + dialog.getContext().getString(Velrorex.StringResource.SHOW_ALWAYS_SIDE_BANDS_DESCRIPTION.resId) + "</font>" +
                        "</small>"));

        // This row's state comes from CameraZoomController, not from AppPreferences.
        row = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_ZOOM_SLIDER_LARGE.resId);
        row.setOnClickListener(clickListener);
        UIController.setCheckDrawable(
                row,
                CameraZoomController.isLargeSliderEnabled(dialog.getContext()),
                UIController.DrawablePosition.RIGHT);
    }
}
