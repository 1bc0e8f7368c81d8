/*
 * A static helper that returns the Uri a platform Icon reports for its image.
 */
package LPT8;

import android.graphics.drawable.Icon;
import android.net.Uri;

public final class IconUriReader {
    public static Uri getUri(Icon icon) {
        return icon.getUri();
    }
}
