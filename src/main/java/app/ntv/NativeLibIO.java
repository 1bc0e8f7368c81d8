package app.ntv;

import android.graphics.Bitmap;

/**
 * Static native calls that move Android Bitmap pixels and output settings across JNI. Overlay and
 * border pixels each have a cache call and a matching release call. Saving takes only flags and
 * sizes, so the image it writes comes from native state rather than from a Java argument.
 */
public class NativeLibIO {
    public static native void cacheOverlayPixels(Bitmap image);

    public static native void cacheBorderPixels(int flipMask, Bitmap image);

    /**
     * Takes the same flipMask int as cacheBorderPixels, plus a video width and height, and answers
     * with a boolean.
     */
    public static native boolean isBorderCached(int flipMask, int videoWidth, int videoHeight);

    public static native void releaseOverlayPixels();

    public static native void releaseBorderPixels();

    public static native void setShotSize(int surfaceWidth, int surfaceHeight);

    public static native void savePhotogramToFile(boolean saveOverlay, boolean saveBorder, boolean addWatermark, int maxSize, int canvasSize, boolean jpegFormat, int jpegQuality);
}
