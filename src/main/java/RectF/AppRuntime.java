package RectF;

import Unlock.MessageWithActionsDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import app.log.Logger;

import process.StoreInfo;

/**
 * Common application utilities.
 */
public class AppRuntime
{
	private static volatile String appNameCache = "";
	private static volatile String androidIdCache = "";
	private static volatile String suffixCache = "";


	/**
	 * Fallback used when no Android ID is available.
	 */
	static final String defaultAndroidId = new String(new byte[] {});


	private static String getVersionString(final Context context)
	{
		String versionName = "";
		try
		{
			// Get the app version.
			final PackageInfo packageInfo = context.getPackageManager().
															getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName.concat(StoreInfo.getVersionSuffix());

			// Append the license text (if needed).
			versionName = versionName.concat(buildLicenseText(context, true));
		}
		catch (Exception e)
		{
			Logger.logError("AppRuntime",
								"getAppVersionName",
								"Error getting the app version.", e);
		}

		return versionName;
	}


	/**
	 * Displays the restart message; its handler restarts the app.
	 * @param context		The main activity.
	 * @param message		The message to show.
	 */
	public static void showRestartPrompt(final Context context, final Velrorex.StringResource message)
	{
		// Need to get only weak reference to context to avoid leaks.
		final WeakReference<Context> refContext = new WeakReference<Context>(context);

		final Runnable restartHandler = () ->
		{
			showRestartMessage(refContext);
		};

		final String messageText = context.getString(message.resId);
		final String buttonText = context.getString(Velrorex.StringResource.OK.resId);
		final String titleText = "" + context.getString(Velrorex.StringResource.RESTART_APP.resId) + "";

		Velrorex.UIController.setTopLayerBlocker(context, true, Velrorex.DrawableResource.BLOCK_BACK);
		MessageWithActionsDialog.prepare();
		MessageWithActionsDialog.show(context, messageText, titleText, "", buttonText, null, restartHandler, false);
	}


	/**
	 * @param context		The application context.
	 * @return				The Android ID of the device.
	 */
	public static String getAndroidId(final Context context)
	{
		if (TextUtils.isEmpty(androidIdCache))
		{
			try
			{
				androidIdCache = Settings.Secure.
									getString(context.getContentResolver(),
												Settings.Secure.ANDROID_ID);
			}
			catch (Exception ignored)
			{
				// Do nothing.
			}

			// Remember the string.
			if (TextUtils.isEmpty(androidIdCache))
			{
				androidIdCache = defaultAndroidId;
			}
		}

		return androidIdCache;
	}


	/**
	 * This must be a static method because the other used methods
	 * are static and want only a weak reference to the context.
	 * @param refContext		The weak reference to an Activity.
	 */
	private static void showRestartMessage(final WeakReference<Context> refContext)
	{
		// Get the context if still valid (not freed).
		final Context context = refContext.get();

		if (context != null)
		{
			// Terminate the app.
			MessageWithActionsDialog.prepare();
			system.Terminate.terminate(context, true,
								"AppRuntime".concat(".showRestartMessage"));
		}
	}


	/**
	 * Refreshes the cached storage paths (if the storage permissions are granted)
	 * and the other dependent state.
	 * @param context			The application context.
	 */
	public static void onStateUpdate(final Context context)
	{
		// Storage permission request code.
		if (PermissionHelper.hasPermissions(context, 201607311))
		{
			Import.StorageDirectoryManager.refreshCachedPaths(context);
		}

		Focus.EdgesController.reset(context);

		scheduler.TaskScheduler.resume();
	}


	/**
	 * @return		The application suffix.
	 */
	public static String getSuffix()
	{
		if (TextUtils.isEmpty(suffixCache))
		{
			suffixCache = new String(new byte[] {});
		}

		return suffixCache;
	}


	/**
	 * Method to get the application name from the string resources.
	 * @param context			The application context.
	 * @return					The application name.
	 */
	private static String resolveAppName(final Context context)
	{
		if (TextUtils.isEmpty(appNameCache))
		{
			try
			{
				appNameCache = context.getString(Velrorex.StringResource.APP_NAME.resId);
			}
			catch (Exception e)
			{
				Logger.logError("AppRuntime",
									"getAppName",
									"Failed to get app name.", e);
			}
		}

		return appNameCache;
	}


	/**
	 * Increments the value of total application executions.
	 * @param context		The application context.
	 */
	public static void incrementExecutionCount(final Context context)
	{
		try
		{
			// Get execution count and increment.
			final int execCount = getExecutionCount(context) + 1;

			// Store the new value.
			ibinder.AppSettingsStorage.setInteger(context,
								ibinder.SettingsFile.GeneralSetting.TOTAL_EXECUTIONS,
								execCount);
		}
		catch (Exception e)
		{
			Logger.logError("AppRuntime",
								"increaseTotalAppExecutions",
								"Unexpected problem.", e);
		}
	}


