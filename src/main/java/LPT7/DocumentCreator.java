/*
 * Passes straight through to DocumentsContract.createDocument, creating a named document of the
 * given MIME type under a parent document and passing on its FileNotFoundException.
 */
package LPT7;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;

public final class DocumentCreator {

    public static Uri createDocument(
            ContentResolver resolver, Uri parentDocumentUri, String mimeType, String displayName)
            throws java.io.FileNotFoundException {
        return DocumentsContract.createDocument(resolver, parentDocumentUri, mimeType, displayName);
    }
}
