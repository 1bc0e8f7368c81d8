/*
 * Drives the camera zoom seekbar and keeps its views, zoom ratio list and limits in static fields,
 * with one private instance used only as the seekbar listener. setup runs on the main thread and
 * releases everything unless capture is ready, no photogram or busy mode is active and the camera
 * is open and supports zoom. Otherwise it sizes the bar from the screen, binds the listener and
 * shows it. Seekbar progress is the camera zoom index, and the label shows the ratio at that
 * index. stepZoom either sets the zoom directly or drives the listener callbacks in start, change,
 * stop order, as a touch would.
 */
package equals;

import Velrorex.ViewId;
import Velrorex.UIController;

import Focus.DeviceDisplay;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import app.camera.controllers.focus.CameraFocusHint;
import app.controls.seekbars.SimpleSeekbar;

import device.CameraService;

import filters.FiltersController;

import velroRex.CameraFocusController;
import velroRex.FocusModeManager;

import app.log.Logger;

import getmodifiers.ModeController;

import getScrollY.PhotogramManagerController;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import Lpt3.MiniPreviewOverlay;

import lPT4.ThreadUtils;

import java.util.List;

public final class CameraZoomController implements SimpleSeekbar.OnChangeListener {

	public static boolean isLargeSliderEnabled(final Context context) {
		return AppSettingsStorage.getBoolean(context, SettingsFile.AppSettingPref.ZOOM_LARGE_SLIDER, Boolean.FALSE);
	}

	public static boolean isZoomSupported(final Context context) {
		return CameraService.getInstance().isZoomSupported(CameraFaceController.getCameraFace(context));
	}

	/**
	 * One decimal followed by a multiplication sign, for example 2.5 gives "2.5×".
	 */
	private static final String ZOOM_FORMAT = "%.1f".concat(Character.toString('\u00d7'));

	private static SimpleSeekbar zoomSeekbar;
	private static TextView zoomHint;
	private static View zoomHolder;
	private static View zoomArea;
	/**
	 * When true, the tracking callbacks skip stopping and restarting focus; setup sets it back to
	 * false.
	 */
	private static boolean programmatic;
	/**
	 * Zoom ratios in hundredths, loaded when first needed and dropped when progress returns to 0
	 * or on release.
	 */
	private static List<Integer> zoomLevels;
	/**
	 * Upper bound for onProgressChanged; release sets it to 0, so any later progress clamps to 0
	 * until setup runs again.
	 */
	private static int maxZoom;
	private static CameraZoomController instance;

	public static void setProgrammatic(final boolean programmatic) {
		CameraZoomController.programmatic = programmatic;
	}

	public static void setEnabled(final Context context, final boolean enabled) {
		AppSettingsStorage.setBoolean(context, SettingsFile.AppSettingPref.ZOOM_LARGE_SLIDER, enabled);
		setup(context);
	}

	public static void ensureInstance() {
		if (instance != null) {
			return;
		}
		instance = new CameraZoomController();
	}

	/**
	 * maxZoom is reset at once, but view teardown is posted to the main thread, and nothing is
	 * torn down if there is no instance.
	 */
	public static void release(final Context context) {
		maxZoom = 0;
		if (instance == null) {
			return;
		}
		ThreadUtils.runOnMainThread(() -> {
			try {
				// The area is looked up again when it is not cached, so it can still be hidden.
				if (zoomArea == null) {
					zoomArea = UIController.findView(context, ViewId.ZOOM_AREA);
				}
				zoomArea.setVisibility(View.GONE);
				zoomArea.requestLayout();
				if (zoomHolder != null) {
					zoomHolder.setVisibility(View.GONE);
				}
				if (zoomLevels != null) {
					zoomLevels.clear();
				}
				if (zoomHint != null) {
					zoomHint.setText("");
					zoomHint.invalidate();
				}
			} catch (final Exception ex) {
				Logger.logError("CameraZoomController", "release.run", "Unexpected problem releasing zoom controller.", ex);
			} finally {
				// All fields are cleared even if hiding failed, so stepZoom falls back to setting
				// the zoom directly and the next setup caches fresh views.
				zoomArea = null;
				zoomHolder = null;
				zoomLevels = null;
				zoomHint = null;
				zoomSeekbar = null;
				instance = null;
			}
		}, "CameraZoomController".concat(".release"));
	}

