package shutter;

import Velrorex.UIController;
import Velrorex.ViewId;

import android.content.Context;
import android.view.View;

import lPT4.ThreadUtils;

/**
 * The activated state of the shoot button, which its drawable can show. Enabling the button stays
 * with the capture UI.
 */
public final class ShutterController {

	/**
	 * Callers may be on a worker thread, so the view is updated on the main thread; a missing
	 * button is skipped.
	 */
	public static void setActive(final Context context, final boolean active) {
		ThreadUtils.runOnMainThread(() -> {
			final View shootButton = UIController.findView(context, ViewId.SHOOT);
			if (shootButton != null) {
				shootButton.setActivated(active);
			}
		}, "ShutterController.setActive");
	}
}
