package app.ntv;

import android.graphics.Bitmap;

/**
 * Static native calls around a native cache of photograms. Photograms are added with
 * cacheCurrentRenderPhotogram and removed with deleteLastPhotogram. The count and a completion
 * flag can be queried. Bitmaps passed in receive previews, and stitch and reset take no image
 * arguments at all, so every pixel stays on the native side between calls.
 */
public class NativeLibPano {
    public static native int getMaxCacheSize();

    public static native boolean isCompleted();

    public static native int getCachedPhotogramsCount();

    public static native void deleteLastPhotogram();

    public static native void cacheCurrentRenderPhotogram();

    public static native int[] getPanoramaArea(boolean withMargin);

    /**
     * Takes a caller-supplied Bitmap, a cache index and a purge flag, and returns void.
     */
    public static native void getCachedPhotogramBitmap(Bitmap preview, int index, boolean purge);

    public static native int getOverlapStride(int margin);

    public static native void getThumbstrip(Bitmap thumbnail);

    public static native void stitch(int checkGhosts, boolean normalize);

    public static native void reset();
}
