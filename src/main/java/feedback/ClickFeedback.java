package feedback;

import android.content.Context;
import android.media.AudioManager;

/**
 * Click sound for taps on the camera screen's own controls.
 */
public final class ClickFeedback {

    private ClickFeedback() {
    }

    /** Plays the system click; the system's touch-sound setting decides whether it is heard. */
    public static void play(Context context) {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
