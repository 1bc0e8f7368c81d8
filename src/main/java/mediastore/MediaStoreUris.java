package mediastore;

import IsfinaL.StringUtils;

import storage.StorageUtils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * MediaStore related utilities
 */

public final class MediaStoreUris {

    // Lazily built Uri matcher used to determine the media type of a content Uri.
    private static UriMatcher uriMatcher;

    //==============================================================================================
    // Public constant Uris
    //==============================================================================================
    // Base media Uri
    public static final Uri FILES_URI;

    // _media_deleted_ Uri below the base media Uri.
    public static final Uri DELETED_URI;

    // _new_media_raw_ Uri below the base media Uri.
    public static final Uri NEW_MEDIA_URI;

    static {
        // Files collection of the "external" volume; the two Uris below each add one path segment
        // to it.
        FILES_URI = MediaStore.Files.getContentUri("external");
        DELETED_URI = Uri.withAppendedPath(FILES_URI, "_media_deleted_");
        NEW_MEDIA_URI = Uri.withAppendedPath(FILES_URI, "_new_media_raw_");
    }

    /**
     * A missing scheme or authority yields false.
     */
    public static boolean isMediaUri(final Uri uri) {
        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

    /**
     * Returns id associated with the Uri, if available.
     *
     * @return media id or -1, if the Uri carries no id.
     */
    public static long getMediaId(final Uri mediaUri) {
        // For example ".../media/42" gives 42; a non-numeric last segment ends in the catch and
        // yields -1.
        try {
            // returns -1 if ID not available in the Uri
            return ContentUris.parseId(mediaUri);
        } catch (NumberFormatException | UnsupportedOperationException e) {
            return -1;
        }
    }

    public static Uri buildMediaUri(final long mediaId,
                                    final media.MediaTypes.MediaType mediaFormat) {
        final Uri mediaUri;

        switch (mediaFormat.category) {
            case 2:
                mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case 0:
                // Category 0 covers HEIF as well as other pictures; only HEIF without scoped
                // storage, which older MediaStore keeps as a generic file, uses the Files collection.
                if (mediaFormat == media.MediaTypes.HEIF
                        && !StorageUtils.isScopedStorageEnabled()) {
                    mediaUri = MediaStoreUris.FILES_URI;
                } else {
                    mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                break;
            default:
                // Any other category is accepted only for GIF; every other format throws.
                if (mediaFormat != media.MediaTypes.GIF) {
                    throw new UnsupportedOperationException("Unable to build Uri. Unhandled media format: "
                            + mediaFormat.toString());
                }
                mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
        }

        // mediaId is not checked; for example 42 appends "/42", and -1 appends "/-1".
        return Uri.withAppendedPath(mediaUri, Long.toString(mediaId));
    }

    /**
     * Get Uri match type: 102 for images, 103 for videos, 101 for generic files.
     */
    public static int getMatchType(final Uri uri) {
        if (uriMatcher == null) {
            // Uris matching none of the patterns below yield NO_MATCH, which is -1.
            UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
            String uriPath;

            uriPath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath();
            // A blank collection path is skipped, so that type can then never match.
            if (!StringUtils.isBlank(uriPath)) {
                // "#" matches only a numeric segment, so a collection Uri without an id does not
                // match.
                matcher.addURI(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority(),
                        uriPath + "/#", 102);
            }

            uriPath = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.getPath();
            if (!StringUtils.isBlank(uriPath)) {
                matcher.addURI(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.getAuthority(),
                        uriPath + "/#", 103);
            }

            uriPath = MediaStoreUris.FILES_URI.getPath();
            if (!StringUtils.isBlank(uriPath)) {
                matcher.addURI(MediaStoreUris.FILES_URI.getAuthority(),
                        uriPath + "/#", 101);
            }

            uriMatcher = matcher;
        }

        return uriMatcher.match(uri);
    }
}
