/*
 * Builds an adaptive-bitmap Icon whose image is loaded from a content Uri.
 */
package LPT8;

import android.graphics.drawable.Icon;
import android.net.Uri;

public final class IconUriFactory {
    public static Icon createAdaptiveIcon(Uri uri) {
        return Icon.createWithAdaptiveBitmapContentUri(uri);
    }
}
