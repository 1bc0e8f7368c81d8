/*
 * Popup that picks the capture speed for VIDEO or the frame rate for GIF, with at most one open at
 * a time, tracked by a static instance. show returns early if one is showing. Otherwise it pauses
 * the recorder, closes other panels and tooltips, then builds the dialog and centres it over the
 * main view. A speed button writes its preference, redraws the highlight, dismisses, and resets
 * the recorder; an info button opens a notes message and leaves the dialog open. dismiss closes
 * any notes message, then reinitializes the recorder and refreshes the GIF panel.
 */
package LoCal;

import Velrorex.ViewId;

import IsFinal.VideoPreferences;

import abstract_navigation.Tooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public final class RecordMotionOptionsDialog extends com9.PopupBase implements View.OnClickListener {

	/**
	 * Holds the open dialog; onDismiss clears it.
	 */
	private static RecordMotionOptionsDialog instance;
	/**
	 * Fixed at construction; for any mode other than VIDEO or GIF the speed buttons write nothing,
	 * and the selection reads as NORMAL.
	 */
	private final CaptureType mode;

	private RecordMotionOptionsDialog(Context context, CaptureType mode) {
		super(context);

		this.mode = mode;

		setContentLayout(Velrorex.LayoutResource.RECORD_MOTION_OPTIONS.resId);
		// The same value for both sides gives a square popup.
		int size = Focus.DeviceDisplay.getPopupSize();
		updateSize(size, size);
		setupClicks();
	}

	public static void show(Context context, CaptureType mode) {
		if (isInstanceShowing()) {
			return;
		}

		// Pausing and closing the other panels happens before the dialog is built, so nothing else
		// stays active beneath it.
		IsFinal.VideoRecorder.pause(context);
		apP.GifController.hidePanel(context);
		Handler.LevelsController.hide(context);
		Asset.LittlePlanetController.dismiss(context);
		filters.FiltersController.refreshFilters(context);
		Tooltip.close(context);

		instance = new RecordMotionOptionsDialog(context, mode);
		instance.show(
				Velrorex.UIController.getMainView(context),
				Gravity.CENTER, 0, 0, com9.PopupMode.DIALOG,
				com9.PopupAnimation.FADE, true);
	}

	/**
	 * Joins the notes into an HTML bullet list: the first separator is one small line break and
	 * later ones are two. With two ids the result is "<small><br /></small>• A<small><br /><br
	 * /></small>• B", and an empty array gives an empty body. Any open message is closed first,
	 * and the OK button runs closeCurrent.
	 */
	private void showNotes(String title, Velrorex.StringResource[] ids) {
		String source = "";
		String separator = "<small><br /></small>";
		for (Velrorex.StringResource id : ids) {
			source += separator + "\u2022&nbsp;" + getContext().getString(id.resId);
			separator = "<small><br /><br /></small>";
		}

		Runnable listener = Unlock.MessageWithActionsDialog::closeCurrent;
		Unlock.MessageWithActionsDialog.closeCurrent();
		Unlock.MessageWithActionsDialog.show(
				getContext(),
				title,
				source,
				"",
				getContext().getString(Velrorex.StringResource.OK.resId),
				null,
				listener,
				false);
	}

	/**
	 * Any exception while closing or restoring the controls is logged rather than thrown to the
	 * caller.
	 */
	public static void dismiss(Context context) {
		try {
			if (!isInstanceShowing()) {
				return;
			}

			// Read once into a local so the null check and the dismiss call see the same object.
			com9.PopupBase dialog = instance;
			if (dialog != null) {
				dialog.dismiss();
			}
			// Closes a notes message opened from this dialog so it does not outlive it.
			Unlock.MessageWithActionsDialog.closeCurrent();
			IsFinal.VideoRecorder.initialize(context);
			apP.GifController.refreshPanel(context);
		} catch (Exception eat) {
			app.log.Logger.logError(
					"RecordMotionOptionsDialog",
					"dismiss",
					"Error dismissing recording motion options dialog.",
					eat);
		}
	}

	private void setupClicks() {
		getRootView().findViewById(ViewId.CLOSE.resId).setOnClickListener(this);
		getRootView().findViewById(ViewId.MOTION_FAST.resId).setOnClickListener(this);
		getRootView().findViewById(ViewId.MOTION_NORMAL.resId).setOnClickListener(this);
		getRootView().findViewById(ViewId.MOTION_SLOW.resId).setOnClickListener(this);
		getRootView().findViewById(ViewId.MOTION_NORMAL_INFO.resId).setOnClickListener(this);
		getRootView().findViewById(ViewId.MOTION_FAST_INFO.resId).setOnClickListener(this);
		getRootView().findViewById(ViewId.MOTION_SLOW_INFO.resId).setOnClickListener(this);

		if (mode == CaptureType.VIDEO) {
			getRootView().findViewById(ViewId.CLOSE.resId).setOnClickListener(this);
			getRootView().findViewById(ViewId.MOTION_FAST.resId).setOnClickListener(this);
			getRootView().findViewById(ViewId.MOTION_NORMAL.resId).setOnClickListener(this);
			getRootView().findViewById(ViewId.MOTION_SLOW.resId).setOnClickListener(this);

			getRootView().findViewById(ViewId.MOTION_NORMAL_INFO.resId).setOnClickListener(this);
			getRootView().findViewById(ViewId.MOTION_FAST_INFO.resId).setOnClickListener(this);
			getRootView().findViewById(ViewId.MOTION_SLOW_INFO.resId).setOnClickListener(this);
		} else if (mode == CaptureType.GIF) {
			getRootView().findViewById(ViewId.CLOSE.resId).setOnClickListener(this);
			getRootView().findViewById(ViewId.MOTION_FAST.resId).setOnClickListener(this);
			getRootView().findViewById(ViewId.MOTION_NORMAL.resId).setOnClickListener(this);

			// GIF recording has no slow motion and no info notes for the other modes.
			getRootView().findViewById(ViewId.MOTION_NORMAL_INFO.resId).setVisibility(View.GONE);
			getRootView().findViewById(ViewId.MOTION_FAST_INFO.resId).setVisibility(View.GONE);
			getRootView().findViewById(ViewId.MOTION_SLOW.resId).setVisibility(View.GONE);
		}

		// The highlight is drawn while the dialog is still being constructed, before it is shown.
		updateSelection();
	}

	/**
	 * Clears all three backgrounds (resource 0 removes them), then borders the one chosen mode.
	 * For GIF a frame rate of exactly 7 selects FAST and any other value, such as 14, selects
	 * NORMAL. The slow-factor row is hidden on every call.
	 */
	private void updateSelection() {
		getRootView()
				.findViewById(ViewId.MOTION_NORMAL_HOLDER.resId)
				.setBackgroundResource(0);
		getRootView()
				.findViewById(ViewId.MOTION_FAST_HOLDER.resId)
				.setBackgroundResource(0);
		getRootView()
				.findViewById(ViewId.MOTION_SLOW_HOLDER.resId)
				.setBackgroundResource(0);

		Speed selection = Speed.NORMAL;
		if (mode == CaptureType.VIDEO) {
			// A motion value other than the three speeds leaves no holder highlighted.
			selection = VideoPreferences.getMotion(getContext());
		} else if (mode == CaptureType.GIF) {
			if (apP.GifSettings.getFramerate(getContext()) == 7) {
				selection = Speed.FAST;
			} else {
				selection = Speed.NORMAL;
			}
		}

		if (selection == Speed.NORMAL) {
			getRootView()
					.findViewById(ViewId.MOTION_NORMAL_HOLDER.resId)
					.setBackgroundResource(
							Velrorex.DrawableResource.CHECK_BORDER_BLUE.resId);
		} else if (selection == Speed.FAST) {
			getRootView()
					.findViewById(ViewId.MOTION_FAST_HOLDER.resId)
					.setBackgroundResource(
							Velrorex.DrawableResource.CHECK_BORDER_BLUE.resId);
		} else if (selection == Speed.SLOW) {
			getRootView()
					.findViewById(ViewId.MOTION_SLOW_HOLDER.resId)
					.setBackgroundResource(
							Velrorex.DrawableResource.CHECK_BORDER_BLUE.resId);
		}

		hideSlowFactor();
	}

	/**
	 * A no-op when no dialog is showing; errors are logged under the name "invalidate".
	 */
	public static void invalidateDialog() {
		try {
			if (!isInstanceShowing()) {
				return;
			}

			instance.getRootView().invalidate();
		} catch (Exception error) {
			app.log.Logger.logError(
					"RecordMotionOptionsDialog",
					"invalidate",
					"Error invalidating recording motion options dialog.",
					error);
		}
	}

	private void hideSlowFactor() {
		getRootView().findViewById(ViewId.MOTION_SLOW_FACTOR.resId).setVisibility(View.GONE);
	}

	public static boolean isInstanceShowing() {
		com9.PopupBase dialog = instance;
		// True only when an instance exists and it is still on screen.
		return dialog != null && dialog.isShowing();
	}

	@Override
	public void onDismiss() {
		// Runs on every dismissal path, which lets show open a new dialog afterwards.
		instance = null;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == ViewId.MOTION_NORMAL.resId) {
			if (mode == CaptureType.VIDEO) {
				VideoPreferences.setMotion(getContext(), Speed.NORMAL);
			} else if (mode == CaptureType.GIF) {
				// GIF normal is 14 and fast is 7, matching the 7 that updateSelection checks for.
				apP.GifSettings.setFramerate(getContext(), 14);
			}
		} else if (id == ViewId.MOTION_FAST.resId) {
			if (mode == CaptureType.VIDEO) {
				VideoPreferences.setMotion(getContext(), Speed.FAST);
			} else if (mode == CaptureType.GIF) {
				apP.GifSettings.setFramerate(getContext(), 7);
			}
		} else if (id == ViewId.MOTION_SLOW.resId) {
			if (mode == CaptureType.VIDEO) {
				VideoPreferences.setMotion(getContext(), Speed.SLOW);
			}
		} else if (id == ViewId.MOTION_SLOW_TIMES_TWO.resId) {
			// The slow-factor choices store a ZoomLevel and then take the common path below that
			// refreshes, dismisses and resets.
			VideoPreferences.setSlowMotionFactor(getContext(), ZoomLevel.TWO);
		} else if (id == ViewId.MOTION_SLOW_TIMES_THREE.resId) {
			VideoPreferences.setSlowMotionFactor(getContext(), ZoomLevel.THREE);
		} else if (id == ViewId.MOTION_SLOW_TIMES_FOUR.resId) {
			VideoPreferences.setSlowMotionFactor(getContext(), ZoomLevel.FOUR);
		} else if (id == ViewId.MOTION_NORMAL_INFO.resId) {
			showNotes(
					getContext().getString(
							Velrorex.StringResource.MOTION_NORMAL.resId),
					new Velrorex.StringResource[] {
							Velrorex.StringResource.MOTION_NORMAL_NOTE_A,
							Velrorex.StringResource.MOTION_NORMAL_NOTE_B });
			// Returns before the shared path, so the dialog stays open beneath the notes.
			return;
		} else if (id == ViewId.MOTION_FAST_INFO.resId) {
			showNotes(
					getContext().getString(
							Velrorex.StringResource.MOTION_FAST.resId),
					new Velrorex.StringResource[] {
							Velrorex.StringResource.MOTION_FAST_NOTE_A,
							Velrorex.StringResource.MOTION_FAST_NOTE_B });
			return;
		} else if (id == ViewId.MOTION_SLOW_INFO.resId) {
			showNotes(
					getContext().getString(
							Velrorex.StringResource.MOTION_SLOW.resId),
					new Velrorex.StringResource[] {
							Velrorex.StringResource.MOTION_SLOW_NOTE_A,
							Velrorex.StringResource.MOTION_SLOW_NOTE_B,
							Velrorex.StringResource.AUDIO_NOT_SUPPORTED });
			return;
		} else if (id == ViewId.CLOSE.resId) {
			// Close neither writes a preference nor refreshes the selection; it only dismisses and
			// resets.
			dismiss(getContext());
			IsFinal.VideoRecorder.reset(getContext());

			return;
		}

		// Runs after the preference is written, so the highlight reflects the new choice. dismiss
		// then reinitializes the recorder before this reset runs.
		updateSelection();

		dismiss(getContext());
		IsFinal.VideoRecorder.reset(getContext());
	}
}
