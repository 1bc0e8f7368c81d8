/*
 * Caches one enablement result, computed by checkCode on the first isEnabled call. Separately, it
 * compares a stored BACKDOOR setting with a code built from the app identity key. isConfigValid
 * gates both buildCode and matchesCode: the key must be non-empty, at least four characters long
 * and not equal to AppIdentity.DEFAULT_KEY, ignoring case.
 */
package RectF;

import android.content.Context;
import android.text.TextUtils;

public class BackdoorCheck
{
	/**
	 * Null until the first isEnabled call; volatile, so other threads see the stored result.
	 */
	private volatile static Boolean cachedEnabled;

	public static boolean isEnabled(final Context _context)
	{
		if (null != cachedEnabled)
		{
			return cachedEnabled;
		}
		final String k = new String ( new byte[] { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R' } );
		final boolean c = checkCode(_context, k);
		cachedEnabled = c;
		return c;
	}

	// Character codes of the first four key characters, concatenated.
	private static String buildCode(final Context _context)
	{
		if (!isConfigValid(_context))
		{
			return "";
		}
		final String key = AppIdentity.getKey(_context);
		String hash = "";
		// The length check in isConfigValid keeps charAt in range. For example, a key starting
		// "Abcd" gives 65, 98, 99, 100, so the code is "659899100".
		for (int ii = 0; ii < 4; ++ii)
		{
			hash += Integer.toString(key.charAt(ii));
		}
		return hash;
	}

	public static boolean matchesCode(final Context _context)
	{
		if (!isConfigValid(_context))
		{
			return false;
		}
		final String stored = ibinder.AppSettingsStorage.getString(_context, ibinder.SettingsFile.GeneralSetting.BACKDOOR, "");
		if (TextUtils.isEmpty(stored))
		{
			return false;
		}
		final String c = buildCode(_context);
		// The match is exact and case-sensitive against the stored setting.
		return (0 == c.compareTo(stored));
	}

	public static boolean isConfigValid(final Context _context)
	{
		final String key = AppIdentity.getKey(_context);
		if (TextUtils.isEmpty(key))
		{
			return false;
		}
		if (key.length() < 4)
		{
			return false;
		}
		if (0 == key.compareToIgnoreCase(AppIdentity.DEFAULT_KEY))
		{
			return false;
		}
		return true;
	}

	private static boolean checkCode(Context _context, String _code)
	{
		return false;
	}
}
