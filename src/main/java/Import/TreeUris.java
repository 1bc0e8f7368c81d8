package Import;

import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Utility wrapper to generate tree-based SAF uris.
 */
public final class TreeUris
{
	/**
	 * Builds a tree uri from a provider authority and tree document id.
	 */
	public static Uri buildTreeDocumentUri(final String authority, final String tree_id)
	{
		return DocumentsContract.buildTreeDocumentUri(authority, tree_id);
	}
}
