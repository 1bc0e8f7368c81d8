package SoftReference;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Reports pinch steps as a scale factor around a focal point.
 */
final class ScaleDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
    private final ScaleGestureDetector detector;
    private final ScaleListener listener;

    ScaleDetector(final Context context, final ScaleListener listener)
    {
        this.listener = listener;
        this.detector = new ScaleGestureDetector(context, this);
    }

    /**
     * @return true while a pinch is in progress.
     */
    boolean onTouchEvent(final MotionEvent event)
    {
        this.detector.onTouchEvent(event);
        return this.detector.isInProgress();
    }

    @Override
    public boolean onScale(final ScaleGestureDetector detector)
    {
        final float scaleFactor = detector.getScaleFactor();

        // Returning false on NaN or infinity makes the detector keep the previous span.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
        {
            return false;
        }

        this.listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    interface ScaleListener
    {
        void onScale(float scaleFactor, float focusX, float focusY);
    }
}
