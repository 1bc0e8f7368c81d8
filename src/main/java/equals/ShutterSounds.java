package equals;

import android.content.Context;

import com.elnedor.cp.R;

/**
 * Class to access all camera shutter sounds.
 */
public class ShutterSounds {

    /**
     * Cache the shutter enabled state.
     */
    private static volatile Boolean enabledCache;

    /**
     * Play the camera shutter sound.
     */
    public static void playShutterSound(final Context context) {
        motionevent.AudioController.playFeedbackSound(context, R.raw.shutter);
    }

    /**
     * Play the save sound.
     */
    public static void playSaveSound(final Context context) {
        motionevent.AudioController.playFeedbackSound(context, R.raw.save);
    }

    /**
     * Load the shutter and save sounds, so later plays find them ready.
     */
    public static void prepare(final Context context) {
        filter.SoundsManager.load(context);
    }

    /**
     * Check if the shutter sound is enabled.
     */
    public static boolean isShutterSoundEnabled() {
        // Without auto-exposure support this reports disabled, and the cache is neither read nor
        // filled.
        if (!CameraController.isAutoExposureSupported()) {
            return false;
        }

        // Check the cache first
        final Boolean cached = enabledCache;
        // The first answer from the manager is cached and never cleared in this class.
        if (cached != null) {
            return cached;
        }
        // Query the manager and cache the result
        enabledCache = managers.ShutterManager.getInstance().isReady();

        return enabledCache;
    }
}
