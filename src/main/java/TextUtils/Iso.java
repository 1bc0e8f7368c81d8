/*
 * Maps ISO settings to the strings used for them: "auto" or a number from "50" to "6400".
 */
package TextUtils;

import android.text.TextUtils;

public enum Iso {
    ISO_AUTO("auto"),
    ISO_50("50"),
    ISO_100("100"),
    ISO_200("200"),
    ISO_400("400"),
    ISO_800("800"),
    ISO_1200("1200"),
    ISO_1600("1600"),
    ISO_2000("2000"),
    ISO_2400("2400"),
    ISO_3200("3200"),
    ISO_6400("6400"),
    /**
     * Shares "800" with ISO_800, and fromValue checks ISO_800 first, so fromValue never returns
     * ISO_DEFAULT.
     */
    ISO_DEFAULT("800");

    public final String value;

    Iso(String pValue) {
        value = pValue;
    }

    /**
     * A null, empty or unmatched string gives ISO_AUTO. For example, "AUTO" matches because "auto"
     * is compared ignoring case.
     */
    public static Iso fromValue(String pValue) {
        if (TextUtils.isEmpty(pValue)) {
            return ISO_AUTO;
        } else if (pValue.compareToIgnoreCase(ISO_AUTO.value) == 0) {
            return ISO_AUTO;
        } else if (pValue.compareTo(ISO_50.value) == 0) {
            return ISO_50;
        } else if (pValue.compareTo(ISO_100.value) == 0) {
            return ISO_100;
        } else if (pValue.compareTo(ISO_200.value) == 0) {
            return ISO_200;
        } else if (pValue.compareTo(ISO_400.value) == 0) {
            return ISO_400;
        } else if (pValue.compareTo(ISO_800.value) == 0) {
            return ISO_800;
        } else if (pValue.compareTo(ISO_1200.value) == 0) {
            return ISO_1200;
        } else if (pValue.compareTo(ISO_1600.value) == 0) {
            return ISO_1600;
        } else if (pValue.compareTo(ISO_2000.value) == 0) {
            return ISO_2000;
        } else if (pValue.compareTo(ISO_2400.value) == 0) {
            return ISO_2400;
        } else if (pValue.compareTo(ISO_3200.value) == 0) {
            return ISO_3200;
        } else if (pValue.compareTo(ISO_6400.value) == 0) {
            return ISO_6400;
        }

        return ISO_AUTO;
    }
}
