/*
 * Lists the guideline choices, each with a fixed integer code, and converts codes back into
 * values.
 */
package shutter;

public enum GuidelineType {

    NONE(0),
    RULE_OF_THIRDS(1),
    CROSSHAIR(2),
    GOLDEN_SPIRAL(3),
    TRISEC(4),
    DSLR(5),
    DSLR_SIMPLE(6),
    GRID(7);

    private GuidelineType(int value) {
        this.value = value;
    }

    public final int value;

    /**
     * Keeps codes 0 to 3 as they are and maps every other value to 0. For example, 2 stays 2,
     * while 5 or -1 becomes 0.
     */
    public static int normalizeCode(int guideline) {
        if (guideline < 0 || guideline > 3) return 0;
        return guideline;
    }

    /**
     * Matches the code against each value in turn. Code 0 and any unknown code, such as 42, give
     * NONE, while 7 gives GRID.
     */
    public static GuidelineType fromCode(int code) {
        GuidelineType toReturn;
        if (code == RULE_OF_THIRDS.value) {
            toReturn = RULE_OF_THIRDS;
        } else if (code == CROSSHAIR.value) {
            toReturn = CROSSHAIR;
        } else if (code == GOLDEN_SPIRAL.value) {
            toReturn = GOLDEN_SPIRAL;
        } else if (code == TRISEC.value) {
            toReturn = TRISEC;
        } else if (code == DSLR.value) {
            toReturn = DSLR;
        } else if (code == DSLR_SIMPLE.value) {
            toReturn = DSLR_SIMPLE;
        } else if (code == GRID.value) {
            toReturn = GRID;
        } else {
            toReturn = NONE;
        }
        return toReturn;
    }
}
