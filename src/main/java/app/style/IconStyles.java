package app.style;

import android.content.Context;
import android.graphics.drawable.Drawable;

import IsfinaL.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for managing and providing icons based on a key.
 */
public final class IconStyles {


	/**
	 * Represents an icon entry containing a drawable and its associated label.
	 */
	public static final class IconEntry {
		public String label;
		public Drawable drawable;
	}


	/**
	 * Retrieves the media types shown for an album. The key is currently not used.
	 *
	 * @param key The album key.
	 * @return Every media type that has a mime type.
	 */
	public static media.MediaTypes.MediaType[] getIcons(final String key) {
		// Every key, including null, gets the same type array.
		return media.MediaTypes.all();
	}

	/**
	 * Determines if the given key represents a special icon key.
	 *
	 * @param key The icon key to check.
	 * @return True if the key is special, false otherwise.
	 */
	public static boolean isSpecialKey(final String key) {
		if (StringUtils.isEmpty(key)) {
			return false;
		}
		// getKeyIndex always returns 0, so only "loc" and "all" count as special. Null or empty
		// keys already returned false above.
		return "loc".equals(key) || "all".equals(key) || getKeyIndex(key) != 0;
	}

	/**
	 * Retrieves the index associated with the given key.
	 *
	 * @param key The icon key to retrieve the index for.
	 * @return Always 0.
	 */
	public static int getKeyIndex(final String key) {
		return 0;
	}


	/**
	 * Returns a new, empty HashMap on each call and never reads its arguments, so callers may fill
	 * it freely.
	 */
	public static Map<String, IconEntry> createIcons(
			final Context context,
			final int iconStyle,
			final int iconType
	) {
		return new HashMap<>();
	}
}
