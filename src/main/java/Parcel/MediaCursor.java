package Parcel;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import localObject1.AppInfo;

/**
 * Wraps a MediaStore cursor and reads its columns by name, with a default for a missing column or
 * a null value.
 */
public final class MediaCursor {

    private final Cursor cursor;

    /**
     * A null cursor gives an empty, invalid wrapper.
     */
    public MediaCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Queries every column of the given media Uri and moves to its first row.
     */
    public MediaCursor(Context context, Uri uri) {
        this.cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (this.cursor != null) {
            this.cursor.moveToFirst();
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    public boolean isOpen() {
        return cursor != null && !cursor.isClosed();
    }

    public boolean isValid() {
        return isOpen();
    }

    /**
     * True when the cursor is open and stands on a row.
     */
    public boolean hasContent() {
        return isOpen() && cursor.getCount() > 0 && !cursor.isBeforeFirst() && !cursor.isAfterLast();
    }

    public int getCount() {
        return isOpen() ? cursor.getCount() : 0;
    }

    public boolean moveToPosition(int position) {
        return isOpen() && cursor.moveToPosition(position);
    }

    public void close() {
        if (isOpen()) {
            cursor.close();
        }
    }

    private int indexOf(String column) {
        return isOpen() ? cursor.getColumnIndex(column) : -1;
    }

    public long getLong(int columnIndex) {
        return cursor.getLong(columnIndex);
    }

    public long getLong(String column, long defaultValue) {
        int index = indexOf(column);
        return (index < 0 || cursor.isNull(index)) ? defaultValue : cursor.getLong(index);
    }

    public int getInt(String column, int defaultValue) {
        int index = indexOf(column);
        return (index < 0 || cursor.isNull(index)) ? defaultValue : cursor.getInt(index);
    }

    public String getString(String column, String defaultValue) {
        int index = indexOf(column);
        return (index < 0 || cursor.isNull(index)) ? defaultValue : cursor.getString(index);
    }

    public String getString(int position, String column, String defaultValue) {
        return moveToPosition(position) ? getString(column, defaultValue) : defaultValue;
    }

    /**
     * The _id of the row at the position, or -1.
     */
    public long getId(int position) {
        return moveToPosition(position) ? getLong(MediaStore.MediaColumns._ID, -1L) : -1L;
    }

    /**
     * The position of the row with the given _id, or -1.
     */
    public int getPosition(long id) {
        for (int position = 0, count = getCount(); position < count; position++) {
            if (getId(position) == id) {
                return position;
            }
        }
        return -1;
    }

    /**
     * The current row is a capture still being written (MediaStore IS_PENDING).
     */
    public boolean isPlaceholder() {
        return getInt(MediaStore.MediaColumns.IS_PENDING, 0) == 1;
    }

    /**
     * The current row belongs to this app, or the platform keeps no owner (below Android Q).
     */
    public boolean isReadable() {
        if (indexOf(MediaStore.MediaColumns.OWNER_PACKAGE_NAME) < 0) {
            return true;
        }
        return AppInfo.getPackageName().equals(getString(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, null));
    }

    /**
     * The volume of the current row, or null below Android Q.
     */
    public static String getVolumeName(MediaCursor cursor) {
        return cursor.getString(MediaStore.MediaColumns.VOLUME_NAME, null);
    }
}
