package throws_;

/**
 * Holds the original JPEG buffer of the last picture pushed to the effect renderer.
 */
public final class ImageSink {
    private static volatile byte[] lastImage;

    public static void write(final byte[] data) {
        lastImage = data;
    }

    static void clear() {
        lastImage = null;
    }
}
