package app.ntv;

/** What the native stand-in keeps of the overlay the app last cached: its width (0: none). */
public final class OverlayCache {

    public static native int width();

    private OverlayCache() {
    }
}
