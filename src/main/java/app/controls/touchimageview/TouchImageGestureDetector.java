/*
 * Toggles the zoom of a TouchImageView on double tap, between scale 1.0 and 2.0 around the tapped
 * point. This class is its own double-tap listener. Long-press detection is turned off. Double-tap
 * events and confirmed single taps are not consumed and pass on to other handlers.
 */
package app.controls.touchimageview;

import android.content.Context;
import android.view.GestureDetector;

/** A derived {@link android.view.GestureDetector} that adds double-tap gesture detection for {@link TouchImageView}.*/
final class TouchImageGestureDetector extends GestureDetector implements GestureDetector.OnDoubleTapListener {

    private final TouchImageView touchImageView;

    TouchImageGestureDetector(Context context, TouchImageView touchImageView) {
        super(context, new GestureAdapter());
        this.touchImageView = touchImageView;

        // Routes double-tap callbacks to this instance, because the plain GestureAdapter given to
        // super does not handle them.
        setOnDoubleTapListener(this);
        setIsLongpressEnabled(false);
    }

    /**{@inheritDoc}*/
    @Override
    public boolean onDoubleTap(android.view.MotionEvent event) {
        // With no view attached, the double tap is reported as unhandled.
        if (touchImageView == null)
            return false;

        // Any exception from reading or setting the scale is swallowed, and the tap still counts
        // as handled.
        try {
            float currentZoom = touchImageView.getCurrentScale();
            float x = event.getX();
            float y = event.getY();

            // Only a scale of exactly 1.0 zooms in to 2.0; any other scale, for example 2.0 or
            // 1.5, resets to 1.0.
            float scale = Float.compare(currentZoom, 1.0f) == 0 ? 2.0f : 1.0f;
            touchImageView.setScale(scale, x, y, true);
        }
        catch (Exception ignored) {}

        return true;
    }

    /**{@inheritDoc}*/
    @Override
    public boolean onDoubleTapEvent(android.view.MotionEvent event) { return false; }

    /**{@inheritDoc}*/
    @Override
    public boolean onSingleTapConfirmed(android.view.MotionEvent event) { return false; }

    /**A derived gesture adapter that supports events for long-press.*/
    private static class GestureAdapter extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(android.view.MotionEvent event) {
            super.onLongPress(event);
        }
    }
}
