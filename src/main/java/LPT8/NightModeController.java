package LPt8;

import abstract_navigation.NavigationPanel;

import android.content.Context;

import equals.ExposureLockController;
import capture.ZoomOverlay;

import getScrollY.PhotogramManagerController;

import blocking.Blocker;

import shutter.ShutterController;

public class NightModeController {

	/**
	 * Null until the first enable or disable; null counts as not enabled. Autoboxed booleans are
	 * the cached Boolean.TRUE, so the == checks hold for them.
	 */
	private volatile static Boolean enabled;

	public static void disable(final Context context, final Boolean force) {
		if (enabled == Boolean.TRUE || force == Boolean.TRUE) {
			ZoomOverlay.restore(context);
			ExposureLockController.release();
			ShutterController.setActive(context, false);
			enabled = Boolean.FALSE;
		}
	}

	public static void enable(final Context context, final Boolean force) {
		// Only enable is guarded; disable always runs.
		if (Blocker.isBlocked() || NavigationPanel.isPanelShowing() || PhotogramManagerController.isActive())
			return;
		if (enabled != Boolean.TRUE || force == Boolean.TRUE) {
			ZoomOverlay.apply(context);
			ExposureLockController.lock(context);
			ShutterController.setActive(context, true);
			enabled = Boolean.TRUE;
		}
	}

	public static void toggleState(final Context context) {
		// Forces teardown when not enabled, so this always disables.
		disable(context, enabled != Boolean.TRUE);
	}

	public static void switchState(final Context context) {
		// Acts only when not currently enabled.
		enable(context, enabled != Boolean.TRUE);
	}

}
