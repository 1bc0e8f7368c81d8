/*
 * Static media helpers: an Oreo (SDK 26) API-level check and a size test for type-2 media.
 */
package Rect;

import android.os.Build;
import android.util.SparseBooleanArray;

public final class MediaSupport
{
	private final static SparseBooleanArray supportCache = new SparseBooleanArray();

	public static boolean isOreoOrNewer()
	{
		return (Build.VERSION.SDK_INT >= 26);
	}

	// Media type 2 larger than 5 GB.
	public static boolean isLargeVideo(final int media_type, final long size_bytes)
	{
		// Divides by 1024 three times: 6,000,000,000 bytes gives about 5.59, so true;
		// 5,368,709,120 gives exactly 5.0, so false; a size of zero or less is always false.
		return ((media_type == 2) && (size_bytes > 0)) ? ((size_bytes / 1.024e3f / 1.024e3f / 1.024e3f) > 5.0f) : false;
	}
}
