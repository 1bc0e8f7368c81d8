package settings;

/**
 * Options handed to the native panorama stitcher.
 */
public final class PanoramaSettings {
    /**
     * Exposure differences between the photograms are evened out while stitching.
     */
    private static final boolean NORMALIZE = true;

    public static boolean stitchOptions() {
        return NORMALIZE;
    }
}
