package animate;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.controls.seekbars.SimpleSeekbar;

import getScrollY.PhotogramManagerController;

import Focus.DeviceDisplay;

import filters.FiltersController;

import Asset.LittlePlanetController;

import app.log.Logger;

import Handler.LevelsController;

import com9.PopupBase;
import com9.PopupMode;
import com9.PopupAnimation;

import StringBuilder.QuickOption;
import ralsavex.RalsaVexPanel;

import abstract_navigation.Tooltip;

import Velrorex.LayoutResource;
import Velrorex.StringResource;
import Velrorex.UIController;
import Velrorex.ViewId;

import lPT4.MessageUtils;

/**
 * Timer settings dialog window.
 */
final class TimerDialog extends PopupBase implements View.OnClickListener, SimpleSeekbar.OnChangeListener {

	//<editor-fold defaultstate="collapsed" desc="METHODS">
	//----------------------------------------------------------------------------------------------
	//	METHODS
	//----------------------------------------------------------------------------------------------

	@Override
	public void onDismiss() {
		// Clearing the singleton lets isInstanceShowing report false and lets show create a new dialog.
		instance = null;
	}

	/**
	 * Close the dialog.
	 */
	public static void close() {
		try {
			// isInstanceShowing also covers a null instance, so dismiss is never called on null.
			if (!isInstanceShowing()) {
				return;
			}

			instance.dismiss();
		} catch (Exception e) {
			Logger.logError("TimerDialog", "close", "Error closing timer dialog.", e);
		}
	}

	/**
	 * Handle click on menu item.
	 */
	@Override
	public void onClick(final View view) {
		final int id = view.getId();
		if (id == ViewId.CLOSE.resId) {
			close();
			return;
		}

		if (id == ViewId.TIMER_MINUTES.resId) {
			// The label's unit suffix depends on the mode, so both the buttons and the label are
			// refreshed after the change.
			TimerController.setMode(getContext(), TimerMode.MODE_MINUTES);
			updateModeButtons();
			updateLabel();

		} else if (id == ViewId.TIMER_SECONDS.resId) {
			TimerController.setMode(getContext(), TimerMode.MODE_SECONDS);
			updateModeButtons();
			updateLabel();

		} else if (id == ViewId.TIMER_INFINITE_LOOP.resId) {
			// The new state is the inverse of the stored preference, not of the view's current
			// look.
			final boolean infiniteLoop = !TimerController.isInfiniteLoop(getContext());

			// Change the display on the text view and the preference.
			TimerController.setInfiniteLoop(getContext(), infiniteLoop);
			UIController.setCheckDrawable((TextView) view, infiniteLoop, UIController.DrawablePosition.RIGHT);

			// The quick option and overlay are refreshed only when the timer is on; getInterval is
			// 0 outside photo mode.
			if (TimerController.getInterval(getContext()) > 0) {

				if (PhotogramManagerController.isActive()) {
					PhotogramManagerController.setSavedState(getContext(), true);
				}
				RalsaVexPanel.hintChanges(QuickOption.TIMER);
			}
		}
	}

	/**
	 * On progress changed.
	 */
	@Override
	public void onProgressChanged(final SimpleSeekbar simpleSeekbar, final int value) {
		try {
			// The preference is written only when the value differs from the stored interval.
			// Outside photo mode the stored value reads as 0, so any nonzero value is written.
			if (value != TimerController.getInterval(getContext())) {
				// Let the controller know now.
				TimerController.setInterval(getContext(), value);
				// Change the label for the current value.
				updateLabel();

				RalsaVexPanel.hintChanges(QuickOption.TIMER);
			}

			// The overlay state is marked on every progress event, even when the interval is
			// unchanged.
			if (PhotogramManagerController.isActive()) {
				PhotogramManagerController.setSavedState(getContext(), true);
			}
		} catch (Exception e) {
			Logger.logError("TimerDialog", "onProgressChanged", "Unexpected problem.", e);
		}
	}

	@Override
	public void onStartTrackingTouch(final SimpleSeekbar simpleSeekbar, final int i) {

	}

	@Override
	public void onStopTrackingTouch(final SimpleSeekbar simpleSeekbar, final int i) {

	}

	/**
	 * Show the timer dialog window.
	 */
	public static void show(final Context context) {
		try {
			// Only one timer dialog is open at a time.
			if (isInstanceShowing()) {
				return;
			}

			// Stop any running timer.
			TimerController.cancel(context);

			// Close other panels.
			LevelsController.hide(context);
			LittlePlanetController.closeDialog(context);

			FiltersController.refreshFilters(context);

			Tooltip.close(context);

			// Show the dialog.
			instance = new TimerDialog(context);
			instance.show(
					UIController.getMainView(context),
					Gravity.CENTER,
					0,
					0,
					PopupMode.OUTSIDE_ALLOW,
					PopupAnimation.FADE,
					false
			);
		} catch (Exception e) {
			Logger.logError("TimerDialog", "show", "Error showing timer dialog.", e);
		}
	}

	/**
	 * Check if we are currently showing.
	 */
	public static boolean isInstanceShowing() {
		try {
			// Any exception here is treated as not showing.
			return instance != null && instance.isShowing();

		} catch (Exception e2) {
			// Return false on exception.
		}

		return false;
	}

