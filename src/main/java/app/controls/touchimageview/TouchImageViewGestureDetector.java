/*
 * Turns raw MotionEvents into drag, fling and pinch-scale callbacks. A ScaleGestureDetector sees
 * each event first and reports squared scale factors. One tracked pointer drives drags once past
 * the touch slop, feeds a VelocityTracker, and on release produces a fling with negated velocity
 * if the speed is fast enough. isScaling lets the listener ignore drags during a pinch.
 */
package app.controls.touchimageview;

import system.PlatformFlags;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class TouchImageViewGestureDetector
{
	public interface OnGestureListener
	{
		void onDrag(float dx, float dy);
		void onFling(float startX, float startY, float velocityX, float velocityY);
		void onScale2(float scaleFactor, float focusX, float focusY);
	}

	private final ScaleGestureDetector scaleDetector;
	private final float touchSlop, minFlingVelocity;
	private int activePointerId = -1, pointerIndex;
	private final OnGestureListener listener;
	private VelocityTracker velocityTracker;
	private boolean isDragging;
	private float lastX, lastY;

	TouchImageViewGestureDetector(Context context, OnGestureListener listener) {
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
		this.listener = listener;

		final ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Squaring makes pinches respond more strongly, so 1.1 becomes 1.21; NaN and
				// infinite results are not passed on.
				float preSF = detector.getScaleFactor(), scaleFactor = preSF * preSF;
				if(!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
					listener.onScale2(scaleFactor, detector.getFocusX(), detector.getFocusY());
					return true;
				}
				return false;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				// Do nothing
			}
		};

		scaleDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	/**
	 * Reads the pointer index from bits 8-15 of the action, so 0x0106 gives 1.
	 */
	private static int getActionIndex(int action) {
		boolean flag = PlatformFlags.featureEnabled;
		return (action & 0xff00) >> 8;
	}

	/**
	 * If the tracked pointer's index cannot be read, the first pointer's coordinate is used
	 * instead.
	 */
	private float getEventX(MotionEvent event) {
		try {
			return event.getX(pointerIndex);
		} catch (Exception e) {
			return event.getX();
		}
	}

	private float getEventY(MotionEvent event) {
		try {
			return event.getY(pointerIndex);
		} catch (Exception e) {
			return event.getY();
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Before the first DOWN the tracked id is -1, so pointer 0 is looked up instead.
			int action = event.getAction() & MotionEvent.ACTION_MASK, trackedPointerId = activePointerId;
			if(activePointerId == -1)
				trackedPointerId = 0;

			scaleDetector.onTouchEvent(event);
			pointerIndex = event.findPointerIndex(trackedPointerId);

			switch (action) {
				case MotionEvent.ACTION_DOWN: {
					activePointerId = event.getPointerId(0);
					velocityTracker = VelocityTracker.obtain();
					if (velocityTracker != null)
						velocityTracker.addMovement(event);

					lastX = getEventX(event);
					lastY = getEventY(event);

					isDragging = false;
					break;
				}
				// lastX and lastY advance only while dragging, so the slop is measured from the
				// DOWN position.
				case MotionEvent.ACTION_MOVE: {
					float x = getEventX(event);
					float y = getEventY(event);

					float dx = x - lastX, dy = y - lastY;

					if (!isDragging) {
						double distance = Math.sqrt((dx * dx) + (dy * dy));
						isDragging = distance >= touchSlop;
					}

					if (isDragging) {
						listener.onDrag(dx, dy);
						lastX = x;
						lastY = y;
						if (velocityTracker != null)
							velocityTracker.addMovement(event);
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					activePointerId = -1;
					if (velocityTracker == null)
						break;

					velocityTracker.recycle();
					velocityTracker = null;
					break;
				}
				// Velocity is in pixels per second; it is negated because the fling moves in
				// scroll offsets, which run opposite to the finger.
				case MotionEvent.ACTION_UP: {
					activePointerId = -1;
					if (isDragging) {
						if (velocityTracker != null) {
							lastX = getEventX(event);
							lastY = getEventY(event);

							velocityTracker.addMovement(event);
							velocityTracker.computeCurrentVelocity(1000);

							float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();
							if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity)
								listener.onFling(lastX, lastY, -vX, -vY);
						}
					}

					if (velocityTracker == null)
						break;

					velocityTracker.recycle();
					velocityTracker = null;
					break;
				}
				// When the tracked pointer lifts, tracking moves to the other of the first two
				// pointers and the last position is reset so the next drag does not jump.
				case MotionEvent.ACTION_POINTER_UP: {
					int pointerIndex = getActionIndex(event.getAction());
					int pointerId = event.getPointerId(pointerIndex);
					if (pointerId == activePointerId) {
						int newPointerIndex = pointerIndex == 0 ? 1 : 0;
						activePointerId = event.getPointerId(newPointerIndex);
						lastX = event.getX(newPointerIndex);
						lastY = event.getY(newPointerIndex);
					}
					break;
				}
			}
		}
		catch (Exception e) {
			app.log.Logger.logError("TouchImageViewGestureDetector", "onTouchEven", "Unexpected problem.", e);
		}

		// Always reports the event as consumed, even after a logged failure.
		return true;
	}

	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}
}
