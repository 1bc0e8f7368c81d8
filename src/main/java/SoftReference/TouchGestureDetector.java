package SoftReference;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns touches into drag, fling, double tap and single tap callbacks. A gesture with more than
 * one pointer counts as scaling until the last pointer lifts.
 */
final class TouchGestureDetector extends GestureDetector.SimpleOnGestureListener
{
    private final GestureDetector detector;
    private final GestureListener listener;
    private boolean scaling;

    TouchGestureDetector(final Context context, final GestureListener listener)
    {
        this.listener = listener;
        this.detector = new GestureDetector(context, this);
    }

    boolean onTouchEvent(final MotionEvent event)
    {
        final int action = event.getActionMasked();

        if (event.getPointerCount() > 1)
        {
            this.scaling = true;
        }
        else if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL))
        {
            this.scaling = false;
        }

        return this.detector.onTouchEvent(event);
    }

    boolean isScaling()
    {
        return this.scaling;
    }

    @Override
    public boolean onDown(final MotionEvent event)
    {
        // Claims the gesture, so the moves and taps that follow are delivered.
        return true;
    }

    @Override
    public boolean onScroll(final MotionEvent first, final MotionEvent current, final float distanceX, final float distanceY)
    {
        // The detector gives the distance scrolled since the last call, opposite to the finger.
        this.listener.onDrag(-distanceX, -distanceY);
        return true;
    }

    @Override
    public boolean onFling(final MotionEvent first, final MotionEvent current, final float velocityX, final float velocityY)
    {
        this.listener.onFling(velocityX, velocityY);
        return true;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent event)
    {
        this.listener.onDoubleTap(event.getX(), event.getY());
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent event)
    {
        this.listener.onSingleTap();
        return true;
    }

    interface GestureListener
    {
        void onDrag(float dx, float dy);

        /**
         * Velocities in pixels per second, in the direction the finger moved.
         */
        void onFling(float velocityX, float velocityY);

        void onDoubleTap(float x, float y);

        void onSingleTap();
    }
}
