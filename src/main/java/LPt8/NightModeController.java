/*
 * Switches camera zoom, exposure lock and the shutter on or off together, tracking the result in
 * one shared flag.
 */
package LPt8;

import abstract_navigation.NavigationPanel;

import android.content.Context;

import equals.CameraZoomController;
import equals.ExposureLockController;

import getScrollY.PhotogramManagerController;

import Velrorex.UIController;

import shutter.ShutterController;

public class NightModeController {

	/**
	 * Null until the first enable or disable, so a first enable runs setup and a non-forced first
	 * disable does nothing.
	 */
	private volatile static Boolean enabled;

	public static void disable(final Context context, final Boolean force) {
		if (enabled == Boolean.TRUE || force == Boolean.TRUE) {
			CameraZoomController.release(context);
			ExposureLockController.release();
			ShutterController.setActive(context, false);
			enabled = Boolean.FALSE;
		}
	}

	public static void enable(final Context context, final Boolean force) {
		if (UIController.isTopLayerBlocking() || NavigationPanel.isPanelShowing() || PhotogramManagerController.isActive())
			return;
		if (enabled != Boolean.TRUE || force == Boolean.TRUE) {
			CameraZoomController.setup(context);
			ExposureLockController.setup(context);
			ShutterController.setActive(context, true);
			enabled = Boolean.TRUE;
		}
	}

	public static void toggleState(final Context context) {
		// force is true whenever enabled is not TRUE, so the teardown always runs.
		disable(context, enabled != Boolean.TRUE);
	}

	public static void switchState(final Context context) {
		// Setup runs only when not already enabled, and still stops at enable's blocking checks.
		enable(context, enabled != Boolean.TRUE);
	}

}
