/*
 * A live histogram view whose paths are built on a background thread and drawn on the UI thread.
 * refresh sizes the view, creates paints, value arrays and paths, and starts a worker thread.
 * buildPaths turns the value arrays into a luma path or three RGB paths and posts an invalidate,
 * and onDraw strokes them after checking capture state and open panels. Both methods hold lock
 * while touching the paths, and the dirty flag limits buildPaths to one build per draw. All state
 * is static and shared with the single registered instance, and stop clears all of it.
 */
package app.controls.histogram;

import Velrorex.ViewId;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import capture.CaptureState;
import ao.OverlayManager;

import ac.HistogramSize;
import System.AnimationHelper;
import Focus.DeviceDisplay;
import LpT8.OrientationManager;
import app.controls.ViewHelper;
import ar.MenuManager;
import ax.ToolPanel;
import ay.ActivityHolder;
import ba.FeatureGate;
import bb.Feature;
import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;
import be.LiveViewState;
import bf.Flags;
import app.log.Logger;
import Focus.RotationAngle;
import n.PreviewView;
import s.DialogManager;
import x.ToolbarManager;

import app.ntv.NativeLibHistogram;

import java.nio.IntBuffer;
import java.util.ArrayList;

public class Histogram extends View implements View.OnClickListener {

	/**
	 * refresh enters only while this is 0 and then stores the current time. stop resets it to 0.
	 */
	static volatile long lastRefreshTime = 0;
	static volatile Object lock = new Object();
	
	/**
	 * Set by refresh once a worker is started and cleared by stop. While it is set, refresh does
	 * not start another worker.
	 */
	private static boolean running = false;
	private static volatile Histogram instance = null;
	private static volatile Path lumaPath = null;
	private static volatile Path redPath = null;
	private static volatile Path greenPath = null;
	private static volatile Path bluePath = null;
	private static volatile int[] lumaValues = null;
	private static volatile int[] redValues = null;
	private static volatile int[] greenValues = null;
	private static volatile int[] blueValues = null;
	private static volatile Paint outlinePaint = null;
	private static volatile Paint innerPaint = null;
	private static volatile Paint rgbPaint = null;
	private static volatile float strokeWidth = 0;
	/**
	 * onDraw sets this for the whole time it draws, and buildPaths sets it after each build.
	 * buildPaths returns early while it is set, so a finished build waits until onDraw clears it.
	 */
	private static volatile boolean dirty = false;
	private static volatile boolean rotating = false;
	private static volatile HistogramSize size = null;
	private static Thread worker = null;
	/**
	 * requestedMode is what a click or refresh asks for, and mode is what the paths were built
	 * for. onDraw draws only when the two match, so after a toggle nothing is drawn until
	 * buildPaths adopts the new mode.
	 */
	private static volatile HistogramMode requestedMode = HistogramMode.LUMA;
	private static volatile HistogramMode mode = HistogramMode.LUMA;
	
	public Histogram(Context context) {
		this(context, null);
	}

	public Histogram(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setWillNotDraw(false);
		// Registers this view as the shared instance. A later construction replaces it.
		instance = this;
		PreviewView.registerView(this);
	}
	
	public static String getModeName() {
		// Reports NONE while the feature is off, whatever mode holds.
		if (FeatureGate.isEnabled(Feature.HISTOGRAM)) {
			return mode.toString();
        }
		return HistogramMode.NONE.toString();
	}
	
