package overlay;

import android.content.Context;

/**
 * The lock info overlay is offered only while it is not already shown.
 */
public final class OverlaySettings {
    public static boolean isInfoEnabled(Context context) {
        return !OverlayController.isShown();
    }
}
