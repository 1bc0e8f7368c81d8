package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import Import.StorageLocation;

import LPT7.DocumentUtils;

/**
 * Applies the folder a user picked for a storage location.
 */
public final class MediaFolderResult
{
	private MediaFolderResult()
	{
	}

	/**
	 * Only an accepted pick is applied; its grant is kept and the folder stored for the location
	 * with the given id.
	 */
	public static void onActivityResult(final Context context, final int locationId, final int resultCode, final Intent data)
	{
		if (resultCode != Activity.RESULT_OK || data == null)
		{
			return;
		}
		DocumentUtils.persistPermissions(context, data, StorageLocation.fromId(locationId));
	}
}
