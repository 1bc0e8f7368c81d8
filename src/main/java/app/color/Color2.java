package app.color;

/**
 * Defines a set of predefined colors with their corresponding ARGB color values,
 * each associated with an enum constant.
 */
public enum Color2 {

    /** The black color represented as an integer. */
    BLACK(0xff000000),

    /** The blue color represented as an integer. */
    BLUE(0xff77c6ff),

    /** The gray color represented as an integer. */
    GRAY(0xff808080),

    /** The red color represented as an integer. */
    RED(0xffff5b5b),

    /** The green color represented as an integer. */
    GREEN(0xff77c67a),

    /** The orange color represented as an integer. */
    ORANGE(0xffffa500),

    /** The pink color represented as an integer. */
    PINK(0xffffc0cb),

    /** The purple color represented as an integer. */
    PURPLE(0xffa020f0),

    /** The white color represented as an integer. */
    WHITE(0xffeeeeee),

    /** The yellow color represented as an integer. */
    YELLOW(0xffffde5b);



    /**
     * The ARGB color value of the enum constant.
     */
    public final int value;


    /**
     * Constructor for the Color2 enum.
     *
     * @param value The ARGB color value of the enum constant.
     */
    Color2(int value) {
        // Each value is full 32-bit ARGB with alpha 0xff, so as a Java int it is negative. Lookups
        // compare these exact ints.
        this.value = value;
    }

    /**
     * Converts a supplied ARGB color to its corresponding enum constant,
     * defaulting to red if the provided color is not recognized.
     *
     * @param rgb The ARGB color value to be converted.
     * @return The corresponding enum constant for the given color,
     *         or red if the color is not recognized.
     */
    public static Color2 fromRgb(final int rgb) {
        // Each constant holds a distinct value, so at most one branch can match and the order of
        // checks does not change the result.
        if (rgb == BLACK.value) {
            return BLACK;
        } else if (rgb == WHITE.value) {
            return WHITE;
        } else if (rgb == RED.value) {
            return RED;
        } else if (rgb == GRAY.value) {
            return GRAY;
        } else if (rgb == GREEN.value) {
            return GREEN;
        } else if (rgb == ORANGE.value) {
            return ORANGE;
        } else if (rgb == PINK.value) {
            return PINK;
        } else if (rgb == PURPLE.value) {
            return PURPLE;
        } else if (rgb == BLUE.value) {
            return BLUE;
        } else if (rgb == YELLOW.value) {
            return YELLOW;
        } else {
            // Every unlisted value lands here. For example, half-transparent black 0x7f000000 or
            // plain 0 maps to RED, so a RED result does not prove the input was red.
            return RED;
        }
    }
}
