/*
 * A zoomable, pannable, rotatable image view built on three matrices: baseMatrix fits the drawable
 * centred in the padded view, suppMatrix builds up the user's rotation, scale and translation, and
 * getDrawMatrix joins them whenever the image matrix is pushed. Touch events go from onTouch into
 * TouchImageViewGestureDetector, which calls back onDrag, onFling and onScale2. After each edit,
 * translateToBounds centres or clamps the image and records edgeState, so horizontal drags can be
 * handed back to the parent at an edge. Zoom snapping and flings run as posted runnables that
 * re-post themselves about every 16 ms, and onDraw paints a dark lock placeholder when the media
 * state is locked.
 */
package app.controls.touchimageview;

import Focus.RotationAngle;
import RectF.SecureMode;
import end.BitmapHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class TouchImageView extends AppCompatImageView implements View.OnTouchListener, TouchImageViewGestureDetector.OnGestureListener
{
    /**
     * Accelerate-then-decelerate easing shared by every AnimatedZoomRunnable this view posts.
     */
    private static final Interpolator DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    /**
     * Fit-to-view transform, rebuilt by updateBaseMatrix from the view size, the drawable size and
     * the rotation.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Scratch matrix that getDrawMatrix refills on every call, so it holds the base transform
     * followed by the user transform.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * User transform applied after the base, so its focus points and translations are in view
     * pixels.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused by getDisplayRect, so every caller gets this same instance and it changes on the next
     * call.
     */
    private final RectF displayRect = new RectF();
    /**
     * Scratch buffer for getMatrixValue; indices follow the Matrix layout, where 0 is the x scale
     * and 3 is the y skew.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Copied from setEmptyState and checked by onDraw to decide whether the locked placeholder
     * replaces the image.
     */
    private final Import.MediaItem mediaInfo = new Import.MediaItem();
    private final Paint emptyPaint = new Paint();

    /**
     * Lock bitmap shared by all instances, loaded lazily in onDraw and loaded again if it has been
     * recycled.
     */
    private static Bitmap emptyBitmap;

    private TouchImageViewGestureDetector touchDetector;
    private ImageChangedListener imageChangedListener;
    private FlingRunnable currentFlingRunnable;
    // 2: image fits horizontally, 0: left edge reached, 1: right edge reached, -1: no edge reached
    private int edgeState = 2;
    private boolean touchDisabled;
    /**
     * Degrees, reduced modulo RotationAngle.A360.degrees when written into suppMatrix; it also
     * decides whether updateBaseMatrix swaps the drawable's width and height.
     */
    private float rotation;
    private TouchImageGestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context, null, 0);
        Add();
    }

    public TouchImageView(Context context, AttributeSet attr) {
        super(context, attr);
        Add();
    }

    /**
     * Shared constructor setup: it sets MATRIX through super because the overridden setScaleType
     * ignores its argument, then makes the view its own touch listener and creates both detectors.
     */
    private void Add() {
        super.setScaleType(ScaleType.MATRIX);
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        setOnTouchListener(this);
        touchDetector = new TouchImageViewGestureDetector(getContext(), this);
        gestureDetector = new TouchImageGestureDetector(getContext(), this);
        updateBaseMatrix(getDrawable());
    }

    /**
     * Writes into the shared matrixValues buffer and returns one of its nine entries.
     */
    private float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    /**
     * Takes the scale from the x-scale and y-skew entries so rotation does not change it: a 90°
     * rotation at 2x gives entries 0 and 2, and sqrt(0² + 2²) = 2.
     */
    public float getCurrentScale() {
        return (float)Math.sqrt(StrictMath.pow(getMatrixValue(suppMatrix, 0), 2) + StrictMath.pow(getMatrixValue(suppMatrix, 3), 2));
    }

    @Override
    public void addChildrenForAccessibility(ArrayList<View> v) {}

    /**
     * Clamps to [1, 4], so 0.5 becomes 1 and 6 becomes 4. The immediate path rebuilds suppMatrix
     * from the rotation alone, dropping any pan, and the animated path scales relative to the
     * current scale.
     */
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        if(scale < 1f)
            scale = 1f;
        else if(scale > 4f)
            scale = 4f;

        try
        {
            // Stops a running fling so it cannot keep translating suppMatrix while the scale
            // changes.
            cancelFling();

            if (animate)
                post(new AnimatedZoomRunnable(this, getCurrentScale(), scale, focusX, focusY, DECELERATE_INTERPOLATOR));
            else {
                suppMatrix.setRotate(rotation % RotationAngle.A360.degrees);
                suppMatrix.postScale(scale, scale, focusX, focusY);
                applyMatrix();
            }

        } catch (Exception e) {
            app.log.Logger.logError("TouchImageView", "setScale", "Unexpected problem.", e);
        }
    }

    /**
     * Called after setImageDrawable or setImageBitmap replaces the image, while holding this
     * view's lock.
     */
    public interface ImageChangedListener
    {
        void onImageChanged(TouchImageView touchImageView);
    }

    @Override
    public void onDrag(float dx, float dy)
    {
        try
        {
            if(touchDetector.isScaling())
                return; // Do not drag if we are already scaling.

            suppMatrix.postTranslate(dx, dy);
            applyMatrix();

            if((getCurrentScale() < 0.8f) || (getCurrentScale() > 1.2f))
                return;

            ViewParent parent = getParent();
            if(parent == null)
                return;

            if(edgeState == 2 || (edgeState == 0 && dx >= 1f) || (edgeState == 1 && dx <= -1f)) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        } catch (Exception e) {
            app.log.Logger.logError("TouchImageView", "onDrag", "Unexpected problem.", e);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX,float velocityY)
    {
        try
        {
            currentFlingRunnable = new FlingRunnable(this);
            currentFlingRunnable.fling(getViewWidth(), getViewHeight(), (int) velocityX, (int) velocityY);
            post(currentFlingRunnable);
        } catch (Exception e) {
            app.log.Logger.logError("TouchImageView", "onFling", "Unexpected problem.", e);
        }
    }

    @Override
    public void onScale2(float scaleFactor, float focusX, float focusY)
    {
        try
        {
            if((scaleFactor < 1f || getCurrentScale() < 4f) && getCurrentScale() > 0.33333334f) {
                suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
                applyMatrix();
            }
        } catch (Exception e) {
            app.log.Logger.logError("TouchImageView", "onScale", "Unexpected problem.", e);
        }
    }

    public void setEmptyState(Import.MediaItem newState)
    {
        mediaInfo.copyFrom(newState);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        try
        {
            if(!isDrawableLoaded())
                return;

            // Draw empty state
            if(mediaInfo != null && SecureMode.isLocked(mediaInfo.state))
            {
                super.onDraw(canvas);

                emptyPaint.setColor(0xFF101010);
                emptyPaint.setStrokeWidth(0);
                emptyPaint.setStyle(Paint.Style.FILL);

                if((emptyBitmap == null) || emptyBitmap.isRecycled()) {
                    Drawable emptyDrawable = ContextCompat.getDrawable(getContext(), Velrorex.DrawableResource.THUMBNAIL_LOCKED_LARGE.resId);
                    if(emptyDrawable != null)
                        emptyBitmap = ((BitmapDrawable)emptyDrawable).getBitmap();
                }

                float cx = getWidth() / 2f - emptyBitmap.getWidth() / 2f;
                float cy = getHeight() / 2f - emptyBitmap.getHeight() / 2f;

                canvas.drawRect(0, 0, getWidth() * 2, getHeight() * 2, emptyPaint);
                canvas.drawBitmap(emptyBitmap, cx, cy, emptyPaint);
            }
            else
            {
                Drawable drawable = getDrawable();
                boolean addOpacity = true;

                if(drawable != null) {
                    if(drawable instanceof BitmapDrawable)
                        addOpacity = BitmapHelper.hasTransparency(((BitmapDrawable)drawable).getBitmap());
                }

                if(addOpacity)
                {
                    int halfWidth = getWidth() / 2;
                    int halfHeight = getHeight() / 2;
                    int rectSize = (int)((float)Math.min(halfWidth, halfHeight) / 1.1f);

                    emptyPaint.setColor(0xFF101010);
                    emptyPaint.setStrokeWidth(0);
                    emptyPaint.setStyle(Paint.Style.FILL);

                    canvas.drawRect(halfWidth - rectSize, halfHeight - rectSize, halfWidth + rectSize, halfHeight + rectSize, emptyPaint);
                }

                super.onDraw(canvas);
            }
        }
        catch(Exception e) {
            app.log.Logger.logError("TouchImageView", "onDraw", "Unexpected problem drawing empty state.", e);
        }
    }

    /**
     * A RecyclingBitmapDrawable counts as loaded only while its bitmap is valid; any other
     * non-null drawable counts as loaded.
     */
    private boolean isDrawableLoaded()
    {
        Drawable d = getDrawable();
        if(d == null)
            return false;

        if(d instanceof end.RecyclingBitmapDrawable)
            return ((end.RecyclingBitmapDrawable)d).hasValidBitmap();

        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        updateBaseMatrix(getDrawable());
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean handled = false;

        try
        {
            if(touchDisabled)
                return false;

            ViewParent parent = v.getParent();

            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    if(parent != null)
                        parent.requestDisallowInterceptTouchEvent(true);
                    cancelFling();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if(getCurrentScale() < 1f) {
                        RectF rect = fitAndGetDisplayRect();
                        if(rect != null) {
                            v.post(new AnimatedZoomRunnable(this, getCurrentScale(), 1f, rect.centerX(), rect.centerY(), DECELERATE_INTERPOLATOR));
                            handled = true;
                        }
                    }
                    else if(getCurrentScale() > 4f) {
                        RectF rect = fitAndGetDisplayRect();
                        if(rect != null) {
                            v.post(new AnimatedZoomRunnable(this, getCurrentScale(), 4f, rect.centerX(), rect.centerY(), DECELERATE_INTERPOLATOR));
                            handled = true;
                        }
                    }

                    break;
            }

            if(gestureDetector != null && gestureDetector.onTouchEvent(event))
                handled = true;

            if(touchDetector != null && touchDetector.onTouchEvent(event))
                return true;
        }
        catch (Exception e) {
            app.log.Logger.logError("TouchImageView", "onTouch", "Unexpected problem.", e);
        }

        return handled;
    }

    /**
     * Rebuilds the base fit for the new orientation, which also resets zoom and pan through
     * updateMatrix.
     */
    public void setImageRotation(float rotation)
    {
        cancelFling();
        this.rotation = rotation;
        suppMatrix.setRotate(this.rotation % RotationAngle.A360.degrees);
        updateBaseMatrix(getDrawable());
        applyMatrix();
    }

    /**
     * forceFinished makes the runnable's next run return at once; clearing the field lets later
     * calls skip it.
     */
    private void cancelFling()
    {
        if(currentFlingRunnable != null) {
            currentFlingRunnable.stopFling();
            currentFlingRunnable = null;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        Drawable oldDrawable = getDrawable();
        super.setImageDrawable(drawable);

        if(drawable != null && drawable instanceof end.RecyclingBitmapDrawable)
            ((end.RecyclingBitmapDrawable)drawable).setDisplayed(true);

        if(oldDrawable != null && oldDrawable instanceof end.RecyclingBitmapDrawable)
            ((end.RecyclingBitmapDrawable)oldDrawable).setDisplayed(false);

        synchronized(this) {
            if(imageChangedListener != null)
                imageChangedListener.onImageChanged(TouchImageView.this);
        }
    }

    @Override
    public void setImageBitmap(final Bitmap sourceBitmap)
    {
        Drawable oldDrawable = getDrawable();
        if(oldDrawable != null && oldDrawable instanceof BitmapDrawable)
        {
            Bitmap oldBitmap = ((BitmapDrawable)oldDrawable).getBitmap();
            if(oldBitmap != null && !BitmapHelper.isSameBitmap(sourceBitmap, oldBitmap))
                BitmapHelper.recycleBitmap(oldBitmap);
        }

        super.setImageBitmap(sourceBitmap);
        synchronized(this)
        {
            if(imageChangedListener != null)
                imageChangedListener.onImageChanged(TouchImageView.this);
        }
    }

    @Override
    public void setScaleType(ScaleType type)
    {
        updateBaseMatrix(getDrawable());
    }

    /**
     * Clamps suppMatrix first, so the returned shared rect is already within bounds; null without
     * a drawable.
     */
    private RectF fitAndGetDisplayRect()
    {
        translateToBounds();
        return getDisplayRect(getDrawMatrix());
    }

    /**
     * Drops user scale and pan but keeps the rotation, shows the result, then clamps suppMatrix.
     */
    private void updateMatrix()
    {
        suppMatrix.reset();
        suppMatrix.setRotate(rotation % RotationAngle.A360.degrees);
        setImageMatrix(getDrawMatrix());
        translateToBounds();
    }

    /**
     * Pushes the matrix only when translateToBounds found a drawable to clamp.
     */
    private void applyMatrix() {
        if(translateToBounds())
            setImageMatrix(getDrawMatrix());
    }

    /**
     * For 90° the intrinsic sizes are swapped: a 4000x3000 image fitted into 1080x1920 is treated
     * as 3000x4000, so the scale is min(0.36, 0.48) = 0.36, centred. The rotation is truncated to
     * int before it is mapped to a RotationAngle.
     */
    private void updateBaseMatrix(Drawable drawable)
    {
        if(drawable == null)
            return;

        try
        {
            float viewWidth = getViewWidth();
            float viewHeight = getViewHeight();
            int drawableWidth;
            int drawableHeight;

            if(RotationAngle.isHorizontalAxis(RotationAngle.fromDegrees((int)rotation))) {
                drawableWidth = drawable.getIntrinsicWidth();
                drawableHeight = drawable.getIntrinsicHeight();
            }
            else {
                drawableWidth = drawable.getIntrinsicHeight();
                drawableHeight = drawable.getIntrinsicWidth();
            }

            RectF drawableRect = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);

            baseMatrix.reset();

            baseMatrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
            updateMatrix();
        }
        catch (Exception e) {
            app.log.Logger.logError("TouchImageView", "updateBaseMatrix", "Unexpected problem.", e);
        }
    }

    /**
     * Maps the drawable's intrinsic bounds through the given matrix into the shared displayRect.
     */
    private RectF getDisplayRect(Matrix matrix)
    {
        Drawable drawable = getDrawable();
        if(drawable != null) {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(displayRect);
            return displayRect;
        }

        return null;
    }

    private Matrix getSuppMatrix() {
        return suppMatrix;
    }

    /**
     * The base fit is applied first, then the user transform.
     */
    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Content area inside the padding; this is also used as the fling viewport.
     */
    private int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Each frame computes the scale due at this point of a fixed 150 ms animation and multiplies
     * suppMatrix by target/current, so changes made in between are corrected. For 1→4 at half time
     * the easing gives 0.5, the target is 2.5, and if the current scale is 2.0 the delta is 1.25.
     */
    private static final class AnimatedZoomRunnable implements Runnable
    {
        private final TouchImageView view;
        private final float focusX, focusY;
        private final long startTime;
        private final float startScale, targetScale;
        private final Interpolator interpolator;

        AnimatedZoomRunnable(final TouchImageView view, final float currentScale, final float targetScale, final float focusX, final float focusY, final Interpolator interpolator)
        {
            this.view = view;
            this.focusX = focusX;
            this.focusY = focusY;
            startTime = System.currentTimeMillis();
            startScale = currentScale;
            this.targetScale = targetScale;
            this.interpolator = interpolator;
        }

        private float getInterpolatedFraction()
        {
            // Clamped at 1 so the last frame lands exactly on the target scale and run stops
            // re-posting.
            float t = Math.min(1f, (float) (System.currentTimeMillis() - startTime) / 150f);
            return interpolator.getInterpolation(t);
        }

        @Override
        public void run()
        {
            try
            {
                float t = getInterpolatedFraction();
                float scale = startScale + t * (targetScale - startScale);
                float deltaScale = scale / view.getCurrentScale();

                view.getSuppMatrix().postScale(deltaScale, deltaScale, focusX, focusY);
                view.applyMatrix();

                if (t < 1f)
                    view.postDelayed(this, 16L);
            }
            catch (Exception e)
            {
                app.log.Logger.logError("TouchImageView", "AnimatedZoomRunnable.run", "Unexpected problem.", e);
            }
        }
    }

    /**
     * The Scroller works in content offsets where x = -rect.left, and run turns each change in
     * offset into the opposite translation.
     */
    private final static class FlingRunnable implements Runnable
    {
        private final Scroller scroller;
        private final TouchImageView view;
        private int lastX, lastY;

        FlingRunnable(TouchImageView v)
        {
            scroller = new Scroller(v.getContext());
            view = v;
        }

        /**
         * Where the image is larger than the view, the range is 0 to the overhang: width 2000 in
         * 1080 with left -300 gives startX 300 in [0, 920]. Smaller axes are pinned to their
         * start. The scroller starts unless both starts equal their maxima.
         */
        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY)
        {
            try
            {
                RectF rect = view.fitAndGetDisplayRect();
                if(rect == null)
                    return;

                final int startX = Math.round(-rect.left);
                final int minX, maxX, minY, maxY;

                if(viewWidth < rect.width()) {
                    minX = 0;
                    maxX = Math.round(rect.width() - viewWidth);
                } else {
                    minX = maxX = startX;
                }

                final int startY = Math.round(-rect.top);
                if(viewHeight < rect.height()) {
                    minY = 0;
                    maxY = Math.round(rect.height() - viewHeight);
                } else {
                    minY = maxY = startY;
                }

                lastX = startX;
                lastY = startY;

                if(startX != maxX || startY != maxY)
                    scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
            }
            catch (Exception e) {
                app.log.Logger.logError("TouchImageView", "FlingRunnable.fling", "Unexpected problem.", e);
            }
        }

        void stopFling() {
            scroller.forceFinished(true);
        }

        /**
         * Does nothing once finished. The matrix is set directly, not through applyMatrix, so the
         * image stays in bounds only through the Scroller's min/max.
         */
        @Override
        public void run()
        {
            try
            {
                if(scroller.isFinished())
                    return;

                if(scroller.computeScrollOffset())
                {
                    final int newX = scroller.getCurrX();
                    final int newY = scroller.getCurrY();

                    view.getSuppMatrix().postTranslate(lastX - newX, lastY - newY);
                    view.setImageMatrix(view.getDrawMatrix());

                    lastX = newX;
                    lastY = newY;

                    // Post On animation
                    view.postDelayed(this, 16L);
                }
            }
            catch (Exception e) {
                app.log.Logger.logError("TouchImageView", "FlingRunnable.run", "Unexpected problem.", e);
            }
        }
    }

    /**
     * On each axis, an image smaller than the view is centred, one larger than it is pulled to
     * close a gap at the start edge, and otherwise one at the end edge. Height 1500 in 1920 with
     * top 100 gives deltaY 210 - 100 = 110. The horizontal branch also sets edgeState, and the
     * result is false only without a drawable.
     */
    private boolean translateToBounds()
    {
        RectF rect = getDisplayRect(getDrawMatrix());
        if(rect == null)
            return false;

        float deltaX = 0f, deltaY = 0f;
        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();
        float width = rect.width();
        float height = rect.height();

        if(height <= viewHeight)
            deltaY = (viewHeight - height) / 2f - rect.top;
        else if(rect.top > 0f)
            deltaY = -rect.top;
        else if(rect.bottom < viewHeight)
            deltaY = viewHeight - rect.bottom;

        if(width <= viewWidth) {
            deltaX = (viewWidth - width) / 2f - rect.left;
            edgeState = 2;
        }
        else if(rect.left > 0f) {
            edgeState = 0;
            deltaX = -rect.left;
        }
        else if(rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            edgeState = 1;
        }
        else
            edgeState = -1;

        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }
}
