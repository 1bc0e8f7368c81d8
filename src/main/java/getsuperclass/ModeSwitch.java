package getsuperclass;

import android.content.Context;
import android.view.SoundEffectConstants;

import aUX.ActivityResolver;

import app.log.Logger;

/**
 * The step the navigation drawer takes before it switches the capture mode.
 */
public final class ModeSwitch {

    /**
     * Gives the click feedback for the chosen mode on the camera screen.
     */
    public static void prepare(final Context context) {
        try {
            ActivityResolver.getActivity(context).getWindow().getDecorView().playSoundEffect(SoundEffectConstants.CLICK);
        } catch (Exception e) {
            Logger.logError("ModeSwitch", "prepare", "Unexpected problem.", e);
        }
    }
}
