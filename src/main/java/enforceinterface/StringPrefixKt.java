/*
 * Prefix and region tests on strings. Null arguments throw through Intrinsics; otherwise the work
 * goes to String.startsWith or String.regionMatches, using the case-insensitive form only when
 * ignoreCase is set.
 */
package enforceinterface;

import kotlin.jvm.internal.Intrinsics;

class StringPrefixKt extends LongParsingKt {

    public static boolean startsWith(String $this$startsWith, String prefix, boolean ignoreCase, int i, Object obj) {
        // Bit 2 of the mask marks ignoreCase as omitted, so it falls back to false; a mask of 2
        // makes the test case-sensitive whatever value was passed.
        if ((i & 2) != 0) {
            ignoreCase = false;
        }
        return startsWith($this$startsWith, prefix, ignoreCase);
    }

    public static final boolean startsWith(String $this$startsWith, String prefix, boolean ignoreCase) {
        Intrinsics.checkNotNullParameter($this$startsWith, "<this>");
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        return !ignoreCase ? $this$startsWith.startsWith(prefix) : regionMatches($this$startsWith, 0, prefix, 0, prefix.length(), ignoreCase);
    }

    public static final boolean regionMatches(String $this$regionMatches, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
        Intrinsics.checkNotNullParameter($this$regionMatches, "<this>");
        Intrinsics.checkNotNullParameter(other, "other");
        return !ignoreCase ? $this$regionMatches.regionMatches(thisOffset, other, otherOffset, length) : $this$regionMatches.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }
}
