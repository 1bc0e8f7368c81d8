package getmodifiers;

/**
 * Capture modes with their numeric values.
 */
public enum CaptureMode {
    MODE_NONE(0),
    MODE_PHOTO(1),
    MODE_GIF(2),
    MODE_LITTLE_PLANET(3),
    MODE_PANORAMA(4),
    MODE_VIDEO(5);

    /**
     * Numeric code matched by fromValue; the constants use 0 to 5.
     */
    public final int value;

    CaptureMode(int value) {
        this.value = value;
    }

    /**
     * Any value without a match, 0 (MODE_NONE) included, maps to MODE_PHOTO, so MODE_NONE is never
     * returned.
     */
    public static CaptureMode fromValue(int value) {
        if (value == MODE_PHOTO.value) {
            return MODE_PHOTO;
        }
        if (value == MODE_GIF.value) {
            return MODE_GIF;
        }
        if (value == MODE_LITTLE_PLANET.value) {
            return MODE_LITTLE_PLANET;
        }
        if (value == MODE_PANORAMA.value) {
            return MODE_PANORAMA;
        }
        if (value == MODE_VIDEO.value) {
            return MODE_VIDEO;
        }
        return MODE_PHOTO;    // default for any other value
    }

    /**
     * Returns the name of this mode without the "MODE_" prefix
     * @return name of this mode, or "UNKNOWN"
     */
    @Override
    public String toString() {
        // MODE_NONE falls through to "UNKNOWN"; name() still returns the full constant name.
        if (this == MODE_PHOTO) {
            return "PHOTO";
        }
        if (this == MODE_GIF) {
            return "GIF";
        }
        if (this == MODE_LITTLE_PLANET) {
            return "LITTLE_PLANET";
        }
        if (this == MODE_PANORAMA) {
            return "PANORAMA";
        }
        if (this == MODE_VIDEO) {
            return "VIDEO";
        }
        return "UNKNOWN";
    }
}