	/**
	 * Runs on the worker thread. It returns without building while dirty or rotating is set, while
	 * size is missing or zero, or while any value array is null. These checks and the path
	 * rewriting hold the lock, which onDraw also holds while drawing.
	 */
	static void buildPaths() {
		synchronized(lock) {
			if (dirty || rotating || size == null || size.width == 0 || size.height == 0) {
				return;
            }
			if (lumaValues == null || redValues == null || greenValues == null || blueValues == null) {
				return;
            }
		}

		// These interrupt checks between phases let the worker stop without writing paths or
		// posting a redraw.
		if (Thread.currentThread().isInterrupted()) {
			return;
        }

		float width = size.width;
		float height = size.height;

		// The drawable area leaves one stroke width on each side. A size of 150 by 75 with
		// strokeWidth 6 gives w 138 and h 63.
		int w = (int)(width - strokeWidth * 2);
		int h = (int)(height - strokeWidth * 2);

		if (requestedMode != mode) {
			mode = requestedMode;
        }

		if (mode == HistogramMode.LUMA) {
			// lumaValues is handed to createLuma with h. The loop below then reads each entry as a
			// bar height measured up from the baseline at h.
			NativeLibHistogram.createLuma(IntBuffer.wrap(lumaValues), h);
			if (Thread.currentThread().isInterrupted()) {
				return;
            }

			// The 256 bins span w, so with w 138 the tick is about 0.539. setLastPoint replaces
			// the point for bin 255 with (w, h), which ends the trace on the baseline.
			float tick = w / 256.f;
			synchronized(lock) {
			lumaPath.reset();
			lumaPath.moveTo(0, h);
			for (int i = 0; i < 256; i++) {
				float y = h - lumaValues[i];
				lumaPath.lineTo((i * tick), y);
			}
			lumaPath.setLastPoint(w, h);

			// Shifts the path right by one stroke width. The vertical placement of the luma path
			// is left to onDraw.
			lumaPath.offset(strokeWidth, 0);
			}

		} else if (mode == HistogramMode.RGB) {
			// With h 63, tick2 is 21, yb is 141, yg is 99 and yr is 57, so the three channel
			// baselines are 2 * tick2 apart.
			int tick2 = h / 3;
			NativeLibHistogram.createRGB(IntBuffer.wrap(redValues), IntBuffer.wrap(greenValues), IntBuffer.wrap(blueValues), tick2);
			if (Thread.currentThread().isInterrupted()) {
				return;
            }
			int yb = (int)(h * 2.25f);
			int yg = yb - (tick2 * 2);
			int yr = yb - (tick2 * 4);

			synchronized(lock) {
			redPath.reset();
			redPath.moveTo(0, yr);

			greenPath.reset();
			greenPath.moveTo(0, yg);

			bluePath.reset();
			bluePath.moveTo(0, yb);

			float tick = w / 256.f;
			for (int i = 0; i < 256; i++) {
				float x = i * tick;
				redPath.lineTo(x, yr - redValues[i]);
				greenPath.lineTo(x, yg - greenValues[i]);
				bluePath.lineTo(x, yb - blueValues[i]);
			}

			redPath.setLastPoint(w, yr);
			greenPath.setLastPoint(w, yg);
			bluePath.setLastPoint(w, yb);

			redPath.offset(strokeWidth, 0);
			greenPath.offset(strokeWidth, 0);
			bluePath.offset(strokeWidth, 0);
			}
		}

		if (Thread.currentThread().isInterrupted()) {
			return;
        }

		// Marks the paths as fresh, so no rebuild happens until onDraw has run and cleared the
		// flag.
		dirty = true;
		try {
			if (instance != null) {
				instance.postInvalidate();
            }
		} catch (Exception ignored) {
        }
	}
	
	public static void rotate(int degrees) {
		// Does nothing unless ActivityHolder is valid. rotating stays set for the whole call, so
		// buildPaths and onDraw both skip their work meanwhile. The view is animated only when
		// Flags.useViewRotation is set, and a redraw is requested only while the preview is frozen
		// and capture is idle.
		if (ActivityHolder.isValid()) {
			rotating = true;
			try {
				View histogram = ActivityHolder.findViewById(ViewId.HISTOGRAM.resId);
				if (Flags.useViewRotation) {
					AnimationHelper.rotate(histogram, degrees, true);
                }
				
				final boolean shouldRefresh = FeatureGate.isEnabled(Feature.HISTOGRAM) &&
						LiveViewState.isPreviewFrozen() &&
						!CaptureState.isBusy();

				if (shouldRefresh) {
					histogram.invalidate();
                }
			} catch (Exception e) {
				Logger.logError("Histogram", "rotate", "Error rotating histogram.", e);
			}
			rotating = false;
		}
		
	}
	
