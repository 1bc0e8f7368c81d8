/*
 * Reads gallery and app preferences through AppSettingsStorage into static volatile fields that
 * other code reads directly. setup must run before those fields hold stored values: it loads them,
 * sets the loaded flag, runs the RalsaVexController and AudioController setup calls, and calls
 * ConfigHelper.checkStartup only when ConfigHelper.isFirstTimeSetup returns true.
 */
package ibinder;

import aUX.ConfigHelper;

import StringBuilder.RalsaVexController;

import getclass.BuildFlags;

import android.content.Context;

import motionevent.AudioController;

public final class AppPreferences {

    // Preference values cached in memory, filled by loadPreferences
    public static volatile String galleryPackage = "";
    public static volatile boolean showAlwaysSideBands;
    public static volatile boolean exitPressTwice;
    public static volatile boolean renderOverlays;
    public static volatile boolean saveOriginal;
    public static volatile boolean lockNavigationDrawerButton;
    public static volatile boolean showMiniview = true;
    private static volatile boolean loaded;

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * Only calls RalsaVexController.cleanup; the cached fields and the loaded flag keep their
     * values.
     */
    public static void reset(Context context) {
        RalsaVexController.cleanup(context);
    }

    public static void setup(Context context) {
        loadPreferences(context);
        // The flag is set before the later setup calls, so isLoaded returns true even if one of
        // them throws.
        loaded = true;
        RalsaVexController.setup(context);
        AudioController.loadSilentMode(context);
        if (ConfigHelper.isFirstTimeSetup(context)) {
            ConfigHelper.checkStartup(context);
        }
    }

    private static void loadPreferences(Context context) {
        saveOriginal = AppSettingsStorage.getBoolean(
                context, SettingsFile.GallerySetting.SAVE_ORIGINAL, false);

        galleryPackage = AppSettingsStorage.getString(
                context, SettingsFile.GallerySetting.GALLERY_PACKAGE, "");

        showMiniview = AppSettingsStorage.getBoolean(
                context, SettingsFile.GallerySetting.SHOW_MINIVIEW, true);

        renderOverlays = AppSettingsStorage.getBoolean(
                context, SettingsFile.GallerySetting.RENDER_OVERLAYS, false);

        lockNavigationDrawerButton = AppSettingsStorage.getBoolean(
                context, SettingsFile.AppSettingPref.LOCK_NAVIGATION_DRAWER_BUTTON, false);

        showAlwaysSideBands = AppSettingsStorage.getBoolean(
                context, SettingsFile.AppSettingPref.SHOW_ALWAYS_SIDE_BANDS, false);

        // With no stored value this is true when BuildFlags.exitPressTwiceDefault is set or
        // DeviceButtonsController.hasBackAndHomeKeys returns true; a stored value overrides both.
        exitPressTwice = AppSettingsStorage.getBoolean(
                context, SettingsFile.AppSettingPref.EXIT_PRESS_TWICE,
                BuildFlags.exitPressTwiceDefault
                        || motionevent.DeviceButtonsController.hasBackAndHomeKeys()
        );
    }
}
