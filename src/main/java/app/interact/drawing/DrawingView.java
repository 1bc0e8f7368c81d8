/*
 * A finger-drawing View that draws strokes into an offscreen ARGB bitmap sized by a DrawingProfile
 * and shows that bitmap stretched over the screen bounds. setSize must run first: it stores the
 * profile, creates the Random used for dots, and either allocates the bitmap with its flipped
 * canvas or releases them when any size is zero. Each touch move adds a path segment to the bitmap
 * and redraws the mirrored label. The bitmap is then either handed to NativeLibOverlay with a
 * render request (video mode) or redrawn by onDraw after invalidate. A static timestamp records
 * the last finished change so other code can poll it.
 */
package app.interact.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.ntv.NativeLibOverlay;

import getScrollY.CaptureController;

import end.BitmapHelper;

import getScrollY.PhotogramManagerController;

import getmodifiers.ModeController;

import java.util.Random;

import app.log.Logger;

import app.math.MathUtils;

import app.color.Color2;

import render.Renderer;

public final class DrawingView extends View {
	/**
	 * Shared by every instance; refreshOverlay sets it to the current time, while clear and
	 * releaseResources reset it to 0.
	 */
	private static volatile long lastUpdateTime = 0;
	private Canvas canvas;
	private Bitmap bitmap;
	private float lastX;
	private float lastY;
	private float downX;
	private float downY;
	private boolean eraseMode;
	private DrawingProfile state;
	private final Rect bounds = new Rect();
	/**
	 * Copied from the profile flips so that onDraw mirrors the on-screen bitmap around the view
	 * center, matching the matrix set on the offscreen canvas.
	 */
	private float scaleY = 1;
	private float scaleX = 1;
	private Color2 color = Color2.RED;
	private final Path path;
	private final Paint strokePaint;
	private final Paint bitmapPaint;
	private final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	private boolean overlayEnabled = false;
	/**
	 * Set when a non-erase stroke ends and reset by setSize and releaseResources; it lets
	 * refreshOverlay record the time in erase mode once something has been drawn.
	 */
	private boolean needsUpdate = false;
	/**
	 * Created in setSize, which also allocates the canvas; onTouchEvent returns early without a
	 * canvas, so drawDot never sees it null.
	 */
	private Random random = null;

	public DrawingView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.setWillNotDraw(false);

