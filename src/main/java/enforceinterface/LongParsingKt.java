/*
 * Parses a string into a Long in radix 2 to 36, returning null for empty input, a lone sign, a bad
 * digit or a value out of long range. Digits accumulate negatively so Long.MIN_VALUE stays
 * reachable, and the sign is flipped at the end.
 */
package enforceinterface;

import kotlin.jvm.internal.Intrinsics;

class LongParsingKt extends DoubleBase {

    public static final Long parseLongOrNull(String $this$toLongOrNull, int radix) {
        Intrinsics.checkNotNullParameter($this$toLongOrNull, "<this>");
        RadixCharsKt.checkRadix(radix);
        int length = $this$toLongOrNull.length();
        if (length == 0) {
            return null;
        }
        boolean isNegative = false;
        int start = 0;
        char firstChar = $this$toLongOrNull.charAt(0);
        // Any char at or above '0' (48) is left for digitOf to check, so letters pass here; only
        // lower chars can be a sign.
        if (Intrinsics.compare(firstChar, 48) >= 0) {
            isNegative = false;
        } else if (length == 1) {
            return null;
        } else {
            if (firstChar == '-') {
                isNegative = true;
                start = 1;
            } else if (firstChar != '+') {
                return null;
            } else {
                isNegative = false;
                start = 1;
            }
        }
        long result = 0;
        // Positive input is capped at -Long.MAX_VALUE so that negating the result cannot overflow.
        long limit = isNegative ? Long.MIN_VALUE : -9223372036854775807L;
        // This is Long.MIN_VALUE / 36, a cheap first guard for any radix; once passed, it is
        // replaced by the exact limit / radix, and passing that means overflow.
        long limitForMaxRadix = -256204778801521550L;
        for (int i = start; i < length; i++) {
            int digit2 = RadixCharsKt.digitOf($this$toLongOrNull.charAt(i), radix);
            if (digit2 < 0) {
                return null;
            }
            if (result < limitForMaxRadix) {
                if (limitForMaxRadix != -256204778801521550L) {
                    return null;
                }
                limitForMaxRadix = limit / ((long) radix);
                if (result < limitForMaxRadix) {
                    return null;
                }
            }
            long result2 = result * ((long) radix);
            long digit3 = (long) digit2;
            // Example: "9223372036854775808" in radix 10 gives -9223372036854775800 here, below
            // -9223372036854775807 + 8, so null.
            if (result2 < limit + digit3) {
                return null;
            }
            result = result2 - digit3;
        }
        return isNegative ? Long.valueOf(result) : Long.valueOf(-result);
    }

    public static Long parseLongOrNull(String $this$toLongOrNull) {
        Intrinsics.checkNotNullParameter($this$toLongOrNull, "<this>");
        return parseLongOrNull($this$toLongOrNull, 10);
    }
}
