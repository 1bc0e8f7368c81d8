/*
 * Animates a ZoomImageView from its scale at construction to a target scale around a fixed focus
 * point over 250 ms. Each run computes the eased scale for the elapsed time and applies it to the
 * view's supplementary matrix. It then reposts itself about every 16 ms until progress reaches 1.
 */
package SoftReference;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

import app.log.Logger;

final class AnimationZoom implements Runnable
{
    private final float focusX;
    private final float focusY;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private final long startTime;
    private final float targetScale;
    /**
     * Held weakly so a pending frame does not keep the view reachable; run ends quietly once the
     * view is gone.
     */
    private final WeakReference<ZoomImageView> imageRef;
    private final float startScale;

    AnimationZoom(final ZoomImageView view, final float targetZoom, final float x, final float y)
    {
        this.imageRef = new WeakReference<>(view);
        this.focusX = x;
        this.focusY = y;
        this.startTime = System.currentTimeMillis();
        this.startScale = view.getCurrentScale();
        this.targetScale = targetZoom;
    }

    private float interpolatedProgress()
    {
        // Elapsed time over 250 ms, capped at 1: at 125 ms t is 0.5, which the
        // accelerate-decelerate curve maps to 0.5.
        float elapsed = (System.currentTimeMillis() - startTime) * 1f / 250;
        float t = Math.min(1f, elapsed);
        return interpolator.getInterpolation(t);
    }

    @Override
    public void run()
    {
        try
        {
            final ZoomImageView view = this.imageRef.get();

            if (view == null)
            {
                return;
            }

            final float progress = interpolatedProgress();
            final float currentScale = startScale + (progress * (targetScale - startScale));
            // Dividing by the live scale turns the absolute target into a relative step, so
            // changes made to the matrix between frames are absorbed: at 1.5 with a target of 1.8
            // the step is 1.2.
            final float deltaScale = (currentScale / view.getCurrentScale());
            view.getSuppMatrix().postScale(deltaScale, deltaScale, focusX, focusY);
            view.updateMatrix();

            if (progress < 1f)
            {
                view.postDelayed(this, 1000L / 60);
            }
        }
        catch (Exception e)
        {
            Logger.logError("AnimationZoom", "run", "Unexpected problem.", e);
        }
    }
}