	/**
	 * Invalidate the dialog (display).
	 */
	public static void invalidateDialog() {
		try {
			if (!isInstanceShowing()) {
				return;
			}
			instance.getRootView().invalidate();
		} catch (Exception e) {
			Logger.logError("TimerDialog", "invalidate", "Error invalidating timer dialog.", e);
		}
	}

	private static volatile TimerDialog instance;
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="HELPER METHODS">
	//----------------------------------------------------------------------------------------------
	//	HELPER METHODS
	//----------------------------------------------------------------------------------------------

	/**
	 * Sets up UI.
	 */
	private void setupViews() {
		// Close button.
		findViewById2(ViewId.CLOSE.resId).setOnClickListener(this);

		// Current interval label.
		intervalText = (TextView) getRootView().findViewById(ViewId.TIMER_INTERVAL.resId);
		// intervalText must be assigned before updateLabel, which dereferences it.
		updateLabel();

		// Infinite loop button.
		final TextView infiniteLoopButton = (TextView) findViewById2(ViewId.TIMER_INFINITE_LOOP.resId);
		UIController.setCheckDrawable(infiniteLoopButton, TimerController.isInfiniteLoop(getContext()), UIController.DrawablePosition.RIGHT);
		infiniteLoopButton.setOnClickListener(this);

		// Mode buttons.
		updateModeButtons();

		// Configure the seekbar.
		final SimpleSeekbar seekBar = (SimpleSeekbar) findViewById2(ViewId.TIMER_SEEKBAR.resId);
		seekBar.setDiscrete(true);
		// A maximum of 15 matches the range that TimerController.setInterval clamps to and
		// getInterval accepts.
		seekBar.setMax(15);
		seekBar.setListener(this);
		// onProgressChanged compares against the stored interval, so restoring the stored value
		// here does not rewrite it.
		seekBar.setProgress(TimerController.getInterval(getContext()));
	}

	/**
	 * Update the 'mode' buttons, to indicate current mode.
	 */
	private void updateModeButtons() {
		final TimerMode mode = TimerController.getMode(getContext());

		// Seconds.
		final TextView secondsButton = (TextView) findViewById2(ViewId.TIMER_SECONDS.resId);
		UIController.setRadioDrawable(secondsButton, mode == TimerMode.MODE_SECONDS, UIController.DrawablePosition.LEFT);
		secondsButton.setOnClickListener(this);

		// Minutes.
		final TextView minutesButton = (TextView) findViewById2(ViewId.TIMER_MINUTES.resId);
		UIController.setRadioDrawable(minutesButton, mode == TimerMode.MODE_MINUTES, UIController.DrawablePosition.LEFT);
		minutesButton.setOnClickListener(this);
	}

	/**
	 * Update interval label.
	 */
	private void updateLabel() {
		String modeString = "";

		final int interval = TimerController.getInterval(getContext());
		// An interval of 0 shows the off label in grey instead of a number.
		if (interval == 0) {
			// An interval of 0 means the timer is off.
			if (TextUtils.isEmpty(offLabel)) {
				offLabel = getContext().getString(StringResource.OFF.resId);
			}

			intervalText.setText(offLabel);
			intervalText.setTextColor(Color.LTGRAY);

		} else {
			// Get the mode.
			final TimerMode mode = TimerController.getMode(getContext());

			// Seconds mode.
			if (mode == TimerMode.MODE_SECONDS) {
				if (TextUtils.isEmpty(secondsLabel)) {
					// The HTML suffix is parsed below; an interval of 5 becomes "5", then a
					// non-breaking space, then the unit in small text.
					secondsLabel = "&nbsp;<small>" + getContext().getString(StringResource.TIME_SECONDS.resId) + "</small>";
				}

				modeString = secondsLabel;

			} else if (mode == TimerMode.MODE_MINUTES) {
				// Minutes mode.
				if (TextUtils.isEmpty(minutesLabel)) {
					minutesLabel = "&nbsp;<small>" + getContext().getString(StringResource.TIME_MINUTES.resId) + "</small>";
				}

				modeString = minutesLabel;

			} else {
				new StringBuilder().append("Timer mode not handled: ").append(mode.toString());
			}
			// If the mode matches neither case, modeString stays empty and only the number is
			// shown.
			intervalText.setText(MessageUtils.parseHtml(Integer.toString(interval) + modeString));
			intervalText.setTextColor(0xFFFFC656);

		}
	}

	/**
	 * Instantiates a new instance of the <code>TimerDialog</code> class.
	 */
	private TimerDialog(final Context context) {
		super(context);
		setContentLayout(LayoutResource.TIMER.resId);

		// Need to make it square.
		final int size = (int) (DeviceDisplay.getSmallerSide() / 1.15f);
		getRootView().setLayoutParams(new ViewGroup.LayoutParams(size, size));
		getRootView().measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
		updateSize(size, size);

		setupViews();
	}

	// Local variables.
	private TextView intervalText;
	/**
	 * Empty strings mark labels that are not loaded yet; see updateLabel.
	 */
	private String secondsLabel = "";
	private String minutesLabel = "";
	private String offLabel = "";
	//</editor-fold>
}
