package overlay;

import android.content.Context;

import app.interact.interaction_layer.InteractionLayerManager;

/**
 * Controls the overlay layer drawn over the live view. Suspending it disables the layer's touch
 * handling while a panel or popup covers the screen. The info overlay state is kept here and drawn
 * by the layer.
 */
public final class OverlayController {
    private static volatile boolean infoShown;

    public static void suspend(Context context) {
        InteractionLayerManager.setPaused(context, true);
    }

    public static void resume(Context context) {
        InteractionLayerManager.setPaused(context, false);
    }

    public static void onPopupOpened(Context context, Boolean animate) {
        suspend(context);
    }

    public static void onPopupClosed(Context context, boolean animate) {
        resume(context);
    }

    public static void showInfo(Context context, boolean animate, boolean pinned) {
        infoShown = true;
        InteractionLayerManager.invalidate(context);
    }

    public static boolean isShown() {
        return infoShown;
    }

    /**
     * Clears the info overlay and redraws the layer.
     */
    public static void refresh(Context context) {
        infoShown = false;
        InteractionLayerManager.invalidate(context);
    }
}
