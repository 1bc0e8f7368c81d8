package throws_;

/**
 * Drops the picture data held for the last capture.
 */
public final class ResetHelper {

    public static void reset() {
        ImageSink.clear();
    }
}
