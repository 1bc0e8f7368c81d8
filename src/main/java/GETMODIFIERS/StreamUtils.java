package GETMODIFIERS;

import Import.MediaSource;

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
     * Tries the file provider URI, then the content URI, then the source as a URL, then the source
     * as a file path. Returns null when all of them fail. selectedUri itself must not be null.
     */
    public static InputStream openInputStream(Context ctx, MediaSource selectedUri) {

        if (selectedUri.fileProviderUri != null) {
            try {
                return ctx.getContentResolver().openInputStream(selectedUri.fileProviderUri);
            } catch (Exception ignore) {
            }
        }

        try {
            return ctx.getContentResolver().openInputStream(selectedUri.contentUri);

        } catch (Exception e) {

            try {
                // Just in case it was provided as a Image Link.
                URL imageUrl = new URL(selectedUri.source);
                return (InputStream) imageUrl.getContent();

            } catch (Exception ignore) {

                try {
                    // Just in case it was provided as a file path.
                    return new FileInputStream(selectedUri.source);

                } catch (Exception ignore2) {
                }
            }
        }

        return null;
    }
}
