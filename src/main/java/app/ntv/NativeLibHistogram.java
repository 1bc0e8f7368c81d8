/*
 * Static native calls that pass histogram settings and Java IntBuffers across JNI. They return
 * nothing.
 */
package app.ntv;

import java.nio.IntBuffer;

public class NativeLibHistogram {
    public static native void enable(boolean enabled);

    public static native void setDelay(int delay);

    /**
     * Takes one IntBuffer per channel plus a delay. The delay is the same kind of int that
     * setDelay takes on its own.
     */
    public static native void createRGB(IntBuffer redBuffer, IntBuffer greenBuffer, IntBuffer blueBuffer, int delay);

    public static native void createLuma(IntBuffer luminanceBuffer, int delay);
}
