package app.interact.overlays;

import android.content.Context;
import android.graphics.Bitmap;

import app.interact.interaction_layer.InteractionLayerManager;
import app.ntv.NativeLibPano;

import end.BitmapHelper;

/**
 * Holds the frame the native library copies the newest panorama photogram into, so the next shot
 * can be lined up with it. The bitmap is the only reference kept here; clear recycles it.
 */
public final class FrameOverlay {
    private static Bitmap frame;

    /**
     * Created on first use at the size of the panorama area; null while the area is empty.
     */
    public static synchronized Bitmap getFrame() {
        if (BitmapHelper.isNullOrRecycled(frame)) {
            // Index 1 is the width and index 0 the height, as PanoramaController reads the area.
            final int[] area = NativeLibPano.getPanoramaArea(false);
            if (area == null || area.length < 2 || area[0] <= 0 || area[1] <= 0)
                return null;
            frame = Bitmap.createBitmap(area[1], area[0], Bitmap.Config.ARGB_8888);
        }
        return frame;
    }

    public static synchronized void clear() {
        BitmapHelper.recycleBitmap(frame);
        frame = null;
    }

    /**
     * Drops the frame and redraws the live-view layer without it.
     */
    public static void hide(final Context context) {
        clear();
        InteractionLayerManager.invalidate(context);
    }
}
