package aUx;

import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mediastore.MediaStoreUris;
import IsfinaL.StringUtils;

/**
 * A media item.
 */
public final class MediaItem {

    //region Fields ==================================================================================

    // Container for cursor data at an index in the parent cursor not necessarily equal to the
    // index in the media item list.
    public final int position;                      // index in the parent cursor
    public final long id;                           // _id column of MediaStore row
    public final long dateTaken;                    // MediaStore.Images.Media.DATE_TAKEN value
    public final long dateModified;                 // MediaStore.Images.Media.DATE_MODIFIED value
    public final long size;                         // the size, in bytes, of the corresponding file
    public final Uri uri;                           // the content provider URI of the image
    public final int orientation;
    public final boolean readable;
    public final boolean special;
    public final boolean inCameraBucket;
    private final String title;                     // MediaStore.Images.Media.TITLE value
    public final media.MediaTypes.MediaType type;

    private int flags = 0;

    //endregion ==================================================================================

    //region Constructor =============================================================================
    private MediaItem(int position,
                      long id,
                      Uri uri,
                      String title,
                      long dateTaken,
                      long dateModified,
                      media.MediaTypes.MediaType type,
                      int orientation,
                      long size,
                      boolean special,
                      boolean readable,
                      boolean inCameraBucket) {

        this.position = position;
        this.id = id;
        this.uri = uri;
        this.title = title;
        this.dateTaken = dateTaken;
        this.dateModified = dateModified;
        this.type = type;
        this.orientation = orientation;
        this.size = size;
        this.readable = readable;
        this.special = special;
        this.inCameraBucket = inCameraBucket;
    }

    //endregion ==================================================================================

    //region Public methods ==========================================================================

    /**
     * Fabricates a media item from the data in the cursor at the specified positions.
     *
     * @param cursor    the MediaStore cursor.
     * @param position  the position of the data in the cursor.
     * @return  a new <code>MediaItem</code>, or null if there was a problem reading the cursor.
     */
    public synchronized static MediaItem fromCursor(Parcel.MediaCursor cursor, int position) {
        // A negative position is a caller error and throws, while a closed cursor returns null.
        if (position < 0) throw new IllegalArgumentException("Requested position must be >= 0.");
        if (!cursor.isOpen()) return null;

        MediaItem item = null;
        // If the cursor cannot move to the position, no item is built and null is returned.
        if (cursor.moveToPosition(position)) {

            long id = cursor.getLong(MediaStore.MediaColumns._ID, -1);
            long dateTaken = cursor.getLong(MediaStore.Images.Media.DATE_TAKEN, 0);
            long dateModified = cursor.getLong(MediaStore.Images.Media.DATE_MODIFIED, 0);

            // Check if this is a placeholder cell.
            if (cursor.isPlaceholder()) {
                media.MediaTypes.MediaType placeholder = media.MediaTypes.PLACEHOLDER;
                Uri uri = MediaStoreUris.buildMediaUri(id, placeholder);
                // Placeholder items have an empty title, zero orientation and size, and are always
                // marked special, readable and in the camera bucket.
                item = new MediaItem(position,
                        id,
                        uri,
                        "",
                        dateTaken,
                        dateModified,
                        placeholder,
                        0,
                        0L,
                        true,
                        true,
                        true);

            } else { // Not a placeholder.
                media.MediaTypes.MediaType type = media.MediaTypes.fromMimeType(cursor.getString(
                        MediaStore.Images.Media.MIME_TYPE,
                        null));

                // A MIME type that maps to no media type yields no item, so the method returns
                // null for that row.
                if (type != null) {
                    String title = cursor.getString(MediaStore.Images.Media.TITLE, null);
                    // Normalised so a non-placeholder item's title is never null.
                    if (StringUtils.isEmpty(title)) title = "";
                    long size = cursor.getLong(MediaStore.Images.Media.SIZE, 0);

                    Uri contentUri = MediaStoreUris.buildMediaUri(id, type);

                    boolean isReadable = cursor.isReadable();

                    String bucketName = cursor.getString(
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            null);

                    // Only a bucket display name equal to the app name, ignoring case, counts as
                    // the camera bucket; a null or empty name is false.
                    boolean inCameraBucket = !StringUtils.isEmpty(bucketName) &&
                            localObject1.AppInfo.getAppName()
                                    .compareToIgnoreCase(bucketName) == 0;

                    int orientation = 0;
                    // Only category 0 reads the orientation column; every other category keeps 0
                    // before normalising.
                    if (type.category == 0) {
                        orientation = cursor.getInt(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                    }

                    item = new MediaItem(position,
                            id,
                            contentUri,
                            title,
                            dateTaken,
                            dateModified,
                            type,
                            Focus.RotationAngle.fromDegrees(orientation).degrees,
                            size,
                            false,
                            isReadable,
                            inCameraBucket);
                }
            }
        }

        return item;
    }

    /**
     * Title is not compared, so items that differ only in title are equal.
     */
    @Override
    public boolean equals(@Nullable Object o) {

        // Equal if the items are the same instance or (different instances that have matching
        // cursor position and data).

        if (o instanceof MediaItem) {
            MediaItem mi = (MediaItem) o;
            if ((mi.position == this.position) &&
                mi.id == this.id &&
                mi.uri.compareTo(this.uri) == 0 &&
                mi.type == this.type &&
                mi.dateTaken == this.dateTaken &&
                mi.dateModified == this.dateModified &&
                mi.orientation == this.orientation &&
                mi.size == this.size &&
                mi.readable == this.readable &&
                mi.special == this.special &&
                mi.inCameraBucket == this.inCameraBucket) {

                return true;

            } else {
                return false;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Sums the fields as a long and truncates to int. Position and type are left out, which
        // stays consistent with equals because every field summed is also compared there. For
        // example, id 5 and size 100 add 105 to the total.
        return (int) (uri.hashCode() +
                id +
                dateTaken +
                dateModified +
                orientation +
                size +
                (readable ? 1 : 0) +
                (special ? 1 : 0) +
                (inCameraBucket ? 1 : 0));
    }

    @NonNull
    @Override
    public String toString() {
        return position + ", " + type.toString() + ", " + uri.toString();
    }

    //endregion ==================================================================================

}
