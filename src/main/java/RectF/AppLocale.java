package RectF;

import Velrorex.StringResource;

import system.PlatformFlags;

import app.log.Logger;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class AppLocale
{
	private static Locale resolveLocale(final Configuration _configuration)
	{
		// From API 24 onward, the first locale in the list is used.
		if (PlatformFlags.sdkAtLeastN)
		{
			return _configuration.getLocales().get(0);
		}
		else
		{
			return _configuration.locale;
		}
	}

	/** Country of the current configuration locale.
	 *
	 * @param _context target context.
	 * @return the country, or an empty string on failure.
	 */
	public static String getCountryLanguage(final Context _context)
	{
		try
		{
			final Locale locale = resolveLocale(_context.getResources().getConfiguration());
			return locale.getCountry();
		}
		catch (Exception e)
		{
			Logger.logError("AppLocale", "getCountryLanguage", "Unexpected problem getting country language.", e);
			return "";
		}
	}

	/** Language of the current configuration locale.
	 *
	 * @param _context target context.
	 * @return the language, or an empty string on failure.
	 */
	public static String getDeviceLanguage(final Context _context)
	{
		try
		{
			final Locale locale = resolveLocale(_context.getResources().getConfiguration());
			return locale.getLanguage();
		}
		catch (Exception e)
		{
			Logger.logError("AppLocale", "getDeviceLanguage", "Unexpected problem getting device language.", e);
			return "";
		}
	}

	/** Language code taken from the app's string resources.
	 *
	 * @param _context target context.
	 * @return the language code, or an empty string on failure.
	 */
	public static String getAppLanguage(final Context _context)
	{
		try
		{
			return _context.getString(StringResource.LANGUAGE_CODE.id);
		}
		catch (Exception e)
		{
			Logger.logError("AppLocale", "getAppLanguage", "Unexpected problem getting app language.", e);
			return "";
		}
	}

	public static String getCountryCode(final Context _context)
	{
		try
		{
			// Returns an empty string when there is no telephony service or on failure.
			final TelephonyManager telephony_manager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
			if (null != telephony_manager)
			{
				// The network country is preferred. The default locale country is used when it is
				// empty.
				String iso = telephony_manager.getNetworkCountryIso();
				if (TextUtils.isEmpty(iso))
				{
					// Use default android language & country locale settings.
					iso = Locale.getDefault().getCountry();
				}
				return iso;
			}
		}
		catch (Exception e)
		{
			Logger.logError("AppLocale", "getCountryCode", "Unexpected problem getting country code.", e);
		}
		return "";
	}

}
