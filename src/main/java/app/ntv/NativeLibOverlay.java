package app.ntv;

import android.graphics.Bitmap;

/**
 * Two static native calls: one passes a Bitmap with horizontal and vertical flips as ints and
 * returns a boolean, the other takes no arguments.
 */
public class NativeLibOverlay {
    public static native boolean load(Bitmap bitmap, int horizontalFlip, int verticalFlip);

    public static native void release();
}
