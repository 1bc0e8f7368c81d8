/*
 * Creates a platform adaptive-bitmap Icon from a Bitmap through one static call.
 */
package LPT8;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public final class AdaptiveBitmapIconFactory {
    public static Icon createBitmapIcon(Bitmap bitmap) {
        return Icon.createWithAdaptiveBitmap(bitmap);
    }
}
