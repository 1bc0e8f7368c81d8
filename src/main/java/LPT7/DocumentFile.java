/*
 * Abstract file handle that lets callers treat a local File and a Storage Access Framework
 * document alike. fromFile wraps a path in RawDocumentFile and fromTreeUri wraps a tree in
 * TreeDocumentFile, both as roots with no parent. The subclasses set the parent only on the
 * handles they return from createFile, createDirectory and listFiles, and getParentFile reports
 * it.
 */
package LPT7;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import storage.DocumentQueries;

import java.io.File;

public abstract class DocumentFile {
    private final DocumentFile parent;

    DocumentFile(DocumentFile parent) {
        this.parent = parent;
    }

    public static DocumentFile fromFile(File file) {
        return new RawDocumentFile(null, file);
    }

    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        // Returns null below Lollipop, the level where the tree uri APIs of DocumentsContract
        // first appear.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ? new TreeDocumentFile(null, context,
                TreeDocumentResolver.toDocumentUri(treeUri))
                : null;
    }

    /**
     * Provider type of the document, the directory type included. Null when the provider reports
     * none.
     */
    public static String getMimeType(Context context, Uri uri) {
        // Unlike getType on a directory RawDocumentFile, which returns null, this reports
        // MIME_TYPE_DIR for directories.
        return DocumentQueries.isDirectory(context, uri)
                ? DocumentsContract.Document.MIME_TYPE_DIR
                : DocumentQueries.getMimeType(context, uri);
    }

    public abstract Uri getUri();

    /**
     * Document id of a provider document. Null for plain files.
     */
    public String getIdentifier() {
        // getDocumentId throws IllegalArgumentException for a uri that is not a document uri, such
        // as the file uri of a RawDocumentFile.
        try {
            return DocumentsContract.getDocumentId(getUri());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public abstract String getName();

    public abstract String getType();

    public abstract boolean isDirectory();

    public abstract boolean isFile();

    public abstract long length();

    public abstract boolean canRead();

    public abstract boolean canWrite();

    public abstract boolean delete();

    public abstract boolean exists();

    public abstract DocumentFile createFile(String mimeType, String displayName);

    public abstract DocumentFile createDirectory(String displayName);

    public DocumentFile getParentFile() {
        return parent;
    }

    public abstract DocumentFile[] listFiles();

}
