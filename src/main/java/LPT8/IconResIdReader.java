/*
 * A static helper that returns the resource identifier a platform Icon reports.
 */
package LPT8;

import android.graphics.drawable.Icon;

public final class IconResIdReader {
    public static int getResId(Icon icon) {
        return icon.getResId();
    }
}
