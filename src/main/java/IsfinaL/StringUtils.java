package IsfinaL;

import android.text.TextUtils;

import java.util.Locale;

public final class StringUtils {

    /** Multiplication sign (×). */
    public static final String MULTIPLY_SIGN = Character.toString((char) 0xD7);

    /** Same as TextUtils#isEmpty. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String nullIfEmpty(String text) {
        // Null and "" both map to null; any other input is returned as the same instance.
        if (isEmpty(text)) return null;
        return text;
    }

    public static String nullToEmpty(String text) {
        // Null and "" both map to ""; any other input is returned as the same instance.
        if (isEmpty(text)) return "";
        return text;
    }

    /**
     * Repeats a given string n times
     * @param text the text to repeat
     * @param repeats the number of times to repeat the text
     * @return the repeated text
     */
    public static String repeat(String text, int repeats) {
        // Builds a string of `repeats` NUL chars and replaces each with text, so repeat("ab", 3)
        // gives "ababab" and 0 gives "". A negative count throws NegativeArraySizeException.
        return new String(new char[repeats]).replace("\0", text);
    }


    /** Returns true if text is null, length 0, or all characters are whitespace */
    public static boolean isBlank(CharSequence text) {
        if (text == null || isEmpty(text)) {
            return true;
        }
        final int len = text.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Repeats a given string n times and trims the last delimiter off the result.
     * Can be used to repeat a string with a delimiter between the repeats, but without having
     * the delimiter at the end of the repeated returned string.
     * E.g. repeatAndTrim("a", ", ", 3) returns "a, a, a"
     * @param repeatMe the text to repeat
     * @param delimiter the string placed between the repeats
     * @param repeats the number of times to repeat the text
     * @return the repeated text
     */
    public static String repeatAndTrim(
            String repeatMe, String delimiter, int repeats) {
        String repeated =
                new String(new char[repeats]).replace("\0", repeatMe + delimiter);
        // Cuts exactly one delimiter length off the end. With 0 repeats and a non-empty delimiter,
        // the end index goes negative, so callers need repeats of at least 1.
        return repeated.substring(0, repeated.length() - delimiter.length());
    }

    public static boolean isRtl() {
        // Uses the default locale, not a view's resolved layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == android.util.LayoutDirection.RTL;
    }
}
