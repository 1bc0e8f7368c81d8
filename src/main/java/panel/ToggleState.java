package panel;

import android.content.Context;

/**
 * Holds whether the capture toggle is enabled.
 */
public final class ToggleState {
    private static volatile Boolean toggleEnabled = Boolean.TRUE;

    public static void setToggleEnabled(final Context context, final Boolean enabled) {
        toggleEnabled = enabled;
    }
}
