package Handler;

import android.content.Context;

/**
 * Releases the levels indicator popup before another prompt takes the screen.
 */
public final class IndicatorHelper {

    public static void release(final Context context) {
        LevelsController.hide(context);
    }
}
