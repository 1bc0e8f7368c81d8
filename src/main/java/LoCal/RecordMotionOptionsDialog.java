package LoCal;

import Velrorex.ViewId;

import IsFinal.VideoMotionSettings;

import abstract_navigation.Tooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * Single-instance popup for choosing the motion mode for video or GIF recording. A choice is saved
 * at once and the dialog then closes.
 */
public final class RecordMotionOptionsDialog extends popup.BasePopup implements View.OnClickListener {

	/**
	 * Holds the open dialog; onDismissed clears it.
	 */
	private static RecordMotionOptionsDialog instance;
	private final RecordingMode mode;

	private RecordMotionOptionsDialog(Context context, RecordingMode mode) {
		super(context);

		this.mode = mode;

		setContentLayout(Velrorex.LayoutId.RECORD_MOTION_OPTIONS.resId);
		int size = Focus.Dimensions.dialogSize();
		setSize(size, size);
		setupClicks();
	}

	public static void show(Context context, RecordingMode mode) {
		// Only one dialog at a time, so a second show while one is open is ignored.
		if (isShowing()) {
			return;
		}

		// Capture controls are paused and other panels and popups closed so nothing overlaps the
		// dialog. dismiss restores the controls and the side panel.
		IsFinal.CaptureControls.pause(context);
		apP.SidePanel.hidePanel(context);
		Handler.OptionsPopup.dismiss(context);
		Asset.AssetPopup.dismiss(context);
		filters.FilterPanel.refreshFilters(context);
		Tooltip.dismiss(context);

		instance = new RecordMotionOptionsDialog(context, mode);
		instance.showAtLocation(
				Velrorex.Views.getMainView(context),
				Gravity.CENTER, 0, 0, popup.PopupType.DIALOG,
				com9.PopupAnimation.FADE, true);
	}

	private void showNotes(String title, Velrorex.StringId[] ids) {
		// The first note gets a single break and later notes a double one. For example, two ids
		// give "<small><br /></small>• A<small><br /><br /></small>• B".
		String source = "";
		String separator = "<small><br /></small>";
		for (Velrorex.StringId id : ids) {
			source += separator + "\u2022&nbsp;" + getContext().getString(id.resId);
			separator = "<small><br /><br /></small>";
		}

		Runnable listener = Unlock.MessageDialog::dismiss;
		// Closes any open message first so only one notes box shows.
		Unlock.MessageDialog.dismiss();
		Unlock.MessageDialog.show(
				getContext(),
				title,
				source,
				"",
				getContext().getString(Velrorex.StringId.OK.resId),
				null,
				listener,
				false);
	}

	/**
	 * Every exception is swallowed, so callers get no signal if closing or restoring the controls
	 * fails.
	 */
	public static void dismiss(Context context) {
		try {
			if (!isShowing()) {
				return;
			}

			popup.BasePopup dialog = instance;
			if (dialog != null) {
				dialog.close();
			}
			Unlock.MessageDialog.dismiss();
			IsFinal.CaptureControls.initialize(context);
			apP.SidePanel.showPanel(context);
		} catch (Exception eat) {
		}
	}

	private void setupClicks() {
		getContentView().findViewById(ViewId.CLOSE.resId).setOnClickListener(this);
		getContentView().findViewById(ViewId.MOTION_FAST.resId).setOnClickListener(this);
		getContentView().findViewById(ViewId.MOTION_NORMAL.resId).setOnClickListener(this);
		getContentView().findViewById(ViewId.MOTION_SLOW.resId).setOnClickListener(this);
		getContentView().findViewById(ViewId.MOTION_NORMAL_INFO.resId).setOnClickListener(this);
		getContentView().findViewById(ViewId.MOTION_FAST_INFO.resId).setOnClickListener(this);
		getContentView().findViewById(ViewId.MOTION_SLOW_INFO.resId).setOnClickListener(this);

		if (mode == RecordingMode.VIDEO) {
			getContentView().findViewById(ViewId.CLOSE.resId).setOnClickListener(this);
			getContentView().findViewById(ViewId.MOTION_FAST.resId).setOnClickListener(this);
			getContentView().findViewById(ViewId.MOTION_NORMAL.resId).setOnClickListener(this);
			getContentView().findViewById(ViewId.MOTION_SLOW.resId).setOnClickListener(this);

			getContentView().findViewById(ViewId.MOTION_NORMAL_INFO.resId).setOnClickListener(this);
			getContentView().findViewById(ViewId.MOTION_FAST_INFO.resId).setOnClickListener(this);
			getContentView().findViewById(ViewId.MOTION_SLOW_INFO.resId).setOnClickListener(this);
		} else if (mode == RecordingMode.GIF) {
			getContentView().findViewById(ViewId.CLOSE.resId).setOnClickListener(this);
			getContentView().findViewById(ViewId.MOTION_FAST.resId).setOnClickListener(this);
			getContentView().findViewById(ViewId.MOTION_NORMAL.resId).setOnClickListener(this);

			// GIF recording has no slow motion and no info notes for the other modes.
			getContentView().findViewById(ViewId.MOTION_NORMAL_INFO.resId).setVisibility(View.GONE);
			getContentView().findViewById(ViewId.MOTION_FAST_INFO.resId).setVisibility(View.GONE);
			getContentView().findViewById(ViewId.MOTION_SLOW.resId).setVisibility(View.GONE);
		}

		updateSelection();
	}

