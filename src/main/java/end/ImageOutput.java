/*
 * Writes a byte array either to a given output stream or to a content Uri. Each method returns
 * true only when the write and the flush finish without an exception; an error is logged and
 * yields false. Both methods close the underlying stream in finally, so a stream passed to
 * writeToStream cannot be reused afterwards.
 */
package end;

import GETMODIFIERS.StreamUtils;

import android.content.Context;
import android.net.Uri;

import app.log.Logger;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

public class ImageOutput {

    public static boolean writeToStream(Context context, byte[] bytes, OutputStream outputStream) {
        boolean success = false;
        try {
            BufferedOutputStream oStream = new BufferedOutputStream(outputStream);
            oStream.write(bytes);
            // The flush is needed because only the underlying stream gets closed, not the buffered
            // wrapper, so any bytes still in the buffer would otherwise never be written.
            oStream.flush();
            success = true;
        } catch (Exception ex) {
            Logger.logError("ImageOutput", "saveJpeg", "Error saving JPEG storage entry.", ex);
        } finally {
            StreamUtils.closeStream(outputStream);
        }
        return success;
    }

    public static boolean writeToUri(Context context, byte[] bytes, Uri uri) {
        boolean success = false;
        OutputStream i = null;
        try {
            i = context.getContentResolver().openOutputStream(uri);
            // A null stream from the resolver leaves success false without logging anything.
            if (i != null) {
                BufferedOutputStream bos = new BufferedOutputStream(i);
                bos.write(bytes);
                bos.flush();
                success = true;
            }
        } catch (Exception ex) {
            Logger.logError("ImageOutput", "saveJpeg", "Error saving JPEG storage entry.", ex);
        } finally {
            StreamUtils.closeStream(i);
        }
        return success;
    }
}
