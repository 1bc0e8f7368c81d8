/*
 * Provides small content-provider helpers. queryColumn reads one string column from the first row
 * a URI returns and closes the cursor through closeCursor on every path. getDefaultMediaUri picks
 * the external MediaStore table selected by a platform flag.
 */
package GETMODIFIERS;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class DataHelper {
    public DataHelper() {
    }

    /**
     * Returns null when the provider gives no cursor or no rows, lacks the column, or throws.
     */
    static String queryColumn(Context context, Uri uri, String columnName) {
        Cursor cursor = null;

        try {
            String[] projection = { columnName };
            cursor = context.getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(columnName);
                return cursor.getString(columnIndex);
            }
        } catch (Exception ignore) {
            // Ignore errors, just return null
        } finally {
            closeCursor(cursor);
        }

        return null;
    }

    public static void closeCursor(Cursor cursor) {
        try {
            // Null or already-closed cursors are skipped, and a failure while closing is only
            // logged.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            app.log.Logger.logError("DataHelper", "closeCursor", "Error closing cursor.", e);
        }
    }

    public static Uri getDefaultMediaUri() {
        // True selects the Files table, which lists all media kinds rather than images only.
        if (system.PlatformFlags.useFilesUri) {
            return MediaStore.Files.getContentUri("external");

        } else {
            // Images only.
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
    }
}
