/*
 * Drives the drawing options panel. show records the requested visibility in a shared static flag
 * and posts a new instance to the main thread. Its run either wires every color and action button
 * to itself and syncs selection to the stored color, or fades the panel out. onClick handles each
 * button and then rebuilds every selection state from stored settings. invalidate rotates the
 * discard, erase and exit buttons; run calls it after making the panel visible. Because run reads
 * the static flag when it executes, not a captured value, a later show call made before a posted
 * run executes decides what that run does.
 */
package app.interact.drawing;

import Velrorex.ViewId;
import Velrorex.UIController;

import android.content.Context;
import android.view.View;

import System.AnimationHelper;

import app.color.Color2;

import app.log.Logger;

import getmodifiers.CameraModes;
import capture.CaptureState;

import LpT8.OrientationManager;

import getScrollY.PhotogramManagerController;

import lPT4.ThreadUtils;

final class DrawingOptions implements Runnable, View.OnClickListener {

	/**
	 * Shared across all instances and written from any thread by show. It is read in run on the
	 * main thread, and the last write wins.
	 */
	private static volatile boolean visible;

	/**
	 * Used by run for view lookups; onClick uses the clicked view's own context.
	 */
	private final Context context;

	private DrawingOptions(Context context) {
		this.context = context;
	}

	public static void show(Context context, boolean show) {
		// The options panel is never shown while the camera mode doesn't allow it
		if (show && !CameraModes.isAvailable()) {
			visible = false;
		}
		else {
			visible = show;
		}

		// The views are touched only inside run, which is posted here to the main thread.
		ThreadUtils.runOnMainThread(new DrawingOptions(context),
				"DrawingOptions" + ".show");
	}

