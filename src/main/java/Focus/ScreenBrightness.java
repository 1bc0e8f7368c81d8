/*
 * Keeps a custom-brightness switch and a brightness factor in app settings and applies them to the
 * window of the activity behind a Context. applyStoredBrightness reads both settings and passes
 * them to applyBrightness, which either writes the factor into the window's screenBrightness or
 * releases the override.
 */
package Focus;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import ibinder.AppSettingsStorage;
import ibinder.SettingsFile;
import app.math.MathUtils;
import aUX.ActivityResolver;

public class ScreenBrightness {
    /**
     * Reads as true when the setting has never been written.
     */
    public static boolean isCustomBrightness(Context pContext) {
        return AppSettingsStorage.getBoolean(pContext,
                SettingsFile.AppSettingPref.APP_CUSTOM_BRIGHTNESS,
                Boolean.TRUE);
    }
    public static void applyStoredBrightness(Context pContext) {
        boolean isCustomBrightness = isCustomBrightness(pContext);
        float brightnessFactor = getBrightnessFactor(pContext);
        applyBrightness(pContext,
                isCustomBrightness,
                brightnessFactor);
    }

    public static void setCustomBrightness(Context pContext, boolean pEnableCustomBrightness) {
        AppSettingsStorage.setBoolean(pContext,
                SettingsFile.AppSettingPref.APP_CUSTOM_BRIGHTNESS,
                pEnableCustomBrightness);
    }

    /**
     * Unset values read as 0.7, and the stored value passes through MathUtils.clampFloat with
     * bounds 0.1 and 1.0, the same bounds setBrightnessFactor uses when saving.
     */
    public static float getBrightnessFactor(Context pContext) {
        return MathUtils.clampFloat(0.1f,1.0f,
                AppSettingsStorage.getFloat(pContext,
                SettingsFile.AppSettingPref.APP_CUSTOM_BRIGHTNESS_FACTOR,
                0.7f));
    }

    public static void setBrightnessFactor(Context pContext, float pBrightnessFactor) {
        pBrightnessFactor = MathUtils.clampFloat(0.1f,1.0f,
                pBrightnessFactor);
        AppSettingsStorage.setFloat(pContext,
                SettingsFile.AppSettingPref.APP_CUSTOM_BRIGHTNESS_FACTOR,
                pBrightnessFactor);
    }

    public static void applyBrightness(Context  pContext,
                                       boolean pCustomBrightnessEnabled,
                                       float   pBrightnessFactor) {
        try {
            // Any exception while resolving the activity or updating its window is discarded,
            // leaving the brightness as it was.
            Window window = ActivityResolver.getActivity(pContext).getWindow();

            if (pCustomBrightnessEnabled) {
                // Bounded again because callers may pass a factor that was never stored;
                // screenBrightness expects a value from 0 to 1.
                pBrightnessFactor = MathUtils.clampFloat(0.1f, 1.0f, pBrightnessFactor);

                // The attributes take effect only once they are written back with setAttributes.
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.screenBrightness = pBrightnessFactor;

                window.setAttributes(layoutParams);
            }
            else {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, so the window follows
                // the system brightness again.
                layoutParams.screenBrightness = -1.0f;

                window.setAttributes(layoutParams);
            }
        }
        catch (Exception ignore) {
        }
    }
}
