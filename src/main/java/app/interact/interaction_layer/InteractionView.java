/*
 * Turns raw touches into integer gesture codes for one listener. 0 is a swipe and 1 is a tap. 9
 * starts a pinch, 8 or 7 report the span growing or shrinking past a threshold, and 10 ends it.
 * ACTION_DOWN records the start point, multi-pointer ACTION_MOVE feeds the pinch tracking, and
 * ACTION_UP resolves either a swipe or tap or the pinch end. Setting a null listener disables the
 * view so no events reach it.
 */
package app.interact.interaction_layer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import app.log.Logger;

public class InteractionView extends View {
    interface GestureListener {
        void onInteraction(Context context, MotionEvent event, int interaction);
    }

    private final float swipeThreshold;
    private final float pinchThreshold;
    private float startX;
    private float startY;
    private boolean multiTouch;
    private float lastPinchSpan;
    private GestureListener listener;

    public InteractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float shorterSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        float density = context.getResources().getDisplayMetrics().density;

        // The swipe threshold scales with the shorter screen side: 720px gives 225px, 1080px gives
        // 337.5px. The pinch threshold is 20dp, which is 60px at density 3.
        swipeThreshold = 225f * shorterSide / 720f;
        pinchThreshold = 20f * density;
    }

    private void handleSwipe(MotionEvent event) {
        float deltaX = startX - event.getX();
        float deltaY = startY - event.getY();
        boolean shortH = false;
        boolean shortV = false;

        // Horizontal movement is checked first; past the threshold it reports a swipe and returns,
        // so the vertical check never runs.
        if(Math.abs(deltaX) > swipeThreshold) {
            if(deltaX < 0 || deltaX > 0) {
                // Swipe
                listener.onInteraction(getContext(), event, 0);
                return;
            }
        } else {
            String message = "Swipe was only ".concat(Float.toString(Math.abs(deltaX))).concat(" long, need at least ")
                .concat(Float.toString(swipeThreshold));
            shortH = true;
        }

        if(Math.abs(deltaY) > swipeThreshold) {
            if(deltaY < 0 || deltaY > 0) {
                // Swipe
                listener.onInteraction(getContext(), event, 0);
                return;
            }
        } else {
            String message = "Swipe was only ".concat(Float.toString(Math.abs(deltaY))).concat(" long, need at least ")
                .concat(Float.toString(swipeThreshold));
            shortV = true;
        }

        // A tap is reported only when both axes stayed within the threshold, for example 30px
        // right and 10px down.
        if(shortH && shortV) {
            // Neither direction moved far enough, treat it as a tap
            listener.onInteraction(getContext(), event, 1);
        }
    }

    /**
     * Euclidean distance between the first two pointers; it is called only when at least two are
     * down.
     */
    private static float pinchSpan(MotionEvent event) {
        float dX = event.getX(0) - event.getX(1);
        float dY = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dX * dX + dY * dY);
    }

    private void handlePinch(MotionEvent event) {
        multiTouch = true;
        final float span = pinchSpan(event);
        // Zero means no pinch in progress, so the first multi-pointer move records the baseline
        // and reports the start.
        if(lastPinchSpan == 0) {
            lastPinchSpan = span;
            // Pinch began
            listener.onInteraction(getContext(), event, 9);
            return;
        }

        final float deltaSpan = Math.abs(span - lastPinchSpan);
        // The baseline moves only when a step exceeds the threshold, so small moves add up. With
        // baseline 300 and threshold 60, span 350 sends nothing, and 361 sends 8 and rebases to
        // 361.
        if(deltaSpan > pinchThreshold) {
            if(span > lastPinchSpan) {
                // Pinch in
                listener.onInteraction(getContext(), event, 8);
            } else if(span < lastPinchSpan) {
                // Pinch out
                listener.onInteraction(getContext(), event, 7);
            }
            lastPinchSpan = span;
        }
    }

    public void setListener(GestureListener listener) {
        synchronized(this) {
            this.listener = listener;
            // A null listener disables the view, and onTouchEvent then returns early before any
            // listener call.
            setEnabled(listener != null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            synchronized(this) {
                // Returning false leaves the event unconsumed while disabled.
                if(!isEnabled())
                    return false;
            }

            // The raw action is compared without masking, so secondary-pointer down and up actions
            // match no case and fall to default.
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    multiTouch = false;
                    // Mark where the user pressed
                    startX = event.getX();
                    startY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(event.getPointerCount() > 1)
                        handlePinch(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // If the user made a single finger swipe
                    if(!multiTouch) {
                        handleSwipe(event);
                    } else {
                        // Resetting the baseline lets the next pinch report its start again.
                        multiTouch = false;
                        lastPinchSpan = 0;
                        // Pinch ended
                        listener.onInteraction(getContext(), event, 10);
                    }
                    break;
                // Cancel clears the pinch state without telling the listener.
                case MotionEvent.ACTION_CANCEL:
                    multiTouch = false;
                    lastPinchSpan = 0;
                    return false;
                default:

            }
        } catch(Exception e) {
            Logger.logError("InteractionView", "onTouch", "Unexpected problem.", e);
        }
        // Every event handled while enabled is consumed, even after a logged exception, so later
        // MOVE and UP events keep arriving.
        return true;
    }
}