	private static void updateZoomLabel(final int progress) {
		final TextView zoomText = zoomHint;
		// Progress 0 is no zoom: the label is blanked and the ratio cache dropped, so the next
		// nonzero value reloads it.
		if (progress > 0) {
			if (zoomLevels == null) {
				zoomLevels = CameraService.getInstance().getZoomRatios();
				// With fewer than two ratios there is no zoom range to show, so the label is
				// blanked.
				if (zoomLevels == null || zoomLevels.size() < 2) {
					if (zoomText != null) {
						zoomText.setText("");
					}
					return;
				}
			}
			// Var zoomRatio is on scale 1.0-max.
			final float zoomRatio = zoomLevels.get(progress) / 100f;
			final double scale = Math.pow(10, 1);
			// Rounds up to one decimal: a ratio of 2.53 becomes 25.3, ceil gives 26, and the label
			// shows 2.6.
			final float roundedZoom = (float) ((Math.ceil((float) (zoomRatio * scale))) / Math.pow(10, 1));
			if (zoomText != null) {
				// Locales with a decimal comma would print "2,6"; the replace keeps a dot.
				zoomText.setText(String.format(ZOOM_FORMAT, roundedZoom).replace(",", "."));
			}
		} else {
			if (zoomLevels != null) {
				zoomLevels.clear();
				zoomLevels = null;
			}
			if (zoomText != null) {
				zoomText.setText("");
			}
		}
		if (zoomText != null) {
			zoomText.requestLayout();
		}
	}

	public static void setup(final Context context) {
		ThreadUtils.runOnMainThread(() -> {
			try {
				// Each failing check calls release and returns, which hides the bar and clears the
				// cached views.
				if (!capture.CaptureState.isReady()) {
					release(context);
					return;
				}
				if (PhotogramManagerController.isActive()) {
					release(context);
					return;
				}
				if (ModeController.isBusy()) {
					release(context);
					return;
				}
				if (!CameraController.isOpen()) {
					release(context);
					return;
				}
				ensureInstance();
				programmatic = false;
				// UIController are cached before the support check, so release can hide them.
				zoomArea = UIController.findView(context, ViewId.ZOOM_AREA);
				zoomSeekbar = (SimpleSeekbar) UIController.findView(context, ViewId.ZOOM);
				zoomHint = (TextView) UIController.findView(context, ViewId.ZOOM_HINT);
				zoomHolder = UIController.findView(context, ViewId.ZOOM_HOLDER);
				if (!isZoomSupported(context)) {
					release(context);
					return;
				}
				// The camera's highest zoom index becomes the seekbar max and the clamp bound.
				maxZoom = CameraService.getInstance().getMaxZoom();
				zoomSeekbar.setActive(true);


				DisplayMetrics met=context.getResources().getDisplayMetrics();
				int minScreenDimension = Math.min(met.widthPixels,met.heightPixels);
				int maxScreenDimension = Math.max(met.widthPixels,met.heightPixels);

				// The seekbar runs along the longer screen side
				if(met.widthPixels>met.heightPixels)
				{
					// On a 1920x1080 landscape screen the bar is 960 px long with the large slider
					// or 320 px without, and 108 px plus vertical padding thick.
					int seekBarW =  (isLargeSliderEnabled(context) ? maxScreenDimension/2: maxScreenDimension/6);
					int seekBarH=(minScreenDimension/10)+zoomSeekbar.getPaddingTop()+zoomSeekbar.getPaddingBottom();

					zoomSeekbar.getLayoutParams().width =seekBarW;
					zoomSeekbar.getLayoutParams().height=seekBarH;
				}
				else
				{
					// In portrait the same sizes swap axes: the thickness becomes the width and
					// the length becomes the height.
					int seekBarW =(minScreenDimension/10)+zoomSeekbar.getPaddingLeft()+zoomSeekbar.getPaddingRight();
					int seekBarH= (isLargeSliderEnabled(context) ? maxScreenDimension/2: maxScreenDimension/6);

					zoomSeekbar.getLayoutParams().width =seekBarW;
					zoomSeekbar.getLayoutParams().height=seekBarH;
				}

				zoomSeekbar.setMax(maxZoom);
				// Starts from the camera's current zoom, so reopening the bar does not reset the
				// zoom.
				zoomSeekbar.setProgress(CameraService.getInstance().getZoom());
				zoomSeekbar.setListener(instance);
				zoomSeekbar.requestLayout();
				zoomSeekbar.setVisibility(View.VISIBLE);
				zoomHolder.setVisibility(View.VISIBLE);
				zoomArea.setVisibility(View.VISIBLE);
				// Sets the label from the restored progress, blanking it when the zoom is 0.
				updateZoomLabel(zoomSeekbar.getProgress());
				zoomArea.requestLayout();
			} catch (final Exception ex) {
				Logger.logError("CameraZoomController", "setup.runnable.run", "Unexpected problem setting up zoom controller.", ex);
			}
		}, "CameraZoomController".concat("setup"));
	}

