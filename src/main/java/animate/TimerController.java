package animate;

import android.content.Context;

import getScrollY.CaptureController;
import getScrollY.PhotogramManagerController;

import filters.FiltersController;

import Asset.LittlePlanetController;

import app.log.Logger;

import Handler.LevelsController;

import getmodifiers.CameraModes;
import capture.CaptureState;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import StringBuilder.QuickOption;
import StringBuilder.RalsaVexController;
import ralsavex.RalsaVexPanel;

import lPT4.PausableTimer;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the timer state in static fields and keeps the timer settings in preferences.
 */
public class TimerController {


	/**
	 * Return the current value for the timer. If the current mode is not of a
	 * photographic type, the method will hard-code this to 0 (which means this is
	 * effectively disabled).
	 *
	 * @return 0 if currentMode is not Photo otherwise:
	 * 1) 0 - Timer disabled
	 * 2) Positive Number - Enabled, number is interval
	 */
	public static int getInterval(final Context c) {
		// The timer only applies in photo mode.
		if (!CameraModes.isPhotoMode()) {
			// Outside photo mode the stored setting is ignored and the timer reads as off.
			return 0;
		}

		int interval = AppSettingsStorage.getInteger(c, SettingsFile.TimerSetting.INTERVAL, 0);
		// Out-of-range stored values read as off rather than clamped: a stored 20 gives 0, while
		// setInterval(20) stores 15.
		if (interval < 0 || interval > 15) {
			interval = 0;
		}
		return interval;
	}

	/**
	 * Set the interval.
	 *
	 * @param interval The interval, clamped to the range 0 to 15
	 */
	static void setInterval(final Context context, int interval) {
		if (interval < 0) {
			interval = 0;
		} else if (interval > 15) {
			interval = 15;
		}
		AppSettingsStorage.setInteger(context, SettingsFile.TimerSetting.INTERVAL, interval);
	}


	/**
	 * Sets the timer mode.
	 *
	 * @param c    the Context
	 * @param mode the new timer mode
	 */
	static void setMode(final Context c, final TimerMode mode) {
		AppSettingsStorage.setInteger(c, SettingsFile.TimerSetting.TIMER_MODE, mode.value);
	}

	/**
	 * Gets the timer mode.
	 *
	 * @param c the Context
	 * @return the timer mode
	 */
	static TimerMode getMode(final Context c) {
		// An unknown stored mode falls back to seconds.
		final Integer mode = AppSettingsStorage.getInteger(c, SettingsFile.TimerSetting.TIMER_MODE, TimerMode.MODE_SECONDS.value);
		if (mode == TimerMode.MODE_SECONDS.value) {
			return TimerMode.MODE_SECONDS;
		} else if (mode == TimerMode.MODE_MINUTES.value) {
			return TimerMode.MODE_MINUTES;
		} else {
			return TimerMode.MODE_SECONDS;
		}
	}

	/**
	 * Gets a flag indicating whether or not this is an infinite loop.
	 *
	 * @return returns infinite loop flag
	 */
	public static boolean isInfiniteLoop(final Context c) {
		return AppSettingsStorage.getBoolean(c, SettingsFile.TimerSetting.INFINITE_LOOP, Boolean.FALSE);
	}

	/**
	 * Sets a flag indicating whether or not this is an infinite loop.
	 */
	static void setInfiniteLoop(final Context c, final boolean infiniteLoop) {
		AppSettingsStorage.setBoolean(c, SettingsFile.TimerSetting.INFINITE_LOOP, infiniteLoop);
	}

	/**
	 * Show the timer dialog (if not already showing).
	 */
	public static void showDialog(final Context context) {
		TimerDialog.show(context);
	}

	/**
	 * True IFF timer dialog is showing.
	 */
	public static boolean isDialogShowing() {
		return TimerDialog.isInstanceShowing();
	}

	/**
	 * Close the timer dialog (if it is showing).
	 */
	public static void closeDialog() {
		TimerDialog.close();
	}

	/**
	 * True IFF the timer is currently active.
	 */
	public static boolean isTimerActive() {
		try {
			// Either the timer object or the running flag is enough to count as active.
			return timer != null || running.get();

		} catch (Exception e) {
			// Return false on exception.
		}

		return false;
	}

	/**
	 * Refresh the timer dialog and the timer tooltip.
	 */
	public static void refreshDisplay() {
		TimerDialog.invalidateDialog();
		TimerTooltip.refreshTooltip();
	}

