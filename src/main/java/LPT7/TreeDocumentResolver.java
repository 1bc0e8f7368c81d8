package LPT7;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;

import app.log.Logger;

import Import.TreeIds;

import storage.DocumentUris;

/**
 * Document provider calls for the documents of a granted tree.
 */
final class TreeDocumentResolver {

    /**
     * The document uri of the root of the tree.
     */
    static Uri toDocumentUri(Uri treeUri) {
        return DocumentUris.buildDocumentUri(treeUri, TreeIds.getTreeDocumentId(treeUri));
    }

    /**
     * Null when the provider creates nothing or refuses.
     */
    static Uri createChildFile(Context context, Uri parentUri, String mimeType, String displayName) {
        try {
            return DocumentCreator.createDocument(context.getContentResolver(), parentUri, mimeType, displayName);
        } catch (Exception e) {
            Logger.logError("TreeDocumentResolver", "createChildFile", "Failed to create document.", e);
            return null;
        }
    }

    static Uri createChildDirectory(Context context, Uri parentUri, String displayName) {
        return createChildFile(context, parentUri, DocumentsContract.Document.MIME_TYPE_DIR, displayName);
    }

    /**
     * The document uris of the children. Empty, never null, when the listing fails.
     */
    static Uri[] listChildren(Context context, Uri uri) {
        final ArrayList<Uri> children = new ArrayList<>();
        Cursor cursor = null;
        try {
            final Uri childrenUri = ChildDocuments.buildChildDocumentsUri(uri, DocumentsContract.getDocumentId(uri));
            cursor = context.getContentResolver().query(childrenUri,
                    new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                children.add(DocumentUris.buildDocumentUri(uri, cursor.getString(0)));
            }
        } catch (Exception e) {
            Logger.logError("TreeDocumentResolver", "listChildren", "Failed to list documents.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return children.toArray(new Uri[0]);
    }
}
