package LPt8;

import android.content.Context;

import app.log.Logger;

import app.ntv.NativeLibParams;

import app.quality.QualityController;

import getmodifiers.ModeController;

import getScrollY.PhotogramManagerController;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import render.Renderer;

public final class NightMode {

	/**
	 * Returns TRUE if the night mode is ON, FALSE otherwise.
	 *
	 * @param context the context
	 * @return boolean
	 */
	public static boolean isNightModeOn(final Context context) {
		// Always false while unsupported, whatever the stored preference says.
		return isSupported() && AppSettingsStorage.getBoolean(context, SettingsFile.CapturePref.NIGHT_MODE, SettingsFile.CapturePref.nightModeValue);
	}

	private static void applyNightMode(final boolean enabled) {
		NativeLibParams.setNightMode(enabled, true);
	}

	/**
	 * Update night mode to reflect the currently saved preference.
	 */
	public static void updateNightMode(final Context context) {
		try {
			// Nothing changes while the photogram manager is active.
			if (PhotogramManagerController.isActive()) {
				return;
			}
			final boolean enabled = isSupported() && isNightModeOn(context);
			// The value is first passed with false. The call with true runs on the renderer
			// thread, and only when the renderer is ready and resumed.
			NativeLibParams.setNightMode(enabled, false);
			if (Renderer.isReady() && RectF.AppLifecycle.isResumed())
				Renderer.runOnRenderer(() -> applyNightMode(enabled));
		} catch (Exception e) {
			Logger.logError("NightModeController", "setup", "Unexpected problem.", e);
		}
	}

	/**
	 * Returns TRUE if night mode is currently supported.
	 *
	 * @return boolean
	 */
	public static boolean isSupported() {
		// The null check must come before isRestricted.
		return QualityController.getCurrentItem() != null && (!QualityController.getCurrentItem().isRestricted() && !ModeController.isTimelapseMode());
	}

}
