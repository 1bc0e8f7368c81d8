/*
 * A static helper that returns the resource package name a platform Icon reports.
 */
package LPT8;

import android.graphics.drawable.Icon;

public final class IconResPackageReader {
    public static String getResPackage(Icon icon) {
        return icon.getResPackage();
    }
}
