/*
 * Returns a sans-serif typeface for a small integer style code, creating each one once and keeping
 * it in a static cache. Codes 0 to 3 select normal, bold, italic and bold italic of the regular
 * family, and 4 and 5 select normal and bold of the light family.
 */
package get;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

public final class Typefaces {

    private static final SparseArray<Typeface> cache = new SparseArray<>();

    public static Typeface getTypeface(final Context context, final int typeInt) {
        Typeface typeface = cache.get(typeInt);
        if (typeface != null) {
            return typeface;
        }
        if (typeInt == 0) {
            typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        } else if (typeInt == 1) {
            typeface = Typeface.create("sans-serif", Typeface.BOLD);
        } else if (typeInt == 2) {
            typeface = Typeface.create("sans-serif", Typeface.ITALIC);
        } else if (typeInt == 3) {
            typeface = Typeface.create("sans-serif", Typeface.BOLD_ITALIC);
        } else if (typeInt == 4) {
            typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        } else if (typeInt == 5) {
            typeface = Typeface.create("sans-serif-light", Typeface.BOLD);
        } else {
            // Any other code throws before anything is cached, so a bad code never leaves an
            // entry.
            throw new IllegalArgumentException("Unhandled font type: " + typeInt);
        }
        cache.put(typeInt, typeface);
        return typeface;
    }
}
