/*
 * Reads an image's pixel width and height from a content Uri by decoding bounds only, returning
 * null when the stream can't be opened or decoded or reports no size, and logging any exception.
 */
package get;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public final class ImageFactory {

    public static ResolutionFormatter.Dimensions loadImageSize(base.AppContextHolder gallery, Uri uri) {
        InputStream is = null;
        ResolutionFormatter.Dimensions result = null;
        try {
            try {
                is = gallery.appContext.getContentResolver().openInputStream(uri);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding fills outWidth and outHeight without allocating a bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);

                // A failed decode leaves the sizes at 0 or below, so the result stays null.
                if (options.outWidth > 0 && options.outHeight > 0) {
                    result = new ResolutionFormatter.Dimensions(options.outWidth, options.outHeight);
                }
            } catch (Exception ex) {
                app.log.Logger.logError("ImageFactory", "getSize", "Failed to decode image size from Uri.", ex);
            }
        } finally {
            // Runs whether or not decoding threw, including when is was never assigned.
            GETMODIFIERS.StreamUtils.closeInputStream(is);
        }

        return result;
    }

}
