/*
 * Reads EXIF data from an image content URI. openStream asks for the original file through
 * MediaStore.setRequireOriginal on API 29 and later, and falls back to the plain URI. readExif
 * parses the whole header, and readTransform reduces it to an orientation code. Streams opened
 * here are closed quietly in a finally block, and failures end in null or in the default code 1
 * instead of an exception.
 */
package Math;

import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import util.FileCloser;

import base.AppContextHolder;

import java.io.FileNotFoundException;
import java.io.InputStream;

import app.log.Logger;

public final class ExifReader {
    private static InputStream openStream(AppContextHolder contextHolder, Uri imageUri) throws FileNotFoundException {
        InputStream stream;
        // setRequireOriginal exists only from API 29 on. If opening the original fails, the error
        // is logged and the plain URI is tried next.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                stream = contextHolder.appContext.getContentResolver().openInputStream(MediaStore.setRequireOriginal(imageUri));
                return stream;
            } catch (Exception originalLoadException) {
                Logger.logError("ExifReader", "getInputStream", "Failed to get original EXIF.", originalLoadException);
            }
        }
        return contextHolder.appContext.getContentResolver().openInputStream(imageUri);
    }

    private static int readTransformFromStream(InputStream stream) {
        try {
            return getTransform(new ExifInterface(stream));
        } catch (Throwable ex) {
            Logger.logError("ExifReader", "getTransform", "Failed to read EXIF transform from stream.", ex);
            // 1 is the EXIF orientation value for normal, and it serves as the fallback
            // throughout.
            return 1;
        }
    }

    public static ExifInterface readExif(AppContextHolder contextHolder, Uri imageUri) {
        InputStream stream = null;
        try {
            stream = openStream(contextHolder, imageUri);
            // A null stream or any parse error yields null, and nothing is logged.
            return stream != null ? new ExifInterface(stream) : null;
        } catch (Throwable ex) {
            return null;
        } finally {
            FileCloser.closeQuietly(stream);
        }
    }

    public static int readTransform(AppContextHolder contextHolder, Uri imageUri) {
        InputStream stream = null;
        try {
            stream = openStream(contextHolder, imageUri);
            return stream != null ? readTransformFromStream(stream) : 1;
        } catch (Throwable ex) {
            Logger.logError("ExifReader", "getTransform", "Failed to read EXIF transform from Uri.", ex);
            return 1;
        } finally {
            FileCloser.closeQuietly(stream);
        }
    }

    public static int getTransform(ExifInterface exif) {
        try {
            // Values 2 through 8 pass through unchanged. The missing-tag default of 1 and any
            // value outside 1 to 8, for example 0 or 9, return 1.
            switch (exif.getAttributeInt("Orientation", 1)) {
                case 2:
                    return 2;
                case 3:
                    return 3;
                case 4:
                    return 4;
                case 5:
                    return 5;
                case 6:
                    return 6;
                case 7:
                    return 7;
                case 8:
                    return 8;
                default:
                    return 1;
            }
        } catch (Throwable ex) {
            Logger.logError("ExifReader", "getTransform", "Failed to read EXIF transform.", ex);
            return 1;
        }
    }
}
