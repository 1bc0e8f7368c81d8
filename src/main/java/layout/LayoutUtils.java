package layout;

public final class LayoutUtils {
    /**
     * Private constructor: this class cannot be instantiated.
     */
    private LayoutUtils() {
    }
}
