/*
 * Builds the URI of a document id inside the given document tree URI.
 */
package storage;

import android.net.Uri;
import android.provider.DocumentsContract;

public final class DocumentUris {
    public static Uri buildDocumentUri(Uri uri, String documentId) {
        return DocumentsContract.buildDocumentUriUsingTree(uri, documentId);
    }
}
