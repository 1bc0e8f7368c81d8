package GETMODIFIERS;

import Import.MediaItem;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class StreamUtils {
    public StreamUtils() {
    }

    /**
     * Closes quietly. A null stream is skipped and an IOException is ignored.
     */
    public static void closeStream(OutputStream outputStream) {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException ignore) {
        }
    }

    /**
     * Like closeStream, but swallows any exception, not only IOException.
     */
    public static void closeInputStream(InputStream inputStream) {
        try {
            if (null != inputStream) {
                inputStream.close();
            }

        } catch (Exception ignore) {
        }
    }

    /**
     * Tries the MediaStore URI, then the item URI, then the path as a URL, then the path as a file
     * path. Returns null when all of them fail. selectedUri itself must not be null.
     */
    public static InputStream openInputStream(Context ctx, MediaItem selectedUri) {

        if (selectedUri.mediaStoreUri != null) {
            try {
                return ctx.getContentResolver().openInputStream(selectedUri.mediaStoreUri);
            } catch (Exception ignore) {
            }
        }

        try {
            return ctx.getContentResolver().openInputStream(selectedUri.uri);

        } catch (Exception e) {

            try {
                // Just in case it was provided as a Image Link.
                URL imageUrl = new URL(selectedUri.path);
                return (InputStream) imageUrl.getContent();

            } catch (Exception ignore) {

                try {
                    // Just in case it was provided as a file path.
                    return new FileInputStream(selectedUri.path);

                } catch (Exception ignore2) {
                }
            }
        }

        return null;
    }
}
