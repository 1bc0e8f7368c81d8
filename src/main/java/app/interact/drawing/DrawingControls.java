/*
 * Static entry points for the drawing feature. They gate work on both camera-mode availability and
 * the active flag in DrawingSettings, then look up the drawing view by id to size, show, clear or
 * release it. setVisible is the main toggle: it stores the flag, shows or hides the options panel,
 * lets updateView pause or resume the interaction layer, refreshes the filter strip, and ends with
 * applyState(context, null). With a null state, applyState derives the overlay from recording plus
 * the watermark preference. Most methods swallow exceptions, so a missing view turns the call into
 * a no-op.
 */
package app.interact.drawing;

import Velrorex.ViewId;
import Velrorex.UIController;

import android.content.Context;
import android.view.View;

import app.interact.interaction_layer.InteractionLayerManager;

import app.color.Color2;

import filters.FiltersController;

import getmodifiers.CameraModes;
import capture.CaptureState;

import getScrollY.PhotogramManagerController;

import IsFinal.VideoPreferences;

import motionEvent.FilterCategoryController;

public class DrawingControls {

	/**
	 * Both conditions must hold: the camera mode must allow drawing and the stored active flag
	 * must be set.
	 */
	public static boolean isDrawingEnabled() {
		if (!CameraModes.isAvailable()) return false;
		return DrawingSettings.isEnabled();
	}

	public static void updateSize(Context context) {
		if (!isDrawingEnabled()) return;

		try {
			// The profile is rebuilt from the context on each call, so the view follows the
			// current frame; a failed lookup or cast is swallowed.
			DrawingProfile frame = DrawingProfile.create(context);
			DrawingView drawing = (DrawingView) UIController.findView(context, ViewId.DRAWING_VIEW);
			drawing.setSize(frame);
		}
		catch (Exception e) {}
	}

	public static void updateView(Context context) {
		try {
			// When enabled, the view is sized and shown and the interaction layer paused; the else
			// branch resumes the layer before hiding.
			if (isDrawingEnabled()) {
				DrawingProfile frame = DrawingProfile.create(context);

				DrawingView drawing = (DrawingView) UIController.findView(context, ViewId.DRAWING_VIEW);
				drawing.setSize(frame);
				drawing.setVisibility(View.VISIBLE);

				DrawingOptions.show(context, true);
				InteractionLayerManager.setPaused(context, true);
			}
			else {
				InteractionLayerManager.setPaused(context, false);
				hide(context);
			}
		}
		catch (Exception e) {
			hide(context);
		}
	}

	public static void setVisible(Context context, boolean visible) {
		// The flag must be stored first, because updateView and applyState both read it through
		// isDrawingEnabled.
		DrawingSettings.setActive(visible);

		DrawingOptions.show(context, visible);
		updateView(context);
		InteractionLayerManager.invalidate(context);

		FilterCategoryController.refreshStrip(context);

		if (visible) {
			FiltersController.refreshFilters(context);
		}
		else {
			// Only on turning drawing off is the saved state recomputed, from whether the cache
			// holds the current id.
			if (PhotogramManagerController.isActive()) {
				boolean canSave = shutterbutton.ParamKeyCache.containsCurrentId(context);
				PhotogramManagerController.setSavedState(context, canSave);
			}
		}

		applyState(context, null);
	}

	public static void refresh(Context context) {
		if (isDrawingEnabled()) {
			DrawingOptions.invalidate(context);
		}
	}

	/**
	 * A missing view reads as erase off, which onClick relies on when it recomputes selection.
	 */
	static boolean isEraseModeOn(Context context) {
		try {
			return ((DrawingView) UIController
					.findView(context, ViewId.DRAWING_VIEW)).isEraseMode();
		}
		catch (Exception e) {
			return false;
		}
	}

	static void setEraseMode(Context context, boolean erase) {
		try {
			((DrawingView) UIController
					.findView(context, ViewId.DRAWING_VIEW)).setEraseMode(erase);
		}
		catch (Exception e) {}
	}

	public static void resetDrawing(Context context) {
		try {
			((DrawingView) UIController
					.findView(context, ViewId.DRAWING_VIEW)).clear();
			// After clearing, the overlay state is recomputed from the recording state.
			applyState(context, null);
		}
		catch (Exception e) {}
	}

	/**
	 * Hiding also clears the strokes and releases resources, so drawn content is lost. If
	 * recording with the watermark is on, the applyState call at the end makes the view visible
	 * again as an overlay.
	 */
	public static void hide(Context context) {
		try {
			DrawingOptions.show(context, false);

			DrawingView drawing = (DrawingView) UIController.findView(
					context, ViewId.DRAWING_VIEW);

			drawing.setVisibility(View.GONE);
			drawing.clear();
			drawing.releaseResources();

			applyState(context, null);
		}
		catch (Exception e) {}
	}

	public static void restore(Context context) {
		// Nothing is restored while the capture state is locked.
		if (CaptureState.isLocked()) return;

		if (isDrawingEnabled()) {
			DrawingOptions.show(context, true);
		}
	}

	/**
	 * Example: visible is null, recording is on and the watermark is enabled, so visible becomes
	 * true. With drawing inactive, the view is sized, made VISIBLE and overlaid. With recording
	 * off it becomes false, and the view is cleared, released and set GONE. With drawing active,
	 * only the overlay flag changes.
	 */
	public static void applyState(Context context, Boolean visible) {
		try {
			// Without an explicit state, drawing follows the recording state
			if (visible == null) {
				visible = CaptureState.isRecording()
						&& VideoPreferences.isWatermarkEnabled(context);
			}

			DrawingView drawing = (DrawingView) UIController.findView(
					context, ViewId.DRAWING_VIEW);

			if (isDrawingEnabled()) {
				drawing.setOverlayEnabled(visible);
			}
			else {
				if (visible) {
					drawing.setSize(DrawingProfile.create(context));
					drawing.setVisibility(View.VISIBLE);
					drawing.setOverlayEnabled(true);
				}
				else {
					drawing.setOverlayEnabled(false);
					drawing.clear();
					drawing.releaseResources();
					drawing.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e) {}
	}

	public static void applyColor(Context context, Color2 color) {
		// The view is updated before the color is persisted, so if the lookup throws, the stored
		// color keeps its old value.
		try {
			((DrawingView) UIController
					.findView(context, ViewId.DRAWING_VIEW)).setColor(color);

			DrawingSettings.setColor(context, color);
		}
		catch (Exception e) {}
	}

	public static void pause(Context context) {
		// Only the options panel is hidden; the view, its strokes and the active flag stay as they
		// are.
		if (isDrawingEnabled()) {
			DrawingOptions.show(context, false);
		}
	}

	/**
	 * Returns the time of the last drawing change, or 0 when drawing is disabled or the lookup throws.
	 */
	public static long getSize() {
		try {
			return isDrawingEnabled() ? DrawingView.getLastUpdateTime() : 0L;
		}
		catch (Exception e) {
			return 0L;
		}
	}
}
