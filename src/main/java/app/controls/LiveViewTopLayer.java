/*
 * A transparent view over the live preview that turns touch input into focus, capture, timer and
 * zoom requests, and paints corner brackets, the panorama and overlay previews and a level
 * indicator on top. handleTouchEvent, onClick and onDraw each read session, capture and panel
 * state from static holders, so they act only when that state allows it. attachClickListener has
 * to run before clicks reach onClick, and release detaches the listeners again. One Paint and one
 * Path are created lazily and reused on every frame.
 */
package app.controls;

import Velrorex.ViewId;
import ak.PanState;
import animate.TimerController;
import av.ProcessingState;
import getmodifiers.CaptureMode;
import capture.CaptureState;
import ao.OverlayManager;
import LpT8.OrientationManager;
import aj.OverlayDrawer;
import as.PanoramaOverlay;
import ralsavex.RalsaVexPanel;
import ax.ToolPanel;
import ba.ExtraPanel;
import ba.FeatureGate;
import bb.Feature;
import app.log.Logger;
import be.CaptureTrigger;
import be.LiveViewState;
import ai.ModeSetup;
import y.SessionState;
import i.FocusController;
import i.ShutterController;
import i.ShutterState;
import h.FlashControl;
import equals.CameraZoomController;
import TextUtils.FlashMode;
import s.DialogManager;
import x.ToolbarManager;
import k.OverlayActions;
import k.OverlayConfig;
import Focus.DeviceDisplay;
import n.PreviewView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class LiveViewTopLayer extends View implements View.OnClickListener, TouchInputListener {

	private Paint paint = null;
    private Path path = null;
    /**
     * Bracket arm length and inset from the view edges, in pixels. Both stay 0 until
     * initDrawingObjects first builds the Path.
     */
    private int arrowLength = 0;
    private int arrowInset = 0;
    /**
     * Width of the left controls, read on the first bracket draw and cached. A value of 0 means
     * not yet measured, so a control that really is 0 wide is looked up again on every frame.
     */
    private int leftControlsWidth = 0;
    private TopLayerHelper touchHelper = null;

	public LiveViewTopLayer(Context context) {
		super(context);
		// Clears the will-not-draw flag so the system calls onDraw for this layer.
		this.setWillNotDraw(false);
	}

	public LiveViewTopLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setWillNotDraw(false);
	}
	
	/**
	 * Builds the shared stroke Paint and the bracket Path only once, so both onDraw branches can
	 * call it freely. With density 2, arrowLength becomes 24 px and arrowInset 14 px.
	 */
	private void initDrawingObjects() {
		if (paint == null) {
			paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setAntiAlias(true);
		}
		
		if (path == null) {
			path = new Path();
			arrowLength = (int)(12 * PreviewView.getDensity());
			arrowInset = (int)(7 * PreviewView.getDensity());
		}
	}

	@Override
	public final void handleTouchEvent(View v, MotionEvent event, int action) {
		// All touch handling is skipped while a session is active or capture is busy.
		if (!SessionState.isActive() && !CaptureState.isBusy()) {
			if (action == 1) {
				if (!RalsaVexPanel.isOpen()) {
					OverlayManager.close();
					ModeSetup.setup();
					// Only a gesture whose event is ACTION_UP counts as a tap. For any other
					// event, action 1 does no more than close the overlay and rerun mode setup.
					boolean isTap = (event.getAction() == MotionEvent.ACTION_UP);
					if (isTap) {
						try {
							PreviewView.resetIdleTimer();
							if (!CaptureState.isProcessing()) {
								// Focus moves to the touch point only when the shutter is ready
								// and nothing is locked or processing. Raw screen coordinates go
								// to setTouchPoint, and the offset from this view's left and top
								// edges goes to setTouchOffset.
								if (ShutterState.isShutterReady() && !CaptureState.isLocked() && LiveViewState.isAvailable() && !ProcessingState.isBusy()) {
									ShutterController.prepareCapture();
									
									int x = (int)event.getRawX();
									int y = (int)event.getRawY();
									float relativeX = event.getRawX() - v.getLeft();
									float relativeY = event.getRawY() - v.getTop();

									FocusController.setTouchPoint(x, y);
									FocusController.setTouchOffset(relativeX, relativeY);
									// Without touch-to-shoot, the tap starts a capture at once.
									// With touch-to-shoot on, the block below handles the capture.
									if (!FeatureGate.isEnabled(Feature.TOUCH_TO_SHOOT)) {
										ShutterController.startCapture(true, 0);
                                    }
								}
								
								// With touch-to-shoot on and the shoot control enabled, a positive
								// timer interval makes the tap a toggle, so a second tap cancels a
								// running timer. With no interval, the capture is triggered
								// directly with 400.
								if (!CaptureState.isRecording() && !CaptureState.isCountdownActive()
									&& ViewHelper.findControl(ViewId.SHOOT).isEnabled()
                                    && !ProcessingState.isBusy() && FeatureGate.isEnabled(Feature.TOUCH_TO_SHOOT)) {
									if (TimerController.getInterval(getContext()) > 0) {
										if (TimerController.isTimerActive()) {
											TimerController.cancel(getContext());
										} else {
											TimerController.start(getContext());
										}
									} else {
										CaptureTrigger.trigger(true, 400);
									}
								}
							}

						} catch(Exception e) {
							// Failures are logged and not rethrown, so one bad tap does not end
							// touch handling.
							Logger.logError("LiveViewTopLayer", "handleTouchEvent", "Failed to handle touch event", e);
						}
					}
				}
			} else if (action == 0) {
				// Action 0 always returns here and never reaches the zoom block. It returns early
				// during a countdown or recording, after consuming a pending pan with a setup and
				// redraw, or with nothing else done.
				if (CaptureState.isCountdownActive() || CaptureState.isRecording()) {
					return;
                }
				Logger.logTouch();
				if (PanState.hasPending()) {
					PanState.consumePending();
					ModeSetup.setup();
					postInvalidate();
					return;
				}
				return;
			}

			// Actions 7 to 10 are handled only when no lock, busy, frozen-preview or processing
			// state blocks them. Action 1 also reaches this check but matches none of the
			// branches.
			if (!CaptureState.isLocked() &&
                    !CaptureState.isBusy() &&
                    !LiveViewState.isPreviewFrozen() &&
                    LiveViewState.isAvailable() &&
                    !CaptureState.isProcessing() &&
                    !ProcessingState.isBusy()) {
                // Actions 7 and 8 both mark zooming as active. They differ only in the boolean
                // passed to stepZoom.
                if (action == 7) {
					CameraZoomController.setZooming(true);
					CameraZoomController.stepZoom(getContext(), false);
				} else if (action == 8) {
					CameraZoomController.setZooming(true);
					CameraZoomController.stepZoom(getContext(), true);
				} else if (action == 9) {
					// Action 9 turns the flash off, closes every panel, dialog and toolbar, reruns
					// mode setup and prepares the shutter.
					FlashControl.setMode(FlashMode.OFF);
					OverlayManager.close();
					ExtraPanel.close();
					ToolPanel.close();
					DialogManager.close();
					ToolbarManager.close();
					ModeSetup.setup();
					ShutterController.prepareCapture();
				} else if (action == 10) {
					// Action 10 clears the zooming flag. If the shutter is then ready and
					// unlocked, it resets focus before starting a capture.
					CameraZoomController.setZooming(false);
					if (!CaptureState.isProcessing() && ShutterState.isShutterReady() && !CaptureState.isLocked()) {
						ShutterController.prepareCapture();
						FocusController.reset();
						ShutterController.startCapture(true, 0);
					}
				}
			}
		}
	}

    @Override
    public void addChildrenForAccessibility(ArrayList views) {
		// Adds no children and only logs the request, so this layer exposes no accessibility
		// children.
		Logger.log("LiveViewTopLayer", "addChildrenForAccessibility", "Unknown entity is trying to add views for accessibility to the layout.");
    }

    /**
     * This view becomes its own click listener. The touch helper is created only on the first
     * call; later calls keep the existing one.
     */
    public final void attachClickListener() {
        this.setOnClickListener(this);
        if (touchHelper == null) {
            touchHelper = new TopLayerHelper(this);
        }
    }

	@Override
	public void onClick(View v) {
		PreviewView.resetIdleTimer();
		try {
			OverlayManager.close();
			PanelCloser.close();
			// The overlay is shown only when all six conditions hold, one of them being a frozen
			// preview. OverlayManager and PanelCloser close first in every case.
			if (OverlayConfig.isAvailable() && !CaptureState.isBusy() && LiveViewState.isAvailable() && LiveViewState.isReady() && OverlayActions.canShow() && LiveViewState.isPreviewFrozen()) {
				OverlayActions.show();
			}
		} catch (Exception e) {
			Logger.logError("LiveViewTopLayer", "onClick", "Error handling live top layer click", e);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn while the overlay setting is off, capture is busy or RalsaVexPanel is
		// open.
		if (OverlayConfig.isOverlayEnabled() && !CaptureState.isBusy() && !RalsaVexPanel.isOpen()) {
			// touch to shoot corner brackets
			if (!CaptureState.isCountdownActive() && !CaptureState.isRecording() && FeatureGate.isEnabled(Feature.TOUCH_TO_SHOOT)) {
				initDrawingObjects();
				if (leftControlsWidth == 0) {
					leftControlsWidth = ViewHelper.findControl(ViewId.LEFT_CONTROLS_REF).getWidth();
				}
				// Example: view width 1000, preview width 1200, leftControlsWidth 150 and pan not
				// centred give screenOffset 100 and xInset 50. That makes z, half the bracket
				// span, equal to 450. In landscape with height 800, gap is 400, so z drops to 400.
				int controlsOffset = PanState.isCentered() ? 0 : leftControlsWidth;
				int screenOffset = ((PreviewView.getWidth() - this.getWidth()) / 2);
				int xInset = 0;
				if (screenOffset < controlsOffset) {
					xInset = controlsOffset - screenOffset;
                }
				float z = (this.getWidth() - (xInset * 2)) / 2;
				float gap = this.getHeight() / 2;
                if (DeviceDisplay.landscape && gap < z) {
                    z = gap;
                }
				// x and z1 are the left and right edges of a span 2z wide centred in the view.
				// Both are pulled inward by arrowInset, and the top y and bottom z2 are pulled in
				// by the same amount.
				float x = (this.getWidth() / 2) - z;
				float z1 = x + (z * 2);
				x += this.arrowInset;
				z1 -= this.arrowInset;
				float y = this.arrowInset;
				float z2 = this.getHeight() - this.arrowInset;
				float len = this.arrowLength;
				// Draws four L-shaped corners, each made of one moveTo and two lineTo calls.
				// rewind empties the Path but keeps its storage for the next frame.
				path.rewind();
				path.moveTo(x + len, y);
				path.lineTo(x, y);
				path.lineTo(x, y + len);
				path.moveTo(x + len, z2);
				path.lineTo(x, z2);
				path.lineTo(x, z2 - len);
				path.moveTo(z1 - len, y);
				path.lineTo(z1, y);
				path.lineTo(z1, y + len);
				path.moveTo(z1 - len, z2);
				path.lineTo(z1, z2);
				path.lineTo(z1, z2 - len);
				// The same path is stroked twice: a wider pass first, then a narrower pass in
				// another colour on top, so the first pass shows as an edge around the second.
				paint.setStrokeWidth(6 * PreviewView.getDensity());
				paint.setColor(-16777216);
				canvas.drawPath(path, paint);
				paint.setStrokeWidth(4 * PreviewView.getDensity());
				paint.setColor(-1118482);
				canvas.drawPath(path, paint);
			}

			// panorama preview
			if (getmodifiers.ModeController.getCurrentMode() == CaptureMode.MODE_PANORAMA) {
				PanoramaOverlay.draw(canvas);
            }

			// overlay preview
			if (OverlayDrawer.hasOverlay()) {
				OverlayDrawer.drawOverlay(canvas, getWidth(), getHeight());
            }

			// level horizon

			if (FeatureGate.isEnabled(Feature.HORIZON_LEVEL)) {
				initDrawingObjects();

				float degrees = OrientationManager.orientationDegrees;

				boolean levelVertical = false;
				boolean levelHorizontal = false;

				// Readings within 3 degrees, exclusive, of a right angle or a diagonal count as
				// level. The 0 case checks both ends of the range, so 359 and 1 both qualify.
				// Either flag only changes the line colour and width.
				if ((degrees > 357 && degrees < 361) || (degrees > -1 && degrees < 3)) {
					//0 degrees
					levelVertical = true;
				} else if ((degrees > 267 && degrees < 273)) {
					//270 degrees
					levelVertical = true;
				} else if ((degrees > 87 && degrees < 93)) {
					//90 degrees
					levelVertical = true;
				} else if ((degrees > 177 && degrees < 183)) {
					//180 degrees
					levelVertical = true;
				} else if ((degrees > 42 && degrees < 48) || (degrees > 132 && degrees < 138)){
					//45, 135 degrees
					levelHorizontal = true;
				} else if ((degrees > 222 && degrees < 228) || (degrees > 312 && degrees < 318)){
					//225, 315 degrees
					levelHorizontal = true;
				}

				int color;
				if (levelVertical || levelHorizontal) {
					color = 0xffc5ff7f;
                } else {
					color = 0xffffffff;
                }

				// The angle is negated before conversion to radians. Traced through the drawLine
				// below, 0 degrees gives a horizontal line and 90 gives x = 0 and y =
				// -innerRadius, which is a vertical line.
				degrees = (float)Math.toRadians(-degrees);

				float heightMidPoint = getHeight() / 2.0f;
				float widthMidPoint = getWidth() / 2.0f;

				// radius
				float outerRadius = heightMidPoint / 5.25f;
				// Tick marks run from innerRadius out to outerRadius. With a height of 1200,
				// heightMidPoint is 600, innerRadius is 100 and outerRadius is about 114.3.
				float innerRadius = heightMidPoint / 6.0f;

				float x = (float)(Math.cos(degrees) * innerRadius);
				float y = (float)(Math.sin(degrees) * innerRadius);

				// draw level indicator gear
				paint.setColor(0xffdddddd);
				paint.setStrokeWidth(1.5f * PreviewView.getDensity());

				// line edges
				canvas.drawLine(widthMidPoint - innerRadius, heightMidPoint, widthMidPoint - outerRadius, heightMidPoint, paint);
				canvas.drawLine(widthMidPoint + innerRadius, heightMidPoint, widthMidPoint + outerRadius, heightMidPoint, paint);
				canvas.drawLine(widthMidPoint, heightMidPoint - innerRadius, widthMidPoint, heightMidPoint - outerRadius, paint);
				canvas.drawLine(widthMidPoint, heightMidPoint + innerRadius, widthMidPoint, heightMidPoint + outerRadius, paint);

				// thin
				float divisor = 8.0f;
                // The diagonal ticks lie between midpoint offsets of heightMidPoint/8 and
                // heightMidPoint/7.5 on both axes. With heightMidPoint 600, that is 75 to 80 px.
                float divisor45 = 7.5f;

				paint.setStrokeWidth(0.5f * PreviewView.getDensity());
				canvas.drawLine(widthMidPoint - (heightMidPoint / divisor45), heightMidPoint - (heightMidPoint / divisor45), widthMidPoint - (heightMidPoint / divisor), heightMidPoint - (heightMidPoint / divisor), paint);
				canvas.drawLine(widthMidPoint - (heightMidPoint / divisor45), heightMidPoint + (heightMidPoint / divisor45), widthMidPoint - (heightMidPoint / divisor), heightMidPoint + (heightMidPoint / divisor), paint);
				canvas.drawLine(widthMidPoint + (heightMidPoint / divisor45), heightMidPoint - (heightMidPoint / divisor45), widthMidPoint + (heightMidPoint / divisor), heightMidPoint - (heightMidPoint / divisor), paint);
				canvas.drawLine(widthMidPoint + (heightMidPoint / divisor45), heightMidPoint + (heightMidPoint / divisor45), widthMidPoint + (heightMidPoint / divisor), heightMidPoint + (heightMidPoint / divisor), paint);

				paint.setStrokeWidth(0.5f * PreviewView.getDensity());
				canvas.drawLine(widthMidPoint - (heightMidPoint / divisor45), heightMidPoint - (heightMidPoint / divisor45), widthMidPoint - (heightMidPoint / divisor), heightMidPoint - (heightMidPoint / divisor), paint);
				canvas.drawLine(widthMidPoint - (heightMidPoint / divisor45), heightMidPoint + (heightMidPoint / divisor45), widthMidPoint - (heightMidPoint / divisor), heightMidPoint + (heightMidPoint / divisor), paint);
				canvas.drawLine(widthMidPoint + (heightMidPoint / divisor45), heightMidPoint - (heightMidPoint / divisor45), widthMidPoint + (heightMidPoint / divisor), heightMidPoint - (heightMidPoint / divisor), paint);
				canvas.drawLine(widthMidPoint + (heightMidPoint / divisor45), heightMidPoint + (heightMidPoint / divisor45), widthMidPoint + (heightMidPoint / divisor), heightMidPoint + (heightMidPoint / divisor), paint);

				float widen = 1;
				if (color == 0xffc5ff7f) {
					// At a level reading, both horizon strokes are also made 1.5 times wider.
					widen = 1.5f;
                }

				// draw horizon level line
				paint.setColor(0xff000000);
				paint.setStrokeWidth(2.5f * widen * PreviewView.getDensity());
				// A dark underlay is drawn first, then the coloured line with the same end points
				// on top.
				canvas.drawLine(widthMidPoint - x, heightMidPoint + y, widthMidPoint + x, heightMidPoint - y, paint);

				paint.setColor(color);
				paint.setStrokeWidth(1.75f * widen * PreviewView.getDensity());
				canvas.drawLine(widthMidPoint - x, heightMidPoint + y, widthMidPoint + x, heightMidPoint - y, paint);
			}
		}
	}

    /**
     * Drops the touch helper and detaches both listeners. attachClickListener has to be called
     * again before clicks are handled. Exceptions are ignored.
     */
    public final void release() {
        try {
			if (touchHelper != null) {
                touchHelper = null;
            }
			this.setOnClickListener(null);
			this.setOnTouchListener(null);
        } catch(Exception e) {
        }
    }
    
	/**
	 * Changes the existing layout params in place, so the view must already have them.
	 * requestLayout applies the new size and invalidate redraws the brackets for it.
	 */
	public final void setSize(int width, int height) {
		this.getLayoutParams().width = width;
		this.getLayoutParams().height = height;
		this.requestLayout();
		this.invalidate();
	}
}
