/*
 * Helpers for digits, radix and whitespace built on Character; checkRadix throws
 * IllegalArgumentException outside 2 to 36, and digitOf returns -1 for a char that is no digit in
 * that radix.
 */
package enforceinterface;

class RadixCharsKt {

    public static final int digitOf(char $this$digitOf, int radix) {
        return Character.digit((int) $this$digitOf, radix);
    }

    public static final int checkRadix(int radix) {
        if (2 <= radix ? radix < 37 : false) {
            return radix;
        }
        throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new kotlin.ranges.IntRange(2, 36));
    }

    public static final boolean isWhitespace(char $this$isWhitespace) {
        return Character.isWhitespace($this$isWhitespace) || Character.isSpaceChar($this$isWhitespace);
    }
}