		path = new Path();
		strokePaint = new Paint();
		strokePaint.setColor(color.value);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setDither(true);
		strokePaint.setMaskFilter(new BlurMaskFilter(1f, BlurMaskFilter.Blur.SOLID));

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);

		this.setStrokeWidth(this.calculateStrokeWidth());
	}

	private float calculateStrokeWidth() {
		// The 1dp width in pixels is kept between 1 and 2.25; for example, density 3 gives 3px,
		// which becomes 2.25, and density 2 stays at 2.
		return MathUtils.clampFloat(1f, 2.25f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics()));
	}

	private void refreshOverlay() {
		//record the time of the last drawn change
		if (eraseMode && !needsUpdate) {
			return;
		}
		DrawingView.lastUpdateTime = System.currentTimeMillis();
		//also mark photogram for overwrite
		if (PhotogramManagerController.isActive()) {
			PhotogramManagerController.setSavedState(getContext(), false);
		}
	}

	public static long getLastUpdateTime() {
		return DrawingView.lastUpdateTime;
	}

	private void setStrokeWidth(final float strokeWidth) {
		strokePaint.setStrokeWidth(strokeWidth);
	}

	private void allocateResources(final DrawingProfile state) {
		try {
			scaleX = state.flipX;
			scaleY = state.flipY;

			if (canvas == null)
				canvas = new Canvas();

			// A bitmap of matching size is reused; otherwise it is recycled and recreated, and
			// only then is the canvas bound to it.
			if (BitmapHelper.isNullOrRecycled(bitmap) || bitmap.getWidth() != state.dimensions.width || bitmap.getHeight() != state.dimensions.height) {
				BitmapHelper.recycleBitmap(bitmap);
				bitmap = Bitmap.createBitmap(state.dimensions.width, state.dimensions.height, Bitmap.Config.ARGB_8888);
				canvas.setBitmap(bitmap);
			}

			//scale drawing around the bitmap center
			final Matrix matrix = new Matrix();
			// The matrix is set after setBitmap, which resets canvas state. Scaling happens around
			// the center, so flipX -1 on a 640-wide bitmap maps x=100 to x=540.
			matrix.setScale(state.flipX, state.flipY, state.dimensions.width / 2f, state.dimensions.height / 2f);
			canvas.setMatrix(matrix);

			// Every allocation starts from an empty bitmap and a zero timestamp.
			this.clear();
		} catch (final Exception ex) {
			Logger.logError("DrawingView", "allocateResources", "Unexpected problem allocating drawing resources.", ex);
		}
	}

	private void drawDot(final float x, final float y) {
		//single touch event with no drag?
		final float w = Math.abs(downX - x);
		final float h = Math.abs(downY - y);

		// A dot is drawn only when the lift point exactly equals the down point. The radius is 0.5
		// plus up to 4, with a floor of 1.5; a random value of 0.1 gives 0.9, which becomes 1.5,
		// and 0.75 gives 3.5. The style switches to fill so the circle is solid, then back so
		// later paths stay lines.
		if (w == 0 && h == 0) {
			final float radius = MathUtils.clampFloat(1.5f, 6f, 0.5f + random.nextFloat() * 4f);
			strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawCircle(x, y, radius, strokePaint);
			strokePaint.setStyle(Paint.Style.STROKE);
		}
	}

	private void updateOverlay(final boolean erase) {
		if (erase) {
			NativeLibOverlay.release();
		} else {
			NativeLibOverlay.load(bitmap, state.dimensions.width, state.dimensions.height);
		}
		// Rendering is skipped during capture, and invalidate is skipped in video mode because
		// onDraw draws nothing there.
		if (!CaptureController.isCapturing()) {
			Renderer.requestRender();
		}
		if (!state.videoMode) {
			this.invalidate();
		}
	}

	private void drawMirroredOverlay() {
		if (!overlayEnabled)
			return;

		this.canvas.save();

		//calculate mirror factors
		float factorX = 1;
		float factorY = 1;

		// Both copies end up with a combined scale of (-1,-1) in the rotated frame. Only the first
		// copy differs: it is x-flipped when mirrored and drawn unflipped otherwise.
		if (state.mirrored) {
			factorX = -1;
		} else {
			factorY = -1;
		}

		//rotate the canvas 90 degrees around the center of the image, then mirror it
		final int centerX = state.dimensions.width / 2;
		final int centerY = state.dimensions.height / 2;

		this.canvas.rotate(90, centerX, centerY);
		this.canvas.scale(factorX, 1, centerX, centerY);

		//draw first mirror, then vertically flip this mirror too to get quad symmetry
		state.textPaint.setXfermode(clearMode);
		canvas.drawRect(state.backgroundBounds, state.textPaint);
		state.textPaint.setXfermode(null);
		canvas.drawText(state.label, state.textBounds.left, state.textBounds.top, state.textPaint);

		this.canvas.scale(factorY, -1, centerX, centerY);

		state.textPaint.setXfermode(clearMode);
		canvas.drawRect(state.backgroundBounds, state.textPaint);
		state.textPaint.setXfermode(null);
		canvas.drawText(state.label, state.textBounds.left, state.textBounds.top, state.textPaint);

		this.canvas.restore();
	}

	public void setOverlayEnabled(final boolean overlayEnabled) {
		// Disabling twice does nothing, while enabling again redraws the label and reloads the
		// overlay.
		if (!this.overlayEnabled && !overlayEnabled)
			return;

		this.overlayEnabled = overlayEnabled;

		if (overlayEnabled) {
			drawMirroredOverlay();
			this.updateOverlay(false);
		} else {
			//release overlay
			NativeLibOverlay.release();
		}
	}

	public void releaseResources() {
		try {
			needsUpdate = false;
			DrawingView.lastUpdateTime = 0;

			if (bitmap != null) {
				BitmapHelper.recycleBitmap(bitmap);
				bitmap = null;
			}

			// With the canvas null, onTouchEvent ignores touches until setSize allocates again.
			canvas = null;
			this.invalidate();
			path.reset();
		} catch (final Exception ex) {
			Logger.logError("DrawingView", "releaseResources", "Unexpected problem releasing draw view resources.", ex);
		}
	}

	public void setSize(final DrawingProfile state) {
		try {
			if (random == null)
				random = new Random();

			needsUpdate = false;

			this.state = state;
			bounds.set(0, 0, state.screenSize.width, state.screenSize.height);

			// A zero size releases the resources instead, since Bitmap.createBitmap rejects a zero
			// width or height.
			if (state.screenSize.width == 0 || state.screenSize.height == 0 || state.dimensions.width == 0 || state.dimensions.height == 0) {
				releaseResources();
			} else {
				allocateResources(this.state);
			}

			// Layout params must already exist; otherwise the exception is logged and the native
			// overlay release below is skipped.
			this.getLayoutParams().width = state.screenSize.width;
			this.getLayoutParams().height = state.screenSize.height;
			this.requestLayout();
			this.invalidate();

			//clear native overlay
			NativeLibOverlay.release();
		} catch (final Exception ex) {
			Logger.logError("DrawingView", "setSize", "Unexpected problem setting drawing view size.", ex);
		}
	}

	public boolean isEraseMode() {
		return eraseMode;
	}

	@Override
	protected void onDraw(final Canvas canvas2D) {
		// In video mode the bitmap goes to NativeLibOverlay instead. The flip is applied around
		// half the bounds, for example 540 for a width of 1080.
		if (state != null && !state.videoMode && bitmap != null) {
			try {
				canvas2D.save();
				canvas2D.scale(scaleX, scaleY, bounds.width() >> 1, bounds.height() >> 1);
				canvas2D.drawBitmap(bitmap, null, bounds, bitmapPaint);
				canvas2D.restore();
			} catch (final Exception ex) {
				Logger.logError("DrawingView", "onDraw", "Unexpected problem drawing on view canvas.", ex);
			}
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		try {
			//abort without canvas or bitmap
			if (canvas == null || bitmap == null)
				return false;

			if (capture.CaptureState.isLocked())
				return false;

			// state.scale converts view pixels to bitmap pixels, so a touch at x=400 with scale 2
			// lands at x=200.
			final float eventX = event.getX() / state.scale; //transform view coordinates back into canvas coordinates
			final float eventY = event.getY() / state.scale; //transform view coordinates back into canvas coordinates
			boolean keepTouch = false;

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					path.reset();
					path.moveTo(eventX, eventY);
					lastX = eventX;
					lastY = eventY;
					downX = eventX;
					downY = eventY;

					// Starting an erase stroke outside video mode releases the native overlay.
					if (!state.videoMode && eraseMode) {
						this.updateOverlay(true);
					}
					keepTouch = true;
					break;
				case MotionEvent.ACTION_MOVE:
					//draw line from last position to current position
					path.rewind();
					path.moveTo(lastX, lastY);

					//draw line to history
					final int historySize = event.getHistorySize();
					for (int i = 0; i < historySize; i++) {
						final float historicalX = event.getHistoricalX(i) / state.scale; //transform view coordinates back into canvas coordinates
						final float historicalY = event.getHistoricalY(i) / state.scale; //transform view coordinates back into canvas coordinates
						path.lineTo(historicalX, historicalY);
					}

					//draw current position to last coordinate
					path.lineTo(eventX, eventY);

					lastX = eventX;
					lastY = eventY;

					this.canvas.drawPath(path, strokePaint);
					this.canvas.drawPath(path, strokePaint);

					// The label is stamped again after each segment so strokes never stay on top
					// of it.
					this.drawMirroredOverlay();

					if (state.videoMode) {
						this.updateOverlay(false);
					} else {
						this.invalidate();
					}

					keepTouch = true;
					break;
				case MotionEvent.ACTION_UP:
					this.drawDot(eventX, eventY);
					// Only strokes that draw mark needsUpdate, which lets refreshOverlay record
					// the time later in erase mode.
					if (eraseMode == false) {
						needsUpdate = true;
					}

					this.drawMirroredOverlay();
					this.updateOverlay(false);
					this.refreshOverlay();
					keepTouch = true;
					break;
			}
			// Returning true for down, move and up keeps the gesture coming to this view; any
			// other action returns false.
			return keepTouch;
		} catch (final Exception ex) {
			Logger.logError("DrawingView", "onTouchEvent", "Unexpected problem handling Draw touch event.", ex);
			return false;
		}
	}

	public void setColor(final Color2 color) {
		this.color = color;
		strokePaint.setColor(color.value);
		this.invalidate();
	}

	public void setEraseMode(final boolean erase) {
		eraseMode = erase;
		float strokeWidth = calculateStrokeWidth();

		if (eraseMode) {
			// The CLEAR xfermode makes strokes erase to transparent, and the width is six times
			// the normal one, so 2px becomes 12px.
			strokePaint.setXfermode(clearMode);
			strokeWidth *= 6f;
		} else {
			strokePaint.setXfermode(null);
		}
		setStrokeWidth(strokeWidth);
	}

	public void clear() {
		try {
			DrawingView.lastUpdateTime = 0;

			if (!BitmapHelper.isNullOrRecycled(bitmap)) {
				// Erasing with 0 leaves every pixel fully transparent.
				bitmap.eraseColor(0);
			}
			this.invalidate();
			NativeLibOverlay.release();
			if (!CaptureController.isCapturing()) {
				Renderer.requestRender();
			}
		} catch (final Exception ex) {
			Logger.logError("DrawingView", "clear", "Unexpected problem clearing draw view.", ex);
		}
	}
}