	// Zoom in or out
	public static void stepZoom(final Context context, final boolean zoomOut) {
		if (!isZoomSupported(context)) {
			return;
		}
		try {
			final int cameraMaxZoom = CameraService.getInstance().getMaxZoom();
			// The step is 12% of the max, rounded down: a max of 60 gives 720 / 100 = 7.
			final int value = (cameraMaxZoom * 12) / 100;
			int zoomValue = CameraService.getInstance().getZoom() + (zoomOut ? -value : value);
			if (zoomValue > cameraMaxZoom) {
				zoomValue = cameraMaxZoom;
			}
			if (zoomValue < 0) {
				zoomValue = 0;
			}
			if (zoomValue >= 0 && zoomValue <= cameraMaxZoom) {
				// Without an instance the bar is not set up, so focus is stopped and the camera
				// zoom set directly.
				if (instance == null) {
					CameraFocusController.stopFocus(context);
					CameraService.getInstance().setZoom(zoomValue);
				} else if (zoomSeekbar != null) {
					// The seekbar and label move as well, and focus and panels are handled just as
					// for a finger drag.
					zoomSeekbar.setProgress(zoomValue);
					instance.onStartTrackingTouch(zoomSeekbar, zoomSeekbar.getProgress());
					instance.onProgressChanged(zoomSeekbar, zoomValue);
					instance.onStopTrackingTouch(zoomSeekbar, zoomSeekbar.getProgress());
				}
			}
		} catch (final Exception ex) {
			Logger.logError("CameraZoomController", "zoom", "Error zooming.", ex);
		}
	}

	@Override
	public void onStopTrackingTouch(
		final SimpleSeekbar seekBar,
		final int progress) {
		// Only user changes restart focus: it is stopped, the focus hint reset and a new focus
		// requested.
		if (!programmatic
			&& FocusModeManager.isFocusActive(seekBar.getContext())) {
			CameraFocusController.stopFocus(seekBar.getContext());
			CameraFocusHint.reset();
			CameraFocusController.requestFocus(seekBar.getContext(), true);
		}
		if (zoomHint != null) {
			zoomHint.requestLayout();
			UIController.refreshUi(seekBar.getContext());
		}
		DeviceDisplay.melriTor(seekBar.getContext());
	}

	@Override
	public void onStartTrackingTouch(
		final SimpleSeekbar seekBar,
		final int progress) {
		try {
			// Focus is stopped while zooming so it does not run on a changing preview;
			// onStopTrackingTouch restarts it.
			if (!programmatic
				&& FocusModeManager.isFocusActive(seekBar.getContext())) {
				CameraFocusController.stopFocus(seekBar.getContext());
			}
			UIController.refreshUi(seekBar.getContext());
			FiltersController.refreshFilters(seekBar.getContext());
			ralsavex.RalsaVexPanel.closePanel(seekBar.getContext());
			// With a photogram active the mini preview is redrawn to follow the zoom.
			if (PhotogramManagerController.isActive()) {
				MiniPreviewOverlay.refresh(seekBar.getContext());
			}
		} catch (final Exception ex) {
			Logger.logError("CameraZoomController", "onStartTrackingTouch", "Error starting zoom tracking.", ex);
		}
	}

	@Override
	public void onProgressChanged(
		final SimpleSeekbar seekBar,
		int progress) {
		try {
			// Clamps progress to 0..maxZoom before it reaches the camera, so a stale or oversized
			// value cannot exceed the camera's range.
			if (progress > maxZoom) {
				progress = maxZoom;
			}
			if (progress < 0) {
				progress = 0;
			}
			CameraService.getInstance().setZoom(progress);
			updateZoomLabel(progress);
		} catch (final Exception ex) {
			Logger.logError("CameraZoomController", "onProgressChanged", "Error setting zoom.", ex);
		}
	}

	private CameraZoomController() {
	}
}
