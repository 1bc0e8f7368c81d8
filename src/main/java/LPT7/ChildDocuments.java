/*
 * Thin wrapper that builds the child-documents uri of a document inside a granted tree uri.
 */
package LPT7;

import android.net.Uri;
import android.provider.DocumentsContract;

public final class ChildDocuments {

    public static Uri buildChildDocumentsUri(Uri treeUri, String documentId) {
        return DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, documentId);
    }
}
