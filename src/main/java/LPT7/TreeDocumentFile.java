/*
 * DocumentFile over a Storage Access Framework document uri. Each query and change is delegated to
 * DocumentQueries or TreeDocumentResolver with the stored context and uri. Nothing is cached, so
 * every call asks the provider again. Children that are created or listed become new handles with
 * this one as parent.
 */
package LPT7;

import android.content.Context;
import android.net.Uri;

import storage.DocumentQueries;

class TreeDocumentFile extends DocumentFile {
    private final Context context;
    private final Uri uri;

    /**
     * parent is null for handles made by fromTreeUri or DocumentUtils.getDocumentFile.
     */
    TreeDocumentFile(DocumentFile parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public DocumentFile createFile(String mimeType, String displayName) {
        Uri result = TreeDocumentResolver.createChildFile(context, uri, mimeType, displayName);
        // A null uri from the resolver becomes a null handle instead of a wrapper.
        return (result != null) ? new TreeDocumentFile(this, context, result) : null;
    }

    @Override
    public DocumentFile createDirectory(String displayName) {
        Uri result = TreeDocumentResolver.createChildDirectory(context, uri, displayName);
        return (result != null) ? new TreeDocumentFile(this, context, result) : null;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getName() {
        return DocumentQueries.getDisplayName(context, uri);
    }

    @Override
    public String getType() {
        return DocumentQueries.getMimeType(context, uri);
    }

    @Override
    public boolean isDirectory() {
        return DocumentQueries.isDirectory(context, uri);
    }

    @Override
    public boolean isFile() {
        return DocumentQueries.isFile(context, uri);
    }

    @Override
    public long length() {
        return DocumentQueries.getSize(context, uri);
    }

    @Override
    public boolean canRead() {
        return DocumentQueries.isReadableDocument(context, uri);
    }

    @Override
    public boolean canWrite() {
        return DocumentQueries.isWritableDocument(context, uri);
    }

    @Override
    public boolean delete() {
        // Deletion is a single request for this uri; unlike RawDocumentFile.delete, nothing here
        // walks the children first.
        return DocumentQueries.deleteDocument(context, uri);
    }

    @Override
    public boolean exists() {
        return DocumentQueries.exists(context, uri);
    }

    @Override
    public DocumentFile[] listFiles() {
        // Relies on listChildren returning an array, possibly empty. Each child uri is wrapped
        // without any further query.
        Uri[] result = TreeDocumentResolver.listChildren(context, uri);
        DocumentFile[] resultFiles = new DocumentFile[result.length];
        for (int i = 0; i < result.length; i++) {
            resultFiles[i] = new TreeDocumentFile(this, context, result[i]);
        }
        return resultFiles;
    }
}
