package utils;

import android.content.Context;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.util.Map;

import app.log.Logger;

/**
 * File helpers for the media service.
 */
public final class AppUtils {

    /**
     * Writes every tag whose key is an EXIF tag name into the file; other keys, such as the
     * integer markers, are skipped.
     */
    public static void storeExifTags(final String filePath, final Map<?, ?> tags) {
        try {
            final ExifInterface exif = new ExifInterface(filePath);
            for (Map.Entry<?, ?> tag : tags.entrySet()) {
                if (tag.getKey() instanceof String && tag.getValue() != null) {
                    exif.setAttribute((String) tag.getKey(), tag.getValue().toString());
                }
            }
            exif.saveAttributes();
        } catch (Exception e) {
            Logger.logError("AppUtils", "storeExifTags", "Failed to store Exif tags.", e);
        }
    }

    /**
     * Deletes a temporary file; a missing file is not an error.
     */
    public static void removeTempFile(final Context context, final String filePath) {
        if (filePath == null) {
            return;
        }
        final File file = new File(filePath);
        if (file.exists() && !file.delete()) {
            Logger.log("AppUtils", "removeTempFile", "Failed to delete " + filePath);
        }
    }
}
