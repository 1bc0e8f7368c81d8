/*
 * Builds and checks media URIs. copyUri returns a rebuilt equal URI, and getMediaStoreUri appends
 * an item id to the external video or images table. isLocalMedia decides whether a URI points at
 * local storage by trying several StorageEntry lookups in turn.
 */
package GETMODIFIERS;

import Import.MediaType;
import Import.StorageEntry;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class MediaUris {
    public static Uri copyUri(Uri uri) {

        if (null == uri) {
            return null;
        }

        // buildUpon followed by build yields a new Uri equal to the input; a null input returns
        // null.
        Uri.Builder builder = uri.buildUpon();
        return builder.build();
    }

    public static Uri getMediaStoreUri(MediaType mediaType, long id) {
        // Only TYPE_VIDEO uses the video table; every other type, GIF included, goes to images, so
        // id 42 becomes the images URI with /42 appended.
        return Uri.withAppendedPath(MediaType.TYPE_VIDEO == mediaType ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(id));
    }

    public static boolean isLocalMedia(Context context, Uri uri, boolean follow) {
        boolean local = false;
        StorageEntry entry;

        try {
            if (null == uri || TextUtils.isEmpty(uri.toString())) {
                return false;
            }

            String uriScheme = uri.getScheme();
            // A missing scheme is treated as a bare path; any scheme other than file or content
            // returns false.
            if ( !( null == uriScheme || uriScheme.equals(ContentResolver.SCHEME_FILE) || uriScheme.equals(ContentResolver.SCHEME_CONTENT))) {
                // This is likely a HTTP [s]:// uri, assume remote.
                return false;
            }

            entry = new StorageEntry(context, uri.toString());

            // follow picks the check: true asks whether the entry exists, false whether it can be
            // read.
            local = follow ? entry.exists() : entry.canRead();
            if (local) {
                return true;
            }

            entry = new StorageEntry(context, uri.toString());

            local = follow ? entry.exists() : entry.canRead();
            if (local) {
                return true;
            }

            // Retry with the path resolved by the entry.
            entry = new StorageEntry(context, entry.getPath());

            local = follow ? entry.exists() : entry.canRead();
            if (local) {
                return true;
            }

            // The MediaStore DATA column may give a file path for a content URI; a null or empty
            // result skips this step.
            String pathFromUri = DataHelper.queryColumn(context, uri, MediaStore.MediaColumns.DATA);
            if (!TextUtils.isEmpty(pathFromUri)) {
                entry = new StorageEntry(context, pathFromUri);

                local = follow ? entry.exists() : entry.canRead();
                if (local) {
                    return true;
                }
            }

            // This is the last lookup, and its result is returned as is; an exception anywhere
            // leaves local false, because every earlier success has already returned.
            entry = LPT7.DocumentUtils.findStorageLocation(context, uri.toString());
            if (null != entry) {
                local = follow ? entry.exists() : entry.canRead();
            }

        } catch (Exception ignore) {
        }

        return local;
    }

}