	public static void refresh() {
		if (Histogram.lastRefreshTime == 0 && FeatureGate.isEnabled(Feature.HISTOGRAM)) {
			Histogram.lastRefreshTime = System.currentTimeMillis();

			if (!Histogram.running && Histogram.instance != null) {
				final Histogram histogramView = Histogram.instance;
				// Stops any previous worker and discards its buffers. This also resets
				// lastRefreshTime to 0, so after a start only running keeps further calls out.
				Histogram.stop();

				Histogram.running = true;

				// The stored setting picks the starting mode, with NONE falling back to LUMA.
				// requestedMode is set to match, so onDraw can draw without waiting for a toggle.
				Histogram.mode = HistogramMode.fromValue(AppSettingsStorage.getInteger(histogramView.getContext(), SettingsFile.GeneralSetting.HISTOGRAM_TYPE, HistogramMode.LUMA.value));
				if (Histogram.mode == HistogramMode.NONE) {
					Histogram.mode = HistogramMode.LUMA;
                }
				Histogram.requestedMode = Histogram.mode;

				Histogram.worker = new Thread(new HistogramLoop());

				NativeLibHistogram.enable(FeatureGate.isEnabled(Feature.HISTOGRAM));

				// The size is taken from the preview height: a height of 1050 gives s 150. The
				// view is laid out square, using getMax for both sides.
				int s = (int)(PreviewView.getHeight() / 7.0f);

				Histogram.size = new HistogramSize(s, s / 2);
				histogramView.getLayoutParams().width = Histogram.size.getMax();
				histogramView.getLayoutParams().height = histogramView.getLayoutParams().width;
				// The stroke is 3 times the density, doubled on tablets or multiplied by 1.25 when
				// the preview is wider than 1000. With density 2, that gives 6, 12 or 7.5.
				Histogram.strokeWidth = 3 * PreviewView.getDensity();

				if (DeviceDisplay.isTablet(histogramView.getResources())) {
					Histogram.strokeWidth *= 2;
				} else if (PreviewView.getWidth() > 1000) {
					Histogram.strokeWidth *= 1.25;
				}

				// The paints are created only when null. stop nulls them, so each refresh builds
				// them again with the current strokeWidth.
				if (Histogram.outlinePaint == null) {
					Histogram.outlinePaint = new Paint();
					Histogram.outlinePaint.setStyle(Paint.Style.STROKE);
					Histogram.outlinePaint.setAntiAlias(true);
					Histogram.outlinePaint.setStrokeJoin(Paint.Join.ROUND);
					Histogram.outlinePaint.setStrokeCap(Paint.Cap.ROUND);
					Histogram.outlinePaint.setPathEffect(new CornerPathEffect(6));
					Histogram.outlinePaint.setStrokeWidth(Histogram.strokeWidth);
					Histogram.outlinePaint.setColor(0xff444444);
				}

				if (Histogram.innerPaint == null) {
					Histogram.innerPaint = new Paint();
					Histogram.innerPaint.setStyle(Paint.Style.STROKE);
					Histogram.innerPaint.setAntiAlias(true);
					Histogram.innerPaint.setStrokeJoin(Paint.Join.ROUND);
					Histogram.innerPaint.setStrokeCap(Paint.Cap.ROUND);
					Histogram.innerPaint.setPathEffect(new CornerPathEffect(6));
					Histogram.innerPaint.setStrokeWidth(Histogram.strokeWidth / 2);
					Histogram.innerPaint.setColor(0xffffffff);
				}

				if (Histogram.rgbPaint == null) {
					Histogram.rgbPaint = new Paint();
					Histogram.rgbPaint.setStyle(Paint.Style.STROKE);
					Histogram.rgbPaint.setAntiAlias(true);
					Histogram.rgbPaint.setStrokeJoin(Paint.Join.ROUND);
					Histogram.rgbPaint.setStrokeCap(Paint.Cap.ROUND);
					Histogram.rgbPaint.setPathEffect(new CornerPathEffect(6));
					// SCREEN blending lightens where the channel curves overlap, so one curve does
					// not hide another.
					Histogram.rgbPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
					Histogram.rgbPaint.setStrokeWidth(Histogram.strokeWidth / 2);
				}

				// All four 256-bin arrays are allocated together, so checking lumaValues alone
				// decides for all of them.
				if (Histogram.lumaValues == null) {
					Histogram.lumaValues = new int[256];
					Histogram.redValues = new int[256];
					Histogram.greenValues = new int[256];
					Histogram.blueValues = new int[256];
				}

				if (Histogram.lumaPath == null) {
					Histogram.lumaPath = new Path();
					Histogram.lumaPath.setFillType(Path.FillType.EVEN_ODD);
					Histogram.redPath = new Path();
					Histogram.redPath.setFillType(Path.FillType.EVEN_ODD);
					Histogram.greenPath = new Path();
					Histogram.greenPath.setFillType(Path.FillType.EVEN_ODD);
					Histogram.bluePath = new Path();
					Histogram.bluePath.setFillType(Path.FillType.EVEN_ODD);
				}

				histogramView.requestLayout();
				histogramView.invalidate();

				// The worker starts only after the arrays and paths exist, because buildPaths
				// returns early on nulls. Priority 1 is Thread.MIN_PRIORITY.
				Histogram.worker.setName("histogram");
				Histogram.worker.setPriority(1);
				Histogram.worker.start();
				NativeLibHistogram.enable(true);

				histogramView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public static void release() {
		try {
			// Stops the worker and posts a redraw. onDraw then finds size and the paths null and
			// draws nothing. Errors are ignored.
			Histogram.stop();
			if (Histogram.instance != null) {
				Histogram.instance.postInvalidate();
            }
		} catch(Exception ignored) {
        }
	}
	
	private static void stop() {
		// Disables the native side and passes the worker with 3000 to ViewHelper.stopThread before
		// dropping every paint, array and path. running is cleared last.
		NativeLibHistogram.enable(false);
		ViewHelper.stopThread(Histogram.worker, 3000);
		Histogram.worker = null;
		Histogram.outlinePaint = null;
		Histogram.innerPaint = null;
		Histogram.rgbPaint = null;
		Histogram.lumaPath = null;
		Histogram.redPath = null;
		Histogram.greenPath = null;
		Histogram.bluePath = null;
		Histogram.lumaValues = null;
		Histogram.redValues = null;
		Histogram.greenValues = null;
		Histogram.blueValues = null;
		Histogram.lastRefreshTime = 0;
		Histogram.dirty = false;
		Histogram.rotating = false;
		Histogram.size = null;
		if (Histogram.instance != null) {
			ViewHelper.releaseView(Histogram.instance);
        }
		Histogram.running = false;
	}

	@Override
	public void addChildrenForAccessibility(ArrayList views) {
		Logger.logAccessibilityRequest();
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.requestLayout();
        this.invalidate();
        // Schedules a RefreshTask 1000 ms later on a Handler bound to the current thread's looper.
        new Handler().postDelayed(new RefreshTask(this), 1000);
    }
    
	@Override
	public void onClick(View v) {
		// The view stays disabled while the new mode is stored. Toggling happens only while the
		// preview is live and only between LUMA and RGB; any other mode is stored unchanged.
		v.setEnabled(false);
		if (FeatureGate.isEnabled(Feature.HISTOGRAM) && !LiveViewState.isPreviewFrozen()) {
			if (mode == HistogramMode.LUMA) {
				requestedMode = HistogramMode.RGB;
            } else if (mode == HistogramMode.RGB) {
				requestedMode = HistogramMode.LUMA;
            }
			AppSettingsStorage.setInteger(v.getContext(), SettingsFile.GeneralSetting.HISTOGRAM_TYPE, requestedMode.value);
			refresh();
		}
		v.setEnabled(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Keeps buildPaths from starting a build while this frame is drawn. The flag is cleared
		// again after the lock is released.
		dirty = true;
		synchronized(lock) {
		try {
			// When mode and requestedMode differ, nothing is drawn, not even the transparent fill.
			if (mode == requestedMode) {
				boolean operationDisabled = rotating || size == null || lumaPath == null || !FeatureGate.isEnabled(Feature.HISTOGRAM);
				if (!operationDisabled) {
					if (!ActivityHolder.isResumed() || LiveViewState.isPreviewFrozen() || CaptureState.isCountdownActive()) {
						operationDisabled = true;
                    }
				}
				if (!operationDisabled && (redPath == null || greenPath == null || bluePath == null)) {
					operationDisabled = true;
                }
				
				if (!operationDisabled) {
					if (!ViewHelper.isUiReady()) {
						operationDisabled = true;
                    }
				}
				if (!operationDisabled && (ToolbarManager.isOpen() || MenuManager.isOpen() || DialogManager.isOpen() || OverlayManager.isOpen() || ToolPanel.isOpen())) {
					operationDisabled = true;
                }
				
				if (!operationDisabled) {

					final RotationAngle orientation = OrientationManager.getRotation();

					canvas.save(Canvas.MATRIX_SAVE_FLAG);
					if (Flags.rotateCanvas) {
						canvas.rotate(orientation.degrees, getWidth() * .5f, getHeight() * .5f);
                    }
					if (mode == HistogramMode.LUMA) {
						// Only the luma path is moved down. For A270 the shift is getHeight()
						// minus size.height; otherwise it is a fifth of the height, so 30 px for a
						// view 150 px tall. The RGB paths rely on their own baselines.
						canvas.translate(0, (orientation == RotationAngle.A270) ? getHeight() - size.height : (int)(getHeight() - getHeight() / 1.25f));
						canvas.drawPath(lumaPath, outlinePaint);
						canvas.drawPath(lumaPath, innerPaint);
					} else if (mode == HistogramMode.RGB) {
						// One paint draws all three channels, with its colour changed before each
						// path.
						rgbPaint.setColor(0xffff8e8e);
						canvas.drawPath(redPath, rgbPaint);

						rgbPaint.setColor(0xff8eff8e);
						canvas.drawPath(greenPath, rgbPaint);

						rgbPaint.setColor(0xff87cdff);
						canvas.drawPath(bluePath, rgbPaint);
					}
					canvas.restore();
				} else {
					canvas.drawColor(Color.TRANSPARENT);
				}
			}

		} catch (Exception ignored) {

		}
		}

		// Cleared outside the lock and after any exception, so a failed draw cannot block later
		// builds.
		dirty = false;
	}
}
