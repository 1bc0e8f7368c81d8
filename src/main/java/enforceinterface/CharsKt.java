/*
 * Compares two chars exactly or, when ignoreCase is set, through their upper-case and then
 * lower-case forms.
 */
package enforceinterface;

class CharsKt extends RadixCharsKt {

    public static final boolean equals(char $this$equals, char other, boolean ignoreCase) {
        boolean z = false;
        if ($this$equals == other) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char upperCharOther = Character.toUpperCase($this$equals);
        char upperCharOther2 = Character.toUpperCase(other);
        if (upperCharOther == upperCharOther2) {
            return true;
        }
        // Lower-casing the upper-case forms catches characters whose upper-case mappings differ
        // but share a lower case.
        if (Character.toLowerCase(upperCharOther) == Character.toLowerCase(upperCharOther2)) {
            z = true;
        }
        return z;
    }
}