	/**
	 * Start the timer using the settings from the preferences.
	 */
	public static void start(final Context c) {
		// A timer cannot start while a capture is in progress.
		if (CaptureState.isCapturing()) {
			return;
		}

		// Close other panels before starting.
		FiltersController.refreshFilters(c);
		LevelsController.hide(c);
		LittlePlanetController.closeDialog(c);

		RalsaVexPanel.closePanel(c);

		//Stop any current timer
		cancel(c);

		// Get the timer mode.
		final TimerMode mode = getMode(c);

		// Get the currently selected interval.
		final int interval = getInterval(c);

		// Get the length to use.
		final long length;
		// Interval 0 gives a length of 0. In minutes mode 15 gives 900000 ms; in seconds mode 10
		// gives 10000 ms.
		if (mode == TimerMode.MODE_MINUTES) {
			length = TimeUtils.minutesToMillis(interval);

		} else if (mode == TimerMode.MODE_SECONDS) {
			length = TimeUtils.secondsToMillis(interval);

		} else {
			new StringBuilder().append("Timer mode not handled: ").append(mode.toString());
			return;
		}

		// Start a new timer.
		timer = new PausableTimer(c, length, 500L) {
			// State is cleared before capturing, so isTimerActive is false while the capture runs.
			@Override
			public void onFinish(final Context c) {
				// We are no longer running.
				running.set(false);
				timer = null;

				// Capture an image.
				CaptureController.shoot(
						c,
						RalsaVexController.isEnabled(c, QuickOption.PREFOCUS, false),
						0
				);
			}

			@Override
			public void onTick(final Context c, final long millisLeft) {
				// A stopped timer's tick only clears the flag and leaves the display unchanged.
				if (this.isStopped()) {
					running.set(false);
				} else {
					// Adding a second makes the whole-second display round up: 9500 ms left shows
					// 10, not 9.
					updateUI(c, mode, millisLeft + 1000L);
				}
			}
		};

		// We are now running.
		running.set(true);

		// Update the timer display while we are at it.
		updateUI(c, mode, length);

		// Refresh the overlay.
		PhotogramManagerController.setSavedState(c, true);

		// Start the timer.
		try {
			timer.start();
		} catch (Exception e) {
			Logger.logError("TimerController", "start", "Failed to start timer.", e);
		}
	}

	/**
	 * Cancel any running timer and close the timer tooltip.
	 */
	public static void cancel(final Context c) {
		try {
			// The tooltip is closed even when no timer is active.
			TimerTooltip.close(c);

			// If the timer is active, stop it now.
			if (isTimerActive()) {
				// Stop the timer.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}

				// Not running anymore.
				running.set(false);

				// Update UI.
				PhotogramManagerController.setSavedState(c, true);
			}

		} catch (Exception e) {
			// Silently ignore.

		} finally {
			// Ensure running is set to false and the timer is released.
			running.set(false);
			// The finally block resets the state even if stopping or updating the UI threw.
			timer = null;
		}
	}

	/**
	 * A helper method to update the various UI elements where the timer is displayed.
	 */
	private static void updateUI(final Context c, final TimerMode mode, final long millisLeft) {
		try {
			// A negative remaining time shows zeros in the mode's format.
			if (millisLeft < 0) {
				TimerTooltip.show(c, mode == TimerMode.MODE_MINUTES ? "00:00" : "00");

			} else {
				// Split millisLeft into minutes and seconds
				final long minutes = TimeUtils.millisToMinutes(millisLeft);
				// Seconds are the total seconds minus the whole minutes; 90500 ms gives 1 minute
				// and 30 seconds, shown as "01:30" in minutes mode.
				final long seconds = TimeUtils.millisToSeconds(millisLeft) - TimeUtils.minutesToSeconds(TimeUtils.millisToMinutes(millisLeft));

				// Default to empty 'displayText' so that if none of the modes match we do
				// not crash.
				String displayText = "";

				// Minutes are formatted as 00:00, seconds as 00.
				if (mode == TimerMode.MODE_MINUTES) {
					displayText = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);

				} else if (mode == TimerMode.MODE_SECONDS) {
					// A full minute left is shown as 60.
					displayText = minutes == 1 ? "60" : String.format(Locale.ENGLISH, "%02d", seconds);

				} else {
					new StringBuilder().append("Timer mode not handled: ").append(mode.toString());
				}

				// Update the UI to display the time remaining.
				TimerTooltip.show(c, displayText);
			}

		} catch (Exception e) {
			Logger.logError("TimerController", "updateUI", "Failed to update timer UI.", e);
		}
	}

	// *********************************************************************************************
	// Variables
	// *********************************************************************************************

	// Timer object.
	private static PausableTimer timer = null;

	// Timer state.
	private static final AtomicBoolean running = new AtomicBoolean(false);
}