	/**
	 * Turns the discard, erase and exit controls with the device rotation.
	 * Failures are logged, never thrown.
	 */
	public static void invalidate(Context context) {
		try {
			View panel = UIController.findView(context, ViewId.DRAWING_PANEL_OPTIONS);
			// A hidden panel is left unrotated; run makes the panel VISIBLE before calling this,
			// so the check passes there.
			if (panel.getVisibility() != View.VISIBLE) return;

			int orientation = OrientationManager.getRotation().degrees;

			AnimationHelper.rotate(
					UIController.findView(context, ViewId.DRAWING_OPTION_DISCARD), orientation, true);

			AnimationHelper.rotate(
					UIController.findView(context, ViewId.DRAWING_OPTION_ERASE), orientation, true);

			AnimationHelper.rotate(
					UIController.findView(context, ViewId.DRAWING_OPTION_EXIT), orientation, true);
		}
		catch (Exception e) {
			Logger.logError("DrawingOptions", "invalidate",
					"Unexpected problem invalidating drawing options controls", e);
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored while the capture state is locked.
		if (CaptureState.isLocked()) return;

		// The button stays disabled while the click is handled and is enabled again at the end; an
		// exception thrown between the two leaves it disabled.
		view.setEnabled(false);

		int id = view.getId();
		// Each color button stores its color through applyColor and then turns erase mode off, so
		// picking a color always returns to painting.
		if (id == ViewId.DRAWING_OPTION_COLOR_BLACK.id) {
			DrawingControls.applyColor(view.getContext(), Color2.BLACK);
			DrawingControls.setEraseMode(view.getContext(), false);
		}
		else if (id == ViewId.DRAWING_OPTION_COLOR_GRAY.id) {
			DrawingControls.applyColor(view.getContext(), Color2.GRAY);
			DrawingControls.setEraseMode(view.getContext(), false);
		}
		else if (id == ViewId.DRAWING_OPTION_COLOR_WHITE.id) {
			DrawingControls.applyColor(view.getContext(), Color2.WHITE);
			DrawingControls.setEraseMode(view.getContext(), false);
		}
		else if (id == ViewId.DRAWING_OPTION_COLOR_RED.id) {
			DrawingControls.applyColor(view.getContext(), Color2.RED);
			DrawingControls.setEraseMode(view.getContext(), false);
		}
		else if (id == ViewId.DRAWING_OPTION_COLOR_GREEN.id) {
			DrawingControls.applyColor(view.getContext(), Color2.GREEN);
			DrawingControls.setEraseMode(view.getContext(), false);
		}
		else if (id == ViewId.DRAWING_OPTION_COLOR_ORANGE.id) {
			DrawingControls.applyColor(view.getContext(), Color2.ORANGE);
			DrawingControls.setEraseMode(view.getContext(), false);
		}
		else if (id == ViewId.DRAWING_OPTION_COLOR_PINK.id) {
			DrawingControls.applyColor(view.getContext(), Color2.PINK);
			DrawingControls.setEraseMode(view.getContext(), false);
		}
		else if (id == ViewId.DRAWING_OPTION_COLOR_PURPLE.id) {
			DrawingControls.applyColor(view.getContext(), Color2.PURPLE);
			DrawingControls.setEraseMode(view.getContext(), false);
		}
		else if (id == ViewId.DRAWING_OPTION_COLOR_BLUE.id) {
			DrawingControls.applyColor(view.getContext(), Color2.BLUE);
			DrawingControls.setEraseMode(view.getContext(), false);
		}
		else if (id == ViewId.DRAWING_OPTION_COLOR_YELLOW.id) {
			DrawingControls.applyColor(view.getContext(), Color2.YELLOW);
			DrawingControls.setEraseMode(view.getContext(), false);
		}
		else if (id == ViewId.DRAWING_OPTION_DISCARD_HOLDER.id) {
			DrawingControls.resetDrawing(view.getContext());
			DrawingControls.setEraseMode(view.getContext(), false);

			if (PhotogramManagerController.isActive()) {
				boolean canSave = shutterbutton.ParamKeyCache.containsCurrentId(view.getContext());
				PhotogramManagerController.setSavedState(view.getContext(), canSave);
			}
		}
		else if (id == ViewId.DRAWING_OPTION_ERASE_HOLDER.id) {
			// Erase flips the current mode, and a missing view reads as off, so the first click
			// turns erase on.
			boolean eraseOn = !DrawingControls.isEraseModeOn(view.getContext());
			DrawingControls.setEraseMode(view.getContext(), eraseOn);
		}
		else if (id == ViewId.DRAWING_OPTION_EXIT_HOLDER.id) {
			// Erase is turned off before setVisible(false) hides the panel and the view.
			DrawingControls.setEraseMode(view.getContext(), false);
			DrawingControls.setVisible(view.getContext(), false);

			if (PhotogramManagerController.isActive()) {
				boolean canSave = shutterbutton.ParamKeyCache.containsCurrentId(view.getContext());
				PhotogramManagerController.setSavedState(view.getContext(), canSave);
			}
		}

		// Selection is rebuilt from stored state, not from which button was clicked. While erase
		// is on, no color is selected. Example: red is stored and erase is on, so red is
		// unselected; turning erase off selects red again.
		boolean eraseMode = DrawingControls.isEraseModeOn(view.getContext());
		UIController.findView(view.getContext(), ViewId.DRAWING_OPTION_ERASE_HOLDER).setSelected(eraseMode);

		// The == comparisons below depend on getColor yielding the same instances as the Color2
		// constants.
		Color2 color = DrawingSettings.getColor(view.getContext());
		UIController.findView(view.getContext(), ViewId.DRAWING_OPTION_COLOR_BLACK).setSelected(
				!eraseMode && color == Color2.BLACK);
		UIController.findView(view.getContext(), ViewId.DRAWING_OPTION_COLOR_GRAY).setSelected(
				!eraseMode && color == Color2.GRAY);
		UIController.findView(view.getContext(), ViewId.DRAWING_OPTION_COLOR_WHITE).setSelected(
				!eraseMode && color == Color2.WHITE);
		UIController.findView(view.getContext(), ViewId.DRAWING_OPTION_COLOR_RED).setSelected(
				!eraseMode && color == Color2.RED);
		UIController.findView(view.getContext(), ViewId.DRAWING_OPTION_COLOR_GREEN).setSelected(
				!eraseMode && color == Color2.GREEN);
		UIController.findView(view.getContext(), ViewId.DRAWING_OPTION_COLOR_ORANGE).setSelected(
				!eraseMode && color == Color2.ORANGE);
		UIController.findView(view.getContext(), ViewId.DRAWING_OPTION_COLOR_PINK).setSelected(
				!eraseMode && color == Color2.PINK);
		UIController.findView(view.getContext(), ViewId.DRAWING_OPTION_COLOR_PURPLE).setSelected(
				!eraseMode && color == Color2.PURPLE);
		UIController.findView(view.getContext(), ViewId.DRAWING_OPTION_COLOR_BLUE).setSelected(
				!eraseMode && color == Color2.BLUE);
		UIController.findView(view.getContext(), ViewId.DRAWING_OPTION_COLOR_YELLOW).setSelected(
				!eraseMode && color == Color2.YELLOW);

		// Re-enabled only after all selection states have been updated.
		view.setEnabled(true);
	}

	@Override
	public void run() {
		try {
			// Each show wires every button to this instance, so onClick is always handled by the
			// latest instance.
			if (visible) {
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_BLACK).setOnClickListener(this);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_GRAY).setOnClickListener(this);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_WHITE).setOnClickListener(this);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_RED).setOnClickListener(this);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_GREEN).setOnClickListener(this);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_ORANGE).setOnClickListener(this);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_PINK).setOnClickListener(this);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_PURPLE).setOnClickListener(this);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_BLUE).setOnClickListener(this);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_YELLOW).setOnClickListener(this);

				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_DISCARD_HOLDER).setOnClickListener(this);

				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_ERASE_HOLDER).setOnClickListener(this);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_EXIT_HOLDER).setOnClickListener(this);

				// Every show starts with erase mode off and the erase button unselected.
				DrawingControls.setEraseMode(this.context, false);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_ERASE_HOLDER).setSelected(false);

				// The stored color is reapplied to the view, so view and setting match after a
				// show.
				Color2 color = DrawingSettings.getColor(this.context);
				DrawingControls.applyColor(this.context, color);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_BLACK).setSelected(color == Color2.BLACK);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_BLUE).setSelected(color == Color2.BLUE);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_GRAY).setSelected(color == Color2.GRAY);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_GREEN).setSelected(color == Color2.GREEN);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_ORANGE).setSelected(color == Color2.ORANGE);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_RED).setSelected(color == Color2.RED);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_PINK).setSelected(color == Color2.PINK);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_PURPLE).setSelected(color == Color2.PURPLE);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_WHITE).setSelected(color == Color2.WHITE);
				UIController.findView(this.context,
						ViewId.DRAWING_OPTION_COLOR_YELLOW).setSelected(color == Color2.YELLOW);

				View drawingOptionsPanel = UIController.findView(this.context, ViewId.DRAWING_PANEL_OPTIONS);
				// Read before the panel is made visible, so the fade runs only when the panel was
				// hidden; re-showing an open panel skips the animation.
				boolean showDrawingOptions = drawingOptionsPanel.getVisibility() != View.VISIBLE;
				drawingOptionsPanel.setVisibility(View.VISIBLE);

				// Called after VISIBLE is set so the early return in invalidate does not skip the
				// rotation.
				invalidate(this.context);

				if (showDrawingOptions) {
					AnimationHelper.fadeVisibility(drawingOptionsPanel, true, true);
				}
			}
			else {
				View drawingOptionsPanel =
						UIController.findView(this.context, ViewId.DRAWING_PANEL_OPTIONS);

				// The fade starts only if the panel is not already GONE, so repeated hides don't
				// animate again.
				if (drawingOptionsPanel.getVisibility() != View.GONE) {
					AnimationHelper.fadeVisibility(drawingOptionsPanel, false, true);
					drawingOptionsPanel.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e) {
			// Failures are logged rather than thrown, since this runs as a posted main-thread
			// task.
			Logger.logError("DrawingOptions", "run",
					"Unexpected problem setting drawing options visibility state.", e);
		}
	}
}
