/*
 * Maps recording speeds to integer codes and back, with fromValue comparing the input against each
 * constant's code in turn.
 */
package LoCal;

/**
 * Recording speeds with their numeric values.
 */
public enum Speed {
    NORMAL(0),
    FAST(1),
    SLOW(2);

    public final int value;

    private Speed(int value) {
        this.value = value;
    }

    public static Speed fromValue(int value) {
        if (value == NORMAL.value)
            return NORMAL;
        else if (value == FAST.value)
            return FAST;
        else if (value == SLOW.value)
            return SLOW;
        // Any unmatched code, such as 7 or -1, falls back to NORMAL.
        return NORMAL;
    }
}
