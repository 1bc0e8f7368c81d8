package metadata;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import Import.MediaItem;
import Math.ExifReader;
import base.AppContextHolder;
import exif.ExifKeys;
import isInterface.DateUtils2;

import java.io.File;
import java.util.HashMap;

/**
 * Reads the EXIF tags that the media details dialog shows.
 */
public final class MetadataReader {

    private static final String[] TEXT_TAGS = {
            ExifKeys.ARTIST,
            ExifKeys.COPYRIGHT,
            ExifKeys.ISO,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LONGITUDE,
    };

    /**
     * Returns tag -> value; absent tags have no entry, and an unreadable file gives an empty map.
     * DATE_TIME holds the capture time in milliseconds, focal length is in mm without a needless
     * ".0", and the GPS values are the raw EXIF rationals.
     */
    public static HashMap<String, String> read(Context context, MediaItem file) {
        HashMap<String, String> details = new HashMap<>();
        Uri uri = file.uri;
        if (uri == null) {
            // A plain file path has no scheme; the content resolver needs a file:// uri for it.
            uri = file.path.startsWith(File.separator) ? Uri.fromFile(new File(file.path)) : Uri.parse(file.path);
        }
        ExifInterface exif = ExifReader.readExif(new AppContextHolder(context), uri);
        if (exif == null) {
            return details;
        }

        for (String tag : TEXT_TAGS) {
            String value = exif.getAttribute(tag);
            if (!TextUtils.isEmpty(value)) {
                details.put(tag, value.trim());
            }
        }

        double focalLength = exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, Double.NaN);
        if (!Double.isNaN(focalLength)) {
            details.put(ExifKeys.FOCAL_LENGTH, (long) focalLength == focalLength
                    ? Long.toString((long) focalLength) : Double.toString(focalLength));
        }

        // 0 means no date or an unparsable one.
        long dateTime = DateUtils2.parseDateWithOffset(
                exif.getAttribute(ExifInterface.TAG_DATETIME),
                exif.getAttribute(ExifInterface.TAG_SUBSEC_TIME));
        if (dateTime > 0) {
            details.put(ExifKeys.DATE_TIME, Long.toString(dateTime));
        }
        return details;
    }
}
