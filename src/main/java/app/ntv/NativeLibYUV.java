package app.ntv;

import java.nio.ByteBuffer;

/**
 * One static native call that takes three separate ByteBuffers, each with its own row and pixel
 * stride, plus the image size, and returns a new byte array.
 */
public class NativeLibYUV {
    public static native byte[] createYuv420sp(ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, int imageWidth, int imageHeight, int yRowStride, int yPixelStride, int uRowStride, int uPixelStride, int vRowStride, int vPixelStride);
}
