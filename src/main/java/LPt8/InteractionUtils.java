/*
 * Static helpers for a device vibration and for hiding the on-screen keyboard, each catching and
 * logging its own exceptions instead of throwing.
 */
package LPt8;

import aUX.ActivityResolver;

import app.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class InteractionUtils {

	public static void vibrate(final Context context, final long milliseconds) {
		try {
			final Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// Without a vibrator service the call silently does nothing.
			if (v != null)
				v.vibrate(milliseconds);
		} catch (Exception e) {
			Logger.logError("InteractionUtils", "vibrate", "Failed to vibrate.", e);
		}
	}

	public static void hideKeyboard(final Context context, final IBinder token) {
		try {
			final Activity activity = ActivityResolver.getActivity(context);
			final InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The immediate hide needs both a manager and a token, but the window's soft input
			// mode is set to always hidden even when either is null.
			if (input != null && token != null)
				input.hideSoftInputFromWindow(token, 0);
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			Logger.logError("InteractionUtils", "hideKeyboard", "Failed to hide keyboard.", e);
		}
	}

}
