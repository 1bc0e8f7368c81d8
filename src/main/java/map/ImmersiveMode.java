package map;

import android.content.Context;

import ibinder.AppSettingsStorage;
import ibinder.SettingsFile;

/**
 * The immersive mode setting, stored with the gallery settings; off by default.
 */
public final class ImmersiveMode {
    private ImmersiveMode() {
    }

    public static boolean isEnabled(Context context) {
        return AppSettingsStorage.getBoolean(context, SettingsFile.GallerySetting.IMMERSIVE_MODE_ENABLED, false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        AppSettingsStorage.setBoolean(context, SettingsFile.GallerySetting.IMMERSIVE_MODE_ENABLED, enabled);
    }
}
