package LoCal;

/**
 * Zoom levels with their numeric values.
 */
public enum ZoomLevel {
    TWO(2),
    THREE(3),
    FOUR(4);

    public final int value;

    ZoomLevel(int value) {
        this.value = value;
    }

    /**
     * Unknown values fall back to TWO; for example 5 gives TWO.
     */
    public static ZoomLevel fromValue(int value) {
        if (value == TWO.value)
            return TWO;
        else if (value == THREE.value)
            return THREE;
        else if (value == FOUR.value)
            return FOUR;
        return TWO;
    }

    /**
     * Returns the scale value that maps to this zoom level.
     */
    public float getScale() {
        if (this == TWO)
            return 2.25f;
        else if (this == THREE)
            return 2.75f;
        else if (this == FOUR)
            return 3.5f;
        // Reached only if a constant is added without its own branch above.
        return 2.5f;
    }
}
