package SoftReference;

import android.graphics.RectF;
import android.widget.Scroller;

import java.lang.ref.WeakReference;

import app.log.Logger;

/**
 * Moves the image after a fling, one step per frame, until the scroller finishes or the image
 * reaches its edges.
 */
final class FlingRunner implements Runnable
{
    private final Scroller scroller;
    /**
     * Weak so pending posts don't keep the view alive; the fling stops once it is collected.
     */
    private final WeakReference<ZoomImageView> imageRef;
    private int lastX;
    private int lastY;

    FlingRunner(final ZoomImageView view)
    {
        this.scroller = new Scroller(view.getContext());
        this.imageRef = new WeakReference<>(view);
    }

    /**
     * Velocities in pixels per second, in the direction the finger moved.
     */
    void start(final int velocityX, final int velocityY)
    {
        final ZoomImageView view = this.imageRef.get();

        if (view == null)
        {
            return;
        }

        final RectF rect = view.getCurrentDisplayRect();

        if (rect == null)
        {
            return;
        }

        final int viewWidth = view.getViewWidth();
        final int viewHeight = view.getViewHeight();

        // Scroller positions are the negated image offset, so the velocities are negated too. An
        // axis where the image fits gets no range and does not move.
        final int startX = Math.round(-rect.left);
        final int startY = Math.round(-rect.top);
        final int maxX = (viewWidth < rect.width()) ? Math.round(rect.width() - viewWidth) : startX;
        final int minX = (viewWidth < rect.width()) ? 0 : startX;
        final int maxY = (viewHeight < rect.height()) ? Math.round(rect.height() - viewHeight) : startY;
        final int minY = (viewHeight < rect.height()) ? 0 : startY;

        this.lastX = startX;
        this.lastY = startY;

        this.scroller.fling(startX, startY, -velocityX, -velocityY, minX, maxX, minY, maxY);
    }

    void cancel()
    {
        this.scroller.forceFinished(true);
    }

    @Override
    public void run()
    {
        try
        {
            final ZoomImageView view = this.imageRef.get();

            if ((view == null) || this.scroller.isFinished() || !this.scroller.computeScrollOffset())
            {
                return;
            }

            final int newX = this.scroller.getCurrX();
            final int newY = this.scroller.getCurrY();

            // Offsets are negated, so the image moves by last minus new.
            view.getSuppMatrix().postTranslate(this.lastX - newX, this.lastY - newY);
            view.updateMatrix();

            this.lastX = newX;
            this.lastY = newY;

            view.postDelayed(this, 1000L / 60);
        }
        catch (Exception e)
        {
            Logger.logError("FlingRunner", "run", "Unexpected problem.", e);
        }
    }
}
