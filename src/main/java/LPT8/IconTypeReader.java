/*
 * A static helper that returns the integer type code a platform Icon reports.
 */
package LPT8;

import android.graphics.drawable.Icon;

public final class IconTypeReader {
    public static int getType(Icon icon) {
        return icon.getType();
    }
}
