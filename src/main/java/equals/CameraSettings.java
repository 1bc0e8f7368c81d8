package equals;

import managers.SettingsManager;

import android.content.Context;

/**
 * Class to manage the Settings applied to the Camera.
 */
public class CameraSettings {

    /**
     * Apply a new Setting.
     */
    public static void applySettings(final Context context,
                                     final app.quality.QualityItem quality) {

        // Ensure a valid quality
        if (quality == null) {
            return;
        }

        // Obtain the values
        final TextUtils.CameraFacing cameraFace = quality.getFacing();
        // The enhanced flag survives only when the device supports enhancement; otherwise false is
        // applied.
        final boolean enhanced = quality.isVideo() ? IsFinal.VideoPreferences.isHighFps(context) : false;

        // Apply the Setting to the camera
        SettingsManager.getInstance().onChanged(cameraFace, enhanced);
    }
}