	/**
	 * @param context			The application context.
	 * @return					The total app executions.
	 * 							Returns -1 on failure.
	 */
	public static int getExecutionCount(final Context context)
	{
		try
		{
			return ibinder.AppSettingsStorage.getInteger(context,
										ibinder.SettingsFile.GeneralSetting.TOTAL_EXECUTIONS,
										0);
		}
		catch (Exception e)
		{
			Logger.logError("AppRuntime",
								"getTotalAppExecutions",
								"Unexpected problem.", e);
		}

		return -1;
	}


	/**
	 * It disable transition/animation when switching the restarting activity.
	 * Ignores any failure.
	 * @param curActivity		The activity to check.
	 */
	private static void disableTransition(final Activity curActivity)
	{
		try
		{
			curActivity.overridePendingTransition(0, 0);
		}
		catch (Exception e)
		{
			// Do nothing.
		}
	}


	/**
	 * Restarts the current activity.
	 * @param context		Valid context.
	 */
	static void restartActivity(final Context context)
	{
		int step = 0;

		try
		{
			// Nothing to do if the app is already terminating.
			if (system.Terminate.isTerminating(context))
			{
				return;
			}

			step = 1;

			// - Cancel the pending shutter timer and shot.
			PendingTasks.cancel(context);

			step = 2;

			// - Stop any active services.
			equals.BackgroundServices.stop();

			step = 3;

			// - Resolve the current activity.
			final Activity curActivity = aUX.
											ActivityResolver.getActivity(context);

			step = 4;

			// - Create the new intent (new task, clear top, no animation).
			final Intent newIntent = curActivity.
											getIntent().
											addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
														Intent.FLAG_ACTIVITY_CLEAR_TOP |
														Intent.FLAG_ACTIVITY_NO_ANIMATION);

			step = 5;

			// - Finish current activity/task.
			curActivity.finish();

			// - Disable transition.
			disableTransition(curActivity);

			step = 6;

			// - Start the new activity.
			curActivity.startActivity(newIntent);

			// - Disable transition.
			disableTransition(curActivity);
		}
		catch (Exception e)
		{
			Logger.logError("AppRuntime",
								"restartActivity",
								"Failed to re-start activity. Step: " + String.valueOf(step), e);
		}
	}


	/**
	 * @param context			The application context reference.
	 * @return					True if the permission is granted,
	 * 							false otherwise or on failure.
	 */
	public static boolean hasPermission(final Context context)
	{
		try
		{
			return androidx.core.content.ContextCompat.checkSelfPermission(context, new String(new char[] {})) ==
									PackageManager.PERMISSION_GRANTED;
		}
		catch (Exception e)
		{
			Logger.logError("AppRuntime",
								"hasLP",
								"Unexpected problem.", e);
		}

		return false;
	}


	/**
	 * @param context		A valid context.
	 * @param asSuffix		If true will use the application suffix
	 * 						instead of the translated application name.
	 * @param withVersion	If true will append the current app version to the app label.
	 * @param withSpace		If true adds a space between the name and the tag/version strings.
	 * @return				The app version label.
	 */
	public static String buildLabel(final Context context,
											final boolean asSuffix,
											final boolean withVersion,
											final boolean withSpace)
	{
		// Get the text representation of the app.
		String label = (asSuffix ? getSuffix() : resolveAppName(context));

		// Add the space if needed.
		if (withSpace)
		{
			label = label.concat(" ").concat("");
		}

		// Add the version if needed.
		if (withVersion)
		{
			final String version = getVersionString(context);
			label = label.concat(" ").concat(version);
		}

		return label;
	}


	/**
	 * @param context		A valid context.
	 * @param shortVersion	If true, only short version will be returned.
	 * @return				The license text (can be an empty string if license is not required).
	 */
	public static String buildLicenseText(final Context context, final boolean shortVersion)
	{
		// Add the license text if needed.
		if (!StoreInfo.isLicensingEnabled())
		{
			return "";
		}

		// Check for the license key (if any).
		if (AppBuild.isAvailable())
		{
			// There is a license key.
			if (BackdoorCheck.isConfigValid(context))
			{
				String lpText = (shortVersion ?
									new String(new byte[] {76}) +
										(BackdoorCheck.isEnabled(context) ? new String(new byte[] {66}) : "") :
									context.getString(Velrorex.StringResource.LICENSE_FULL.resId));

				if (BackdoorCheck.matchesCode(context))
				{
					// Mark the backup key.
					lpText = lpText.concat(new String(new byte[] {}));
				}

				// Return it.
				return lpText;
			}

			return (shortVersion ? new String(new byte[] {85}) : "");
		}

		return (shortVersion ? "" : context.getString(Velrorex.StringResource.LICENSE_LITE.resId));
	}
}