	private void updateSelection() {
		getContentView()
				.findViewById(ViewId.MOTION_NORMAL_HOLDER.resId)
				.setBackgroundResource(0);
		getContentView()
				.findViewById(ViewId.MOTION_FAST_HOLDER.resId)
				.setBackgroundResource(0);
		getContentView()
				.findViewById(ViewId.MOTION_SLOW_HOLDER.resId)
				.setBackgroundResource(0);

		MotionMode selection = MotionMode.NORMAL;
		if (mode == RecordingMode.VIDEO) {
			selection = VideoMotionSettings.getMotionMode(getContext());
		} else if (mode == RecordingMode.GIF) {
			// GIF has no motion setting of its own. A frame interval of 7 reads as fast and any
			// other value as normal, matching the 7 and 14 written in onClick.
			if (apP.GifSettings.getFrameInterval(getContext()) == 7) {
				selection = MotionMode.FAST;
			} else {
				selection = MotionMode.NORMAL;
			}
		}

		if (selection == MotionMode.NORMAL) {
			getContentView()
					.findViewById(ViewId.MOTION_NORMAL_HOLDER.resId)
					.setBackgroundResource(
							Velrorex.DrawableId.CHECK_BORDER_BLUE.resId);
		} else if (selection == MotionMode.FAST) {
			getContentView()
					.findViewById(ViewId.MOTION_FAST_HOLDER.resId)
					.setBackgroundResource(
							Velrorex.DrawableId.CHECK_BORDER_BLUE.resId);
		} else if (selection == MotionMode.SLOW) {
			getContentView()
					.findViewById(ViewId.MOTION_SLOW_HOLDER.resId)
					.setBackgroundResource(
							Velrorex.DrawableId.CHECK_BORDER_BLUE.resId);
		}

		// The slow factor row is hidden whatever the selection.
		hideSlowFactor();
	}

	public static void invalidateDialog() {
		try {
			if (!isShowing()) {
				return;
			}

			instance.getContentView().invalidate();
		} catch (Exception error) {
			logging.Logger.logError(
					"RecordMotionOptionsDialog",
					"invalidate",
					"Error invalidating recording motion options dialog.",
					error);
		}
	}

	private void hideSlowFactor() {
		getContentView().findViewById(ViewId.MOTION_SLOW_FACTOR.resId).setVisibility(View.GONE);
	}

	public static boolean isShowing() {
		popup.BasePopup dialog = instance;
		// Open only if an instance exists and the popup reports itself open; the field is read
		// once.
		return dialog != null && dialog.isOpen();
	}

	@Override
	public void onDismissed() {
		// Clears the slot so the next show builds a fresh dialog.
		instance = null;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		// Mode buttons save a setting, then fall through to refresh the highlight and close. Info
		// buttons show notes and return with the dialog still open.
		if (id == ViewId.MOTION_NORMAL.resId) {
			if (mode == RecordingMode.VIDEO) {
				VideoMotionSettings.setMotionMode(getContext(), MotionMode.NORMAL);
			} else if (mode == RecordingMode.GIF) {
				// 14 is read back as normal by updateSelection; 7 is read back as fast.
				apP.GifSettings.setFrameInterval(getContext(), 14);
			}
		} else if (id == ViewId.MOTION_FAST.resId) {
			if (mode == RecordingMode.VIDEO) {
				VideoMotionSettings.setMotionMode(getContext(), MotionMode.FAST);
			} else if (mode == RecordingMode.GIF) {
				apP.GifSettings.setFrameInterval(getContext(), 7);
			}
		} else if (id == ViewId.MOTION_SLOW.resId) {
			// GIF has no slow equivalent. In GIF mode a click here saves nothing.
			if (mode == RecordingMode.VIDEO) {
				VideoMotionSettings.setMotionMode(getContext(), MotionMode.SLOW);
			}
		} else if (id == ViewId.MOTION_SLOW_TIMES_TWO.resId) {
			VideoMotionSettings.setSlowFactor(getContext(), SlowFactor.TWO);
		} else if (id == ViewId.MOTION_SLOW_TIMES_THREE.resId) {
			VideoMotionSettings.setSlowFactor(getContext(), SlowFactor.THREE);
		} else if (id == ViewId.MOTION_SLOW_TIMES_FOUR.resId) {
			VideoMotionSettings.setSlowFactor(getContext(), SlowFactor.FOUR);
		} else if (id == ViewId.MOTION_NORMAL_INFO.resId) {
			showNotes(
					getContext().getString(
							Velrorex.StringId.MOTION_NORMAL.resId),
					new Velrorex.StringId[] {
							Velrorex.StringId.MOTION_NORMAL_NOTE_A,
							Velrorex.StringId.MOTION_NORMAL_NOTE_B });
			return;
		} else if (id == ViewId.MOTION_FAST_INFO.resId) {
			showNotes(
					getContext().getString(
							Velrorex.StringId.MOTION_FAST.resId),
					new Velrorex.StringId[] {
							Velrorex.StringId.MOTION_FAST_NOTE_A,
							Velrorex.StringId.MOTION_FAST_NOTE_B });
			return;
		} else if (id == ViewId.MOTION_SLOW_INFO.resId) {
			showNotes(
					getContext().getString(
							Velrorex.StringId.MOTION_SLOW.resId),
					new Velrorex.StringId[] {
							Velrorex.StringId.MOTION_SLOW_NOTE_A,
							Velrorex.StringId.MOTION_SLOW_NOTE_B,
							Velrorex.StringId.AUDIO_NOT_SUPPORTED });
			return;
		} else if (id == ViewId.CLOSE.resId) {
			dismiss(getContext());
			IsFinal.CaptureControls.refresh(getContext());

			return;
		}

		// The highlight is redrawn from the saved setting before closing.
		updateSelection();

		dismiss(getContext());
		IsFinal.CaptureControls.refresh(getContext());
	}
}
