package RectF;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import app.ntv.NativeLib;

import app.log.Logger;

import process.StoreInfo;

/**
 * This class defines the license feature and the store flavor.
 */
public class AppBuild
{
	private static final StoreInfo.Store store = StoreInfo.Store.GOOGLE;
	private static final String expectedPackage = new String(new byte[] {});
	private static final String suffix = new String(new byte[] {});


	/**
	 * @return				Always true for this build.
	 */
	static public boolean isAvailable()
	{
		return true;
	}


	/**
	 * @return				Always true: this build is a release build.
	 */
	static public boolean isRelease()
	{
		return true;
	}


	/**
	 * Checks if the build seems valid and displays a toast message otherwise.
	 * @param context			Valid app context.
	 */
	static void checkBuildIntegrity(final Context context)
	{
		try
		{
			// Check for debuggable flag.
			if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			{
				Toast.makeText(context,
								new String(new byte[] {}),
								Toast.LENGTH_LONG).show();
				return;
			}

			// Check if build type is proper.
			if (!NativeLib.isRelease())
			{
				Toast.makeText(context,
								new String(new byte[] {}),
								Toast.LENGTH_LONG).show();
				return;
			}

			// Check the package.
			if (context.getPackageName().compareToIgnoreCase(
									expectedPackage) != 0)
			{
				Toast.makeText(context,
								new String(new byte[] {}),
								Toast.LENGTH_LONG).show();
				return;
			}
		}
		catch (final Exception skipped)
		{
			/* - Do nothing. */
		}
	}


	/**
	 * @return					The placeholder string.
	 */
	public static String getPlaceholder()
	{
		return "";
	}


	/**
	 * @return				The real android store.
	 */
	public static StoreInfo.Store getStore()
	{
		return store;
	}


	/**
	 * @return				The expected package ID.
	 */
	public static String getExpectedPackage()
	{
		return expectedPackage;
	}


	/**
	 * @return				The application ID.
	 */
	public static int getAppId()
	{
		return 3449;
	}


	/**
	 * @param context			The application context.
	 * @return					The current package version.
	 */
	public static int getVersionCode(final Context context)
	{
		int appVersion = 0;

		try
		{
			// Get the app version.
			final PackageInfo packageInfo = context.getPackageManager().
															getPackageInfo(context.getPackageName(),
																			0);
			appVersion = packageInfo.versionCode;
		}
		catch (final Exception e)
		{
			Logger.logError("AppBuild",
								"getPackageVersion",
								"Unexpected problem getting package version.", e);
		}

		return appVersion;
	}


	/**
	 * @return				The application suffix.
	 */
	public static String getSuffix()
	{
		return suffix;
	}
}
