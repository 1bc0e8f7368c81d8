package RectF;

import system.PlatformFlags;

import app.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import java.util.HashSet;

public class SecureMode
{
	private volatile static boolean secureMode;
	private volatile static HashSet<String> secureUris;

	public static boolean isSecureMode()
	{
		return secureMode;
	}

	/** Inside secure mode, media whose app state is set (not 0) are locked; outside it, none.
	 */
	public static boolean isLocked(final int _state)
	{
		return isSecureMode() && (0 != _state);
	}

	/** Outside secure mode always false; inside it, true unless the URI was already added.
	 */
	public static boolean isAllowedUri(final Uri _uri)
	{
		if (!isSecureMode())
		{
			return false;
		}
		// Inside secure mode, a null URI counts as allowed.
		if (null == _uri)
		{
			return true;
		}
		if ((null == secureUris) || (secureUris.isEmpty()))
		{
			return true;
		}
		if (secureUris.contains(_uri.toString())) // URI is already in list.
		{
			return false;
		}
		return true;
	}

	/** Mark this URI as being part of a secure transaction.
	 */
	public static void addSecureUri(final Uri _uri)
	{
		if (null == _uri)
		{
			return;
		}
		// URIs are recorded only in secure mode. The set is created on first use.
		if (!SecureMode.isSecureMode())
		{
			return;
		}
		if (null == secureUris)
		{
			secureUris = new HashSet<>();
		}
		// Stored in string form, because isAllowedUri matches on toString.
		secureUris.add(_uri.toString());
	}

	public static void applySecureIntent(final Context _context, final Intent _intent)
	{
		if (PlatformFlags.testMode)
		{
			return;
		}
		if (null != _intent)
		{
			final String intent_action = _intent.getAction();
			if (!TextUtils.isEmpty(intent_action))
			{
				final boolean is_secure_still_image_request = intent_action.equals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
				final boolean is_secure_video_request = intent_action.equals(MediaStore.ACTION_IMAGE_CAPTURE_SECURE);
				// Enters secure mode through the window of the activity given the intent. The
				// secureMode flag itself is set only by applyWindowMode.
				if (((is_secure_still_image_request) || (is_secure_video_request)) && (_context instanceof Activity))
				{
					applyWindowMode(((Activity) _context).getWindow(), _intent);
				}
			}
		}
	}

	/** This will clear and set window mode.
	 */
	public static void applyWindowMode(final Window _window, final Intent _intent)
	{
		if (PlatformFlags.testMode)
		{
			return;
		}
		// Reset first, so a non-secure intent or a failure leaves secure mode off.
		SecureMode.secureMode = false;
		if (null != _intent)
		{
			try
			{
				final String intent_action = _intent.getAction();
				if (!TextUtils.isEmpty(intent_action))
				{
					final boolean is_secure_still_image_request = intent_action.equals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
					final boolean is_secure_video_request = intent_action.equals(MediaStore.ACTION_IMAGE_CAPTURE_SECURE);
					if ((is_secure_still_image_request) || (is_secure_video_request))
					{
						//noinspection deprecation,deprecation
						_window.setFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED, LayoutParams.FLAG_SHOW_WHEN_LOCKED);
						SecureMode.secureMode = true;
					}
				}
			}
			catch (Exception e)
			{
				Logger.logError("AppSecureMode", "setMode", "Failed to check for secure mode intent flag.", e);
			}
		}
		// Leaving secure mode drops the recorded URIs and the show-when-locked flag.
		if (!SecureMode.secureMode)
		{
			try
			{
				if (null != SecureMode.secureUris)
				{
					SecureMode.secureUris.clear();
				}
				//noinspection deprecation
				_window.clearFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			}
			catch (Exception e)
			{
				Logger.logError("AppSecureMode", "setMode", "Unexpected problem.", e);
			}
		}
	}
}
