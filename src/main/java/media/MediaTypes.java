package media;

import android.content.Context;
import android.net.Uri;

/**
 * The media formats the gallery shows. The category is 0 for pictures, 1 for GIF and 2 for video,
 * the same codes as Import.MediaType.
 */
public final class MediaTypes {

    public enum MediaType {
        JPEG("image/jpeg", 0, "jpg", true),
        PNG("image/png", 0, "png", true),
        WEBP("image/webp", 0, "webp", true),
        BMP("image/bmp", 0, "bmp", true),
        HEIF("image/heif", 0, "heic", true),
        DNG("image/x-adobe-dng", 0, "dng", false),
        GIF("image/gif", 1, "gif", true),
        MP4("video/mp4", 2, "mp4", true),
        /** A capture still being written; it has no mime type of its own. */
        PLACEHOLDER(null, 0, null, false);

        public final String mimeType;
        public final int category;
        public final String extension;
        public final boolean editable;

        MediaType(String mimeType, int category, String extension, boolean editable) {
            this.mimeType = mimeType;
            this.category = category;
            this.extension = extension;
            this.editable = editable;
        }
    }

    public static final MediaType JPEG = MediaType.JPEG;
    public static final MediaType PNG = MediaType.PNG;
    public static final MediaType WEBP = MediaType.WEBP;
    public static final MediaType BMP = MediaType.BMP;
    public static final MediaType HEIF = MediaType.HEIF;
    public static final MediaType DNG = MediaType.DNG;
    public static final MediaType GIF = MediaType.GIF;
    public static final MediaType MP4 = MediaType.MP4;
    public static final MediaType PLACEHOLDER = MediaType.PLACEHOLDER;

    private static final MediaType[] ALL = {JPEG, PNG, WEBP, BMP, HEIF, DNG, GIF, MP4};

    private MediaTypes() {
    }

    /**
     * Every format that has a mime type, in query order.
     */
    public static MediaType[] all() {
        return ALL.clone();
    }

    /**
     * Null for a null or unknown mime type; case is ignored.
     */
    public static MediaType fromMimeType(String mimeType) {
        if (mimeType != null) {
            for (MediaType type : ALL) {
                if (type.mimeType.equalsIgnoreCase(mimeType)) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * The format of the mime type the content resolver reports for the Uri, or null.
     */
    public static MediaType fromUri(Context context, Uri uri) {
        return fromMimeType(context.getContentResolver().getType(uri));
    }

    public static boolean isVideo(MediaType type) {
        return type != null && type.category == 2;
    }
}
