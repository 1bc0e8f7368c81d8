package animate;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import Focus.DeviceDisplay;

import java.lang.ref.WeakReference;

import app.log.Logger;

import com9.PopupBase;
import com9.PopupMode;
import com9.PopupAnimation;

import Velrorex.LayoutResource;
import Velrorex.UIController;
import Velrorex.ViewId;

import lPT4.MessageUtils;
import lPT4.ThreadUtils;

/**
 * A popup for showing timer feedback.
 */
public final class TimerTooltip extends PopupBase {

	//<editor-fold defaultstate="collapsed" desc="METHODS">
	//----------------------------------------------------------------------------------------------
	//	METHODS
	//----------------------------------------------------------------------------------------------

	/**
	 * Overridden method from {@link PopupBase}. Clears the <code>instance</code>
	 * once the popup is dismissed.
	 */
	@Override
	public void onDismiss() {
		// Clearing the singleton makes the next show build a fresh popup instead of reusing a
		// dismissed one.
		instance = null;
	}

	/**
	 * Close the tooltip.
	 */
	public static void close(final Context c) {
		try {
			if (instance == null || !instance.isShowing()) {
				return;
			}

			// The references are weak so the posted task does not keep the tooltip or context
			// alive; if either is gone when it runs, the dismissal is skipped.
			final WeakReference<TimerTooltip> weakInstance = new WeakReference<TimerTooltip>(instance);
			final WeakReference<Context> weakContext = new WeakReference<Context>(c);
			// Dismissal is posted to the main thread, so close can be called from any thread,
			// including the timer cancel path.
			ThreadUtils.runOnMainThread(() -> dismissTooltip(weakContext, weakInstance),
					"TimerTooltip" + ".close");
		} catch (Exception e) {
			Logger.logError("TimerTooltip", "close", "Error closing timer tooltip.", e);
		}
	}

	/**
	 * Refresh the current tooltip or do nothing if not currently displaying.
	 */
	public static void refreshTooltip() {
		try {
			// Does nothing when no tooltip exists; any exception is swallowed.
			if (instance != null) {
				instance.refresh();
			}
		} catch (Exception e) {
			// Failed to refresh the tooltip.
		}
	}

	private static void dismissTooltip(
			final WeakReference<Context> weakContext,
			final WeakReference<TimerTooltip> weakInstance) {

		final Context context = weakContext.get();
		final TimerTooltip tooltip = weakInstance.get();

		if (context == null || tooltip == null) {
			return;
		}

		try {
			// Close the popup window.
			tooltip.dismiss();

			UIController.refreshUi(context);

		} catch (Exception e) {
			Logger.logError("TimerTooltip", "close.run", "Error closing timer tooltip.", e);
		}
	}

	/**
	 * Show the tooltip with the given message.
	 *
	 * @param context the context
	 * @param message the message, as HTML
	 */
	public static void show(final Context context, final String message) {
		try {
			// The existing popup is reused, so each countdown tick updates the same tooltip rather
			// than opening another one.
			if (instance == null) {
				// Start a new instance of the class.
				instance = new TimerTooltip(context);
			}

			final TextView captionTextView = (TextView) instance.getRootView().findViewById(ViewId.TOOLTIP_CAPTION.resId);
			captionTextView.setText(MessageUtils.parseHtml(message));

			instance.getRootView().setVisibility(View.VISIBLE);

			instance.show(
					UIController.getMainView(context),
					Gravity.CENTER,
					0,
					0,
					PopupMode.OUTSIDE_ALLOW,
					PopupAnimation.NONE,
					false
			);
			refreshTooltip();
		} catch (Exception e) {
			Logger.logError("TimerTooltip", "show", "Unexpected problem showing timer tooltip.", e);
		}
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="CONSTRUCTOR">
	//----------------------------------------------------------------------------------------------
	//	CONSTRUCTOR
	//----------------------------------------------------------------------------------------------

	/**
	 * Initializes a new instance of the {@code TimerTooltip} class.
	 */
	private TimerTooltip(final Context context) {
		super(context, true);
		setContentLayout(LayoutResource.TOOLTIP.resId);

		// The tooltip covers the screen width and the adjusted height.
		getRootView().setLayoutParams(new ViewGroup.LayoutParams(DeviceDisplay.getAdjustedWidth(), DeviceDisplay.getAdjustedHeight()));
		getRootView().measure(View.MeasureSpec.makeMeasureSpec(DeviceDisplay.getAdjustedWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(DeviceDisplay.getAdjustedHeight(), View.MeasureSpec.EXACTLY));
		updateSize(DeviceDisplay.getAdjustedWidth(), DeviceDisplay.getAdjustedHeight());
	}

	/**
	 * Set by show and cleared in onDismiss; volatile because close and refresh may read it off
	 * the main thread.
	 */
	private static volatile TimerTooltip instance;
	//</editor-fold>

	/**
	 * True IFF the timer tooltip is showing.
	 */
	public static boolean isInstanceShowing() {
		final TimerTooltip tooltip = instance;
		return tooltip != null && tooltip.isShowing();
	}
}
