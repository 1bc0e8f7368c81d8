package Import;

import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Small helper exposing the document-tree id used by platform DocumentsContract.
 */
public final class TreeIds
{
	/**
	 * Expects a tree uri; the platform call throws for other uris.
	 */
	public static String getTreeDocumentId(final Uri tree_uri)
	{
		return DocumentsContract.getTreeDocumentId(tree_uri);
	}
}
