package screen;

import android.content.Context;

import ibinder.AppSettingsStorage;
import ibinder.SettingsFile;

/**
 * The stored mirror corrections of the camera output, off unless set.
 */
public final class FlipPreferences {

    private FlipPreferences() {
    }

    public static boolean isFrontMirrorY(Context context) {
        return AppSettingsStorage.getBoolean(context, SettingsFile.CorrectionSetting.FRONT_VERTICAL, false);
    }

    public static boolean isBackMirrorX(Context context) {
        return AppSettingsStorage.getBoolean(context, SettingsFile.CorrectionSetting.REAR_HORIZONTAL, false);
    }

    public static boolean isBackMirrorY(Context context) {
        return AppSettingsStorage.getBoolean(context, SettingsFile.CorrectionSetting.REAR_VERTICAL, false);
    }
}
