/*
 * White balance modes numbered -1 to 4, with the number in the public value field.
 */
package TextUtils;

public enum WhiteBalance {
    NONE(-1),
    AUTO(0),
    CLOUDY_DAYLIGHT(1),
    DAYLIGHT(2),
    FLUORESCENT(3),
    INCANDESCENT(4);

    public final int value;

    WhiteBalance(int pValue) {
        value = pValue;
    }

    /**
     * Unmatched numbers map to AUTO rather than NONE; for example, fromValue(7) returns AUTO.
     */
    public static WhiteBalance fromValue(int pValue) {
        if (pValue == NONE.value) {
            return NONE;
        } else if (pValue == AUTO.value) {
            return AUTO;
        } else if (pValue == CLOUDY_DAYLIGHT.value) {
            return CLOUDY_DAYLIGHT;
        } else if (pValue == DAYLIGHT.value) {
            return DAYLIGHT;
        } else if (pValue == FLUORESCENT.value) {
            return FLUORESCENT;
        } else if (pValue == INCANDESCENT.value) {
            return INCANDESCENT;
        }

        return AUTO;
    }
}
