/*
 * Fixed drawing colours, each holding a packed ARGB int with the high alpha byte set to 0xFF, so
 * every colour is opaque.
 */
package app.interact.drawing;

/**The color codes for drawing colors.*/
public enum DrawingColor {
    BLACK(0xFF000000),
    BLUE(0xFF77C6FF),
    GRAY(0xFF808080),
    RED(0xFFFF5B5B),
    GREEN(0xFF77C67A),
    ORANGE(0xFFFFA500),
    PINK(0xFFFFC0CB),
    PURPLE(0xFFA020F0),
    WHITE(0xFFEEEEEE),
    YELLOW(0xFFFFDE5B);

    public final int value;

    DrawingColor(int value) {
        this.value = value;
    }
}
