package app.ntv;

import android.graphics.Bitmap;

/**
 * Static native calls for buffers, viewport and image input before rendering. Images arrive as a
 * Bitmap, a JPEG byte array with a length, or a YUV byte array. render takes no arguments, so it
 * works only from state the earlier calls left on the native side.
 */
public class NativeLibRender {
    public static native void allocateDataBuffers(int width, int height);

    /**
     * Takes the same width and height pair as allocateDataBuffers and returns a boolean.
     */
    public static native boolean isRenderBufferAllocated(int width, int height);

    public static native void setViewport(int viewX, int viewY, int viewWidth, int viewHeight, int surfaceWidth, int surfaceHeight);

    public static native boolean pushBitmap(Bitmap bitmap);

    /**
     * Unlike pushYUV, this call takes an explicit length and returns a boolean.
     */
    public static native boolean pushJpeg(byte[] imageBuffer, int length, boolean autoCrop);

    public static native void pushYUV(byte[] imageBuffer);

    public static native void clearViewport();

    public static native void render();
}
