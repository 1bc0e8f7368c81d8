/*
 * Shows a drawable through its own matrix so it can be pinch-zoomed, double-tap zoomed up to twice
 * its fitted size, dragged, flung and turned in quarter turns. The drawn matrix is the base
 * matrix, which fits the drawable centred in the padded view, followed by the supplementary
 * matrix, which holds rotation, zoom and pan. Touches go to the scale and gesture detectors, which
 * call back into onScale, onDrag, onFling, onDoubleTap and onSingleTap. Changes pass through
 * updateMatrix, which clamps the translation and records which horizontal edge shows, so a
 * scrolling parent can take over swipes at the image edges.
 */
package SoftReference;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.log.Logger;
import androidx.core.math.MathUtils;

/**
 * A zoomable ImageView.
 */
public final class ZoomImageView extends AppCompatImageView
        implements View.OnTouchListener, TouchGestureDetector.GestureListener, ScaleDetector.ScaleListener
{
    /**
     * Fits the drawable into the view at scale 1; rebuilt on layout, on rotation and on an instant
     * zoom.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Holds rotation, zoom and pan on top of the base matrix; AnimationZoom changes it through
     * getSuppMatrix.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused by getDisplayRect, so a rect it returns is overwritten by the next call.
     */
    private final RectF tempRect = new RectF();
    /**
     * Scratch buffer that getMatrixValue fills on each call.
     */
    private final float[] matrixValues = new float[9];
    private final TouchGestureDetector gestureDetector;
    private final ScaleDetector scaleDetector;

    // 2: both edges visible, 0: at the start edge, 1: at the end edge, -1: no edge.
    private int edgeState = 2;
    private final float maxScale = 2.0f;
    private ImageChangeListener imageChangeListener;
    /**
     * Set by onFling and cleared by cancelFling, which runs on touch down, on every setScale and
     * on rotation.
     */
    private FlingRunner flingRunner;
    private int rotationAngle;
    /**
     * When true, pinch and double-tap zoom are ignored, while drags still pan.
     */
    private boolean scaleLocked;

    public ZoomImageView(final Context context)
    {
        this(context, null);
    }

    public ZoomImageView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        super.setScaleType(ImageView.ScaleType.MATRIX);
        this.rotationAngle = 0;

        this.setOnTouchListener(this);
        this.gestureDetector = new TouchGestureDetector(getContext(), this);
        this.scaleDetector = new ScaleDetector(getContext(), this);

        // Before the first layout the view's size is zero, so any fit made here is redone by
        // onLayout once sizes are known.
        updateBaseMatrix(this.getDrawable());
    }

    /**
     * Set the zoom instantly or animate to it.
     */
    private void setScale(final float zoom, final float focalX, final float focalY, final boolean isInstant)
    {
        // The request is clamped to 1..maxScale, so 3 becomes 2 and 0.5 becomes 1.
        final float correctZoom = MathUtils.clamp(zoom, 1, this.maxScale);

        try
        {
            cancelFling();

            if (isInstant)
            {
                // The instant path rebuilds the base matrix, which also resets the supplementary
                // matrix. It then reapplies the rotation and the absolute zoom around the focus,
                // so any previous pan is dropped.
                updateBaseMatrix(this.getDrawable());
                this.suppMatrix.setRotate(this.rotationAngle % 360);
                this.suppMatrix.postScale(correctZoom, correctZoom, focalX, focalY);
                updateMatrix();
            }
            else
            {
                // The animated path keeps the current pan and scales relative to it frame by
                // frame.
                post(new AnimationZoom(this, correctZoom, focalX, focalY));
            }
        }
        catch (Exception e)
        {
            Logger.logError("ZoomImageView", "setScale", "Unexpected problem.", e);
        }
    }

    /**
     * Fit the drawable into the view and reset the supplementary matrix.
     */
    private void updateBaseMatrix(final Drawable drawable)
    {
        if (drawable == null)
        {
            return;
        }

        try
        {
            final float viewWidth = getViewWidth();
            final float viewHeight = getViewHeight();
            final int drawableWidth = drawable.getIntrinsicWidth();
            final int drawableHeight = drawable.getIntrinsicHeight();
            final RectF mTempSrc = new RectF(0, 0, viewWidth, viewHeight);
            final RectF mTempDst = new RectF(0, 0, drawableWidth, drawableHeight);
            final RectF rect;

            // At 90 or 270 degrees the width and height swap on screen, so a 400x300 drawable is
            // fitted as 300x400.
            if (this.rotationAngle % 180 != 0)
            {
                rect = new RectF(0, 0, drawableHeight, drawableWidth);
            }
            else
            {
                rect = mTempDst;
            }

            this.baseMatrix.reset();
            // CENTER scales uniformly to fit and centres: a 400x300 drawable in a 200x200 view
            // scales by 0.5 to 200x150, 25 px from the top.
            this.baseMatrix.setRectToRect(rect, mTempSrc, Matrix.ScaleToFit.CENTER);
            // This discards zoom and pan, so every caller of updateBaseMatrix starts again from
            // scale 1.
            resetMatrix();
        }
        catch (Exception e)
        {
            Logger.logError("ZoomImageView", "updateBaseMatrix", "Unexpected problem.", e);
        }
    }

    /**
     * Translate the image so it is centered or kept against the view edges, and update the edge state.
     */
    private boolean clampTranslation()
    {
        final Matrix matrix = getDisplayMatrix();
        RectF rect = getDisplayRect(matrix);

        // With no drawable there is nothing to place, and updateMatrix then leaves the image
        // matrix unchanged.
        if (rect == null)
        {
            return false;
        }

        final int width = getViewWidth();
        final int height = getViewHeight();
        float deltaX = 0f, deltaY = 0f;
        final float rectWidth = rect.width();
        final float rectHeight = rect.height();

        // An image shorter than the view is centred: with view height 800, image height 600 and
        // top 150, deltaY is 100 - 150 = -50. A taller image is only pulled back when a gap shows
        // at the top or bottom.
        if (rectHeight <= height)
        {
            deltaY = ((height - rectHeight) / 2) - rect.top;
        }
        else if (rect.top > 0)
        {
            deltaY = -rect.top;
        }
        else if (rect.bottom < height)
        {
            deltaY = height - rect.bottom;
        }

        // Horizontally the same rules apply, and the branch taken sets the edge state that onDrag
        // reads to hand swipes to the parent.
        if (rectWidth <= width)
        {
            deltaX = ((width - rectWidth) / 2) - rect.left;
            edgeState = 2;
        }
        else if (rect.left > 0)
        {
            edgeState = 0;
            deltaX = -rect.left;
        }
        else if (rect.right < width)
        {
            deltaX = width - rect.right;
            edgeState = 1;
        }
        else
        {
            edgeState = -1;
        }

        // Only the supplementary matrix is corrected here; setImageMatrix must still follow, as
        // updateMatrix does.
        this.suppMatrix.postTranslate(deltaX, deltaY);

        return true;
    }

    /**
     * Stop fling if flinging.
     */
    private void cancelFling()
    {
        if (this.flingRunner != null)
        {
            this.flingRunner.cancel();
            this.flingRunner = null;
        }
    }

    /**
     * Get value of singular matrix.
     */
    private float getMatrixValue(final Matrix matrix, final int valueIndex)
    {
        // Android's Matrix stores nine values in row order, so index 0 is the x scale and index 3
        // is the y skew.
        matrix.getValues(this.matrixValues);

        return this.matrixValues[valueIndex];
    }

    /**
     * Return rect of image view in screen.
     */
    private RectF getDisplayRect(final Matrix matrix)
    {
        final Drawable drawable = getDrawable();

        if (drawable != null)
        {
            // Maps the drawable's intrinsic bounds through the given matrix, giving its rectangle
            // in view coordinates.
            this.tempRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(this.tempRect);

            return this.tempRect;
        }

        return null;
    }

    /**
     * Combine the base and supplementary matrices.
     */
    private Matrix getDisplayMatrix()
    {
        // postConcat applies the supplementary transform after the fit, in view coordinates.
        this.drawMatrix.set(this.baseMatrix);
        this.drawMatrix.postConcat(this.suppMatrix);

        return this.drawMatrix;
    }

    private void resetMatrix()
    {
        this.suppMatrix.reset();
        // Rotation lives in the supplementary matrix, so it is reapplied after every reset.
        this.suppMatrix.setRotate(this.rotationAngle % 360);
        // The clamp correction made next reaches the screen through the updateMatrix that callers
        // such as onLayout and setRotationAngle run afterwards.
        setImageMatrix(getDisplayMatrix());
        clampTranslation();
    }

    /**
     * Real view height.
     */
    int getViewHeight()
    {
        // Height inside the padding; zero before the first layout.
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public void setImageChangeListener(final ImageChangeListener listener)
    {
        this.imageChangeListener = listener;
    }

    @Override
    public void onFling(final float velocityX, final float velocityY)
    {
        try
        {
            // The runner is kept so that a touch down, a zoom or a rotation can cancel it.
            // View.post starts it on the UI thread.
            this.flingRunner = new FlingRunner(this);
            this.flingRunner.start((int) velocityX, (int) velocityY);
            post(this.flingRunner);
        }
        catch (Exception e)
        {
            Logger.logError("ZoomImageView", "onFling", "Unexpected problem.", e);
        }
    }

    Matrix getSuppMatrix()
    {
        return this.suppMatrix;
    }

    /**
     * Return rect of image view in screen.
     */
    RectF getCurrentDisplayRect()
    {
        // Clamps the supplementary matrix first, so the rect reflects the corrected position even
        // before it is drawn.
        this.clampTranslation();

        return getDisplayRect(getDisplayMatrix());
    }

    public void setRotationAngle(final int angle)
    {
        // Only quarter turns are accepted, which keeps the width and height swap in
        // updateBaseMatrix exact.
        if ((angle != 0) && (angle != 90) && (angle != 180) && (angle != 270))
        {
            throw new IllegalArgumentException("Invalid rotation angle: " + angle);
        }

        cancelFling();
        this.rotationAngle = angle;
        // Set directly so the rotation still applies when there is no drawable and
        // updateBaseMatrix returns early.
        this.suppMatrix.setRotate(angle % 360);
        // Refits for the new orientation and resets the supplementary matrix, so rotating also
        // drops any zoom or pan.
        updateBaseMatrix(getDrawable());
        updateMatrix();
    }

    @Override
    public void onDrag(final float dx, final float dy)
    {
        try
        {
            final ViewParent parent = getParent();

            // During a pinch, drags are ignored and the parent is kept from intercepting, so the
            // pinch stays with this view.
            if (this.gestureDetector.isScaling())
            {
                if (parent != null)
                {
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                return;
            }

            this.suppMatrix.postTranslate(dx, dy);

            updateMatrix();

            // Handoff to the parent is only considered near the fitted size. Outside 0.8..1.2 the
            // view keeps the gesture that touch down claimed.
            if ((getCurrentScale() < 0.8f) || (getCurrentScale() > 1.2f))
            {
                return;
            }

            if (parent != null)
            {
                // The parent may take the swipe when the whole width fits, or when the start edge
                // shows and the finger moves right by at least 1 px. The right side mirrors this
                // for the end edge and leftward motion.
                final boolean leftSideAvailable = (this.edgeState == 2)
                        || ((this.edgeState == 0) && (dx >= 1));

                final boolean rightSideAvailable = (this.edgeState == 2)
                        || ((this.edgeState == 1) && (dx <= -1));

                if (leftSideAvailable || rightSideAvailable)
                {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        catch (Exception e)
        {
            Logger.logError("ZoomImageView", "onDrag", "Unexpected problem.", e);
        }
    }

    @Override
    public void onDoubleTap(final float x, final float y)
    {
        if (this.scaleLocked)
        {
            return;
        }

        // Exact comparison: only a scale of exactly 1 zooms in to maxScale. Any other scale, even
        // one slightly off 1 after pinching, animates back to 1.
        if (Float.compare(getCurrentScale(), 1.0f) == 0)
        {
            setScale(this.maxScale, x, y, false);
        }
        else
        {
            setScale(1.0f, x, y, false);
        }
    }

    @Override
    public boolean hasOverlappingRendering()
    {
        return false;
    }

    @Override
    public void onScale(final float scaleFactor, final float focusX, final float focusY)
    {
        if (this.scaleLocked)
        {
            return;
        }

        try
        {
            // Zooming in is refused at or above maxScale, and all scaling is refused below 1. A
            // factor of 0.9 at scale 1 is allowed and gives 0.9, which the next check snaps back.
            if (((scaleFactor >= 1) && (getCurrentScale() >= this.maxScale)) || (getCurrentScale() < 1))
            {
                return;
            }

            this.suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);

            if (getCurrentScale() < 1)
            {
                // zoomTo snaps instantly to 1 around the view centre, which also rebuilds the base
                // matrix and drops the pan.
                zoomTo(1);
            }

            updateMatrix();
        }
        catch (Exception e)
        {
            Logger.logError("ZoomImageView", "onScale", "Unexpected problem.", e);
        }
    }

    /**
     * Get scale value of matrix.
     */
    float getCurrentScale()
    {
        // The x scale and y skew are combined so the value stays the zoom level under rotation: at
        // 90 degrees and zoom 2 the x scale is 0 and the y skew is 2, giving 2.
        final float scaleX = getMatrixValue(this.suppMatrix, 0);
        final float scaleY = getMatrixValue(this.suppMatrix, 3);

        return (float) Math.sqrt(StrictMath.pow(scaleX, 2.0) + StrictMath.pow(scaleY, 2.0));
    }

    public void zoomTo(final float scale)
    {
        setScale(scale, getViewWidth() / 2f, getViewHeight() / 2f, true);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Every layout pass refits the drawable and, through resetMatrix, clears any zoom and pan.
        updateBaseMatrix(getDrawable());
        updateMatrix();
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event)
    {
        final ViewParent parent = view.getParent();

        if ((parent == null) || (getDrawable() == null))
        {
            return false;
        }

        boolean consumed = false;

        try
        {
            final int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN)
            {
                // Claims the gesture from scrolling parents at touch down; onDrag gives it back at
                // the image edges.
                parent.requestDisallowInterceptTouchEvent(true);
                cancelFling();
            }
            else if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP))
            {
                // On release, a scale left below 1 or above maxScale by pinching animates back
                // around the image centre.
                if (getCurrentScale() < 1.0f)
                {
                    final RectF r = getCurrentDisplayRect();

                    if (r != null)
                    {
                        view.post(new AnimationZoom(this, 1.0f, r.centerX(), r.centerY()));
                        consumed = true;
                    }
                }
                else if (getCurrentScale() > this.maxScale)
                {
                    final RectF r = getCurrentDisplayRect();

                    if (r != null)
                    {
                        view.post(new AnimationZoom(this, this.maxScale, r.centerX(), r.centerY()));
                        consumed = true;
                    }
                }
            }

            // Both detectors see every event, even when the release was already handled; if either
            // reports consumption, the view consumes the event.
            if (this.scaleDetector.onTouchEvent(event))
            {
                consumed = true;
            }

            if (this.gestureDetector.onTouchEvent(event))
            {
                consumed = true;
            }
        }
        catch (Exception e)
        {
            Logger.logError("ZoomImageView", "onTouch", "Unexpected problem.", e);
        }

        return consumed;
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }

    void updateMatrix()
    {
        // False means there is no drawable, and the image matrix is left unchanged.
        final boolean drawableCentered = clampTranslation();

        if (drawableCentered)
        {
            setImageMatrix(getDisplayMatrix());
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable)
    {
        super.setImageDrawable(drawable);

        if (this.imageChangeListener != null)
        {
            // Called after the superclass has stored the new drawable, so the listener can read it
            // from the view.
            this.imageChangeListener.onImageChanged(this);
        }
    }

    /**
     * Every outside scale type is ignored, so the view keeps the MATRIX type that the constructor
     * set through super.
     */
    @Override
    public void setScaleType(final ImageView.ScaleType scaleType) {}

    @Override
    public void onSingleTap()
    {
        // A single tap is forwarded as a click, so any OnClickListener on this view receives taps
        // that the detector recognises.
        super.callOnClick();
    }

    int getViewWidth()
    {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public void setScaleLocked(final boolean scaleLocked)
    {
        this.scaleLocked = scaleLocked;
    }

    public interface ImageChangeListener
    {
        void onImageChanged(ZoomImageView view);
    }
}
