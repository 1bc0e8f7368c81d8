package storage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.io.FileNotFoundException;

/**
 * Single-column queries against a DocumentsContract provider. Each read falls back to its default
 * when the provider returns no row, a null value, or throws.
 */
public class DocumentQueries {
    DocumentQueries() {
    }

    private static String queryMimeType(Context context, Uri uri) {
        return queryStringColumn(context, uri, "mime_type", null);
    }

    /**
     * Directories report null, so a non-null type here always means a file.
     */
    public static String getMimeType(Context context, Uri uri) {
        String queryMimeType = queryMimeType(context, uri);
        return "vnd.android.document/directory".equals(queryMimeType) ? null : queryMimeType;
    }

    /**
     * 0 also stands for an unknown or unreported size.
     */
    public static long getSize(Context context, Uri uri) {
        return queryLongColumn(context, uri, "_size", 0);
    }

    public static String getDisplayName(Context context, Uri uri) {
        return queryStringColumn(context, uri, "_display_name", null);
    }

    /**
     * A missing document counts as not deleted rather than as an error.
     */
    public static boolean deleteDocument(Context context, Uri uri) {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    public static boolean isDirectory(Context context, Uri uri) {
        return "vnd.android.document/directory".equals(queryMimeType(context, uri));
    }

    public static boolean isFile(Context context, Uri uri) {
        String queryMimeType = queryMimeType(context, uri);
        return !"vnd.android.document/directory".equals(queryMimeType) && !TextUtils.isEmpty(queryMimeType);
    }

    public static boolean isWritableDocument(Context context, Uri uri) {
        // 2 is FLAG_GRANT_WRITE_URI_PERMISSION and 0 is PERMISSION_GRANTED. Without a write grant,
        // the document flags are never consulted.
        if (context.checkCallingOrSelfUriPermission(uri, 2) != 0) {
            return false;
        }
        String queryMimeType = queryMimeType(context, uri);
        int queryIntColumn = queryIntColumn(context, uri, "flags", 0);
        // An empty type means the document could not be queried.
        if (TextUtils.isEmpty(queryMimeType)) {
            return false;
        }
        // FLAG_SUPPORTS_DELETE alone is treated as writable.
        if ((queryIntColumn & 4) != 0) {
            return true;
        }
        // A directory counts as writable when it supports creating children.
        if ("vnd.android.document/directory".equals(queryMimeType) && (queryIntColumn & 8) != 0) {
            return true;
        }
        // Otherwise FLAG_SUPPORTS_WRITE decides.
        if (TextUtils.isEmpty(queryMimeType) || (queryIntColumn & 2) == 0) {
            return false;
        }
        return true;
    }

    public static boolean isReadableDocument(Context context, Uri uri) {
        // 1 is FLAG_GRANT_READ_URI_PERMISSION. A readable document also needs a non-empty type.
        if (context.checkCallingOrSelfUriPermission(uri, 1) != 0) {
            return false;
        }
        return !TextUtils.isEmpty(queryMimeType(context, uri));
    }

    /**
     * True only when the provider returns at least one row. A failed query reads as absent.
     */
    public static boolean exists(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = null;
        boolean z;
        try {
            query = contentResolver.query(uri, new String[]{"document_id"}, null, null, null);
            z = query != null && query.getCount() > 0;
        } catch (Exception e) {
            closeQuietly(query);
            return false;
        } catch (Throwable th) {
            closeQuietly(query);
            throw th;
        }
        closeQuietly(query);
        return z;
    }

    private static long queryLongColumn(Context context, Uri uri, String str, long j) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = null;
        long j2;
        try {
            query = contentResolver.query(uri, new String[]{str}, null, null, null);
            if (query == null || !query.moveToFirst() || query.isNull(0)) {
                j2 = j;
            } else {
                j2 = query.getLong(0);
            }
        } catch (Exception e) {
            closeQuietly(query);
            return j;
        } catch (Throwable th) {
            closeQuietly(query);
            throw th;
        }
        closeQuietly(query);
        return j2;
    }

    /**
     * Values outside the int range are truncated by the cast.
     */
    private static int queryIntColumn(Context context, Uri uri, String str, int i) {
        return (int) queryLongColumn(context, uri, str, (long) i);
    }

    private static String queryStringColumn(Context context, Uri uri, String str, String str2) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = null;
        String string;
        try {
            query = contentResolver.query(uri, new String[]{str}, null, null, null);
            if (query == null || !query.moveToFirst() || query.isNull(0)) {
                string = str2;
            } else {
                string = query.getString(0);
            }
        } catch (Exception e) {
            closeQuietly(query);
            return str2;
        } catch (Throwable th) {
            closeQuietly(query);
            throw th;
        }
        closeQuietly(query);
        return string;
    }

    /**
     * Runtime exceptions from close still propagate, and only checked ones are dropped.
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
