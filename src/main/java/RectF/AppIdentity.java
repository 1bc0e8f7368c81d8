package RectF;

import android.content.Context;

/**
 * The app's identity key. This build is configured with no key.
 */
public class AppIdentity
{
	/**
	 * The default key, which no check accepts.
	 */
	public static final String DEFAULT_KEY = "";


	/**
	 * @param _context			The app context.
	 * @return					The configured key: the default key.
	 */
	public static String getKey(final Context _context)
	{
		return DEFAULT_KEY;
	}
}
