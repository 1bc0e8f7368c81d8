/*
 * Answers questions about one document URI by querying a single column of its content provider at
 * a time: MIME type, size, display name, flags or document id. The public helpers rely on
 * queryStringColumn, queryLongColumn or a similar single-row query in exists. Each opens a cursor,
 * reads only the first column of the first row and closes the cursor. Each falls back to a
 * caller-given default when the cursor is null or empty, the value is SQL null, or the query
 * throws. The type checks compare against the directory MIME type, so a directory gives a null
 * getMimeType, a true isDirectory and a false isFile. The permission checks test the caller's URI
 * grant before any query runs.
 */
package storage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.io.FileNotFoundException;

public class DocumentQueries {
    /**
     * Package-private, and every member is static, so an instance would carry no state.
     */
    DocumentQueries() {
    }

    private static String queryMimeType(Context context, Uri uri) {
        return queryStringColumn(context, uri, "mime_type", null);
    }

    public static String getMimeType(Context context, Uri uri) {
        String mimeType = queryMimeType(context, uri);
        // A directory's MIME type is mapped to null, so callers get a type only for
        // non-directories, the same null they get when the query fails.
        return "vnd.android.document/directory".equals(mimeType) ? null : mimeType;
    }

    public static long getSize(Context context, Uri uri) {
        // Gives 0 both for an empty file and when the size is unknown, null or the query fails, so
        // 0 does not prove the document is empty.
        return queryLongColumn(context, uri, "_size", 0);
    }

    public static String getDisplayName(Context context, Uri uri) {
        return queryStringColumn(context, uri, "_display_name", null);
    }

    public static boolean deleteDocument(Context context, Uri uri) {
        try {
            // A missing document surfaces as FileNotFoundException and is reported as false, the
            // same as a provider that returns false.
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    public static boolean isDirectory(Context context, Uri uri) {
        return "vnd.android.document/directory".equals(queryMimeType(context, uri));
    }

    public static boolean isFile(Context context, Uri uri) {
        String mimeType = queryMimeType(context, uri);
        // Needs a non-empty type besides not being a directory, so the null from a failed query
        // makes a URI neither file nor directory.
        return !"vnd.android.document/directory".equals(mimeType) && !TextUtils.isEmpty(mimeType);
    }

    public static boolean isWritableDocument(Context context, Uri uri) {
        // Without a write grant, the document flags are never consulted.
        if (context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String mimeType = queryMimeType(context, uri);
        // A failed or null flags query yields 0, so no flag test below can pass.
        int flags = queryIntColumn(context, uri, "flags", 0);
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        // Any document the provider lets the caller delete counts as writable, whatever its other
        // flags.
        if ((flags & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0) {
            return true;
        }
        // A directory that accepts new children counts as writable even if it cannot be deleted.
        if ("vnd.android.document/directory".equals(mimeType) && (flags & DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0) {
            return true;
        }
        // Otherwise only the write flag decides; e.g. flags holding just FLAG_SUPPORTS_WRITE reach
        // this test and give true.
        if (TextUtils.isEmpty(mimeType) || (flags & DocumentsContract.Document.FLAG_SUPPORTS_WRITE) == 0) {
            return false;
        }
        return true;
    }

    public static boolean isReadableDocument(Context context, Uri uri) {
        // A readable document also needs a non-empty type.
        if (context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return !TextUtils.isEmpty(queryMimeType(context, uri));
    }

    public static boolean exists(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        boolean found;
        try {
            // Only the document_id column is projected; the document exists if the provider
            // returns at least one row.
            cursor = contentResolver.query(uri, new String[]{"document_id"}, null, null, null);
            found = cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            closeQuietly(cursor);
            return false;
        } catch (Throwable th) {
            closeQuietly(cursor);
            throw th;
        }
        closeQuietly(cursor);
        return found;
    }

    private static long queryLongColumn(Context context, Uri uri, String column, long defaultValue) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        long value;
        try {
            cursor = contentResolver.query(uri, new String[]{column}, null, null, null);
            // moveToFirst fails on an empty cursor, so zero rows, a null cursor and an SQL null
            // all give the default.
            if (cursor == null || !cursor.moveToFirst() || cursor.isNull(0)) {
                value = defaultValue;
            } else {
                value = cursor.getLong(0);
            }
        } catch (Exception e) {
            closeQuietly(cursor);
            return defaultValue;
        } catch (Throwable th) {
            closeQuietly(cursor);
            throw th;
        }
        closeQuietly(cursor);
        return value;
    }

    private static int queryIntColumn(Context context, Uri uri, String column, int defaultValue) {
        // Narrows the long result with a plain Java cast, keeping its low 32 bits; the int default
        // passes through unchanged.
        return (int) queryLongColumn(context, uri, column, defaultValue);
    }

    private static String queryStringColumn(Context context, Uri uri, String column, String defaultValue) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        String value;
        try {
            cursor = contentResolver.query(uri, new String[]{column}, null, null, null);
            if (cursor == null || !cursor.moveToFirst() || cursor.isNull(0)) {
                value = defaultValue;
            } else {
                value = cursor.getString(0);
            }
        } catch (Exception e) {
            closeQuietly(cursor);
            return defaultValue;
        } catch (Throwable th) {
            closeQuietly(cursor);
            throw th;
        }
        closeQuietly(cursor);
        return value;
    }

    /**
     * A null is ignored, so callers can pass a cursor that was never opened; checked exceptions
     * from close are swallowed, runtime ones propagate.
     */
    private static void closeQuietly(AutoCloseable autoCloseable) {
        if (autoCloseable != null) {
            try {
                autoCloseable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e2) {
            }
        }
    }
}
