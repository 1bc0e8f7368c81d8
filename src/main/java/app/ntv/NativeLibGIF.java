/*
 * Static native calls for one recording. All capture, trim, size, loop and color settings go in a
 * single twelve-argument prepare call. The other seven methods take no arguments and only act on
 * or report that state.
 */
package app.ntv;

public class NativeLibGIF {
    public static native boolean isRecording();

    /**
     * The int result is the only value that comes back from setup.
     */
    public static native int prepare(int photogramLength, int photogramDelay, int maxPhotograms, int ptrimX, int ptrimY, int ptrimWidth, int ptrimHeight, int outputSize, boolean loop, int maxLoops, int colors, boolean dither);

    public static native void record();

    public static native int getProgress();

    public static native int getCapturedPhotograms();

    public static native boolean isEncoding();

    public static native void stop();

    public static native void forceEncoding();
}
