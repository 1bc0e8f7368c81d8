/*
 * Draws one media grid cell: the bound image scaled about its centre, a play icon over loaded
 * video images, and a border stroke. Selecting animates scale to 0.85 and deselecting animates it
 * back to 1 over 100 ms. Each animator update stores scale and invalidates, and onDraw applies it
 * only to the image. setItem binds an item and, on the first video item, loads a play icon into a
 * static field shared by every cell, which drawPlayIcon re-bounds on every draw. The stroke is
 * thick and tinted only while selection is enabled and the cell is selected.
 */
package WriteToParcel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.elnedor.cp.R;

import media.MediaTypes;

import aUx.MediaItem;

import get.HintDrawable;
import get.LoadingDotsDrawable;
import get.LoadingDrawable;

import app.log.Logger;

public final class MediaGridCell extends AppCompatImageView implements ValueAnimator.AnimatorUpdateListener {

    //Fields.
    private final int backgroundColor;
    private final int strokeColor;
    private final int tintColor;
    private final float density;
    private final float borderWidth;
    private final HintDrawable drawableLoader;
    private final SparseArray<Drawable> drawableCache = new SparseArray<>(4);

    //Graphics.
    private final Paint strokePaint = new Paint();

    //Media related.
    private MediaItem item;
    /**
     * Created on the first setPlaceholder call and reused on later ones.
     */
    private LoadingDotsDrawable placeholder;

    //Animation.
    private float scale = 1;
    /**
     * Built lazily in setSelected and reused; this cell is its update listener.
     */
    private ValueAnimator selectionAnimator;
    private boolean melriTor;
    private boolean selectionEnabled;

    //Overlay.
    private Drawable overlay;
    private Drawable tintedOverlay;

    //Cache.
    private static Drawable playIcon;


    public MediaGridCell(Context context, float density, int backgroundColor, int strokeColor, int accentColor) {
        super(context);

        setScaleType(ScaleType.CENTER_CROP);

        // Scales with density, for example 2.0 gives 12.
        this.borderWidth = 6.0F * density;
        this.density = density;
        this.tintColor = accentColor;
        this.strokeColor = strokeColor;
        this.backgroundColor = backgroundColor;

        setBackgroundColor(this.backgroundColor);
        drawableLoader = new HintDrawable(context.getResources());
    }

    /**
     * Centres the shared icon at a quarter of the cell's width, with a height that keeps its
     * aspect ratio: a 200x200 cell and a 24x24 icon give a 50x50 icon translated to 75,75.
     */
    private static void drawPlayIcon(Canvas canvas, int width, int height) {

        Drawable drawable = playIcon;

        if (drawable == null) {
            return;
        }

        float halfWidth = width / 2.0F;
        float halfHeight = height / 2.0F;

        int save = canvas.save();
        try {
            //The icon is half as wide as half the cell.
            float size = (halfWidth / 2.0F);

            float imageWidth = drawable.getIntrinsicWidth();
            float imageHeight = drawable.getIntrinsicHeight();

            //size * imageHeight = resultHeight * imageWidth.
            //resultHeight = (size * imageHeight) / imageWidth.
            float resultHeight = ((size * imageHeight) / imageWidth);

            canvas.translate((halfWidth - (size / 2.0F)), (halfHeight - (resultHeight / 2.0F)));

            // Bounds are set on each draw because every cell shares this one drawable and cells
            // may differ in size.
            drawable.setBounds(0, 0, ((int)size), ((int)resultHeight));

            drawable.draw(canvas);

        }finally {
            canvas.restoreToCount(save);
        }
    }

    private void bindItem(MediaItem item) {

        MediaTypes.MediaType details = item.type;

        //Clear the overlay.
        overlay = null;
        tintedOverlay = null;

        //Video: make sure the play icon is loaded.
        if (details.category == 2) {

            //Get play icon.
            if (playIcon != null) {
                //Cached. Do nothing.
            }else {
                //Cache not initialized. Load Play icon drawable.
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_play_media);

                if (drawable == null) {
                    // A missing resource aborts binding with an exception rather than leaving the
                    // static cache empty.
                    throw new Resources.NotFoundException("Missing drawable:2131231127");
                }

                // mutate gives this drawable its own state, so changes to the cached copy do not
                // spill into other drawables loaded from the same resource.
                drawable.mutate();

                //Store in the cache.
                playIcon = drawable;
            }
        }

        if (overlay != null) {
            overlay.mutate();
            Drawable.ConstantState state = overlay.getConstantState();

            if (state != null) {
                tintedOverlay = state.newDrawable();
                tintedOverlay.mutate();

                DrawableCompat.setTint(tintedOverlay, tintColor);
            }
        }
    }

    private void drawPlayOverlay(Canvas canvas, int width, int height) {

        if (item == null || playIcon == null) {
            return;
        }

        int save = canvas.save();
        try {

            MediaTypes.MediaType details = item.type;

            if (details.category == 2) {

                //Draw the play icon only over a loaded image.
                Drawable drawable = getDrawable();

                // An empty cell, or one still showing a LoadingDrawable, gets no icon.
                if (drawable == null || drawable instanceof LoadingDrawable) {
                    return;
                }

                drawPlayIcon(canvas, width, height);
            }
        }finally {
            canvas.restoreToCount(save);
        }
    }

    //=================
    //region Interface.
    //=================

    public void setPlaceholder() {

        if (placeholder == null) {
            //No cache available. Create.
            placeholder = new LoadingDotsDrawable(getContext(), R.drawable.ic_document_processing, true, false);
        }

        setImageDrawable(placeholder);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply view alpha by drawing directly, without an
        // offscreen layer.
        return false;
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
        invalidate();
    }

    public void setMelriTor(boolean melriTor) {
        this.melriTor = melriTor;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator was built with ofFloat, so the animated value is a Float.
        scale = ((float)animation.getAnimatedValue());
        // postInvalidate schedules the redraw in which onDraw applies the new scale.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            final int width = getWidth();
            final int height = getHeight();

            //Handle scaling.
            float x = (width / 2.0F);
            float y = (height / 2.0F);

            // The save and restore confine the scale to the image, so the play icon and border are
            // drawn at full size.
            int save = canvas.save();
            try {
                canvas.scale(scale, scale, x, y);
                super.onDraw(canvas);
            }finally {
                canvas.restoreToCount(save);
            }

            drawPlayOverlay(canvas, width, height);

            strokePaint.setStyle(Paint.Style.STROKE);
            // While selection is enabled, a selected cell gets a border of borderWidth in the tint
            // colour; every other cell gets a hairline around the view bounds.
            if (selectionEnabled && isSelected()) {
                strokePaint.setColor(tintColor);
                strokePaint.setStrokeWidth(borderWidth);
            } else {
                strokePaint.setColor(strokeColor);
                // A stroke width of 0 draws a one-pixel hairline whatever the canvas scale.
                strokePaint.setStrokeWidth(0);
            }
            canvas.drawRect(0, 0, width, height, strokePaint);

        }catch (Throwable e) {
            // Drawing errors are logged and swallowed so a bad frame does not propagate out of
            // onDraw.
            Logger.logError("MediaGridCell", "onDraw", "Unexpected problem.", e);
        }
    }

    public void setHighlighted(boolean highlighted) {
        //Intentionally does nothing.
    }

    public Drawable getLoader() {
        return drawableLoader;
    }

    public MediaItem getItem() {
        return item;
    }

    public void setItem(MediaItem item) {

        this.item = item;

        if (item == null) {
            // With no item the scale snaps to 1 without animation, so a recycled view starts
            // unscaled.
            scale = 1;
            return;
        }

        //Reset the scale of unselected cells.
        if (!isSelected() && (Float.compare(scale, 1) != 0)) {
            scale = 1;
        }

        bindItem(item);
    }

    @Override
    public void setSelected(boolean selected) {

        super.setSelected(selected);

        //Build animation on demand.
        float endScale;

        if (selected) {
            endScale = 0.85F;
        }else {
            endScale = 1;
        }

        //Animate only when the scale changes.
        if (Float.compare(scale, endScale) != 0) {

            if (selectionAnimator == null) {
                // The 0,0 values only create the animator; setFloatValues below replaces them on
                // every use.
                selectionAnimator = ValueAnimator.ofFloat(0F, 0F);
                selectionAnimator.setDuration(100);
                selectionAnimator.addUpdateListener(this);
            }

            // Starting from the current scale keeps a reversal smooth: deselecting at 0.9
            // mid-shrink animates 0.9 to 1, not 0.85 to 1.
            selectionAnimator.setFloatValues(scale, endScale);
            selectionAnimator.start();
        }
    }

    //Interface.
    @SuppressWarnings("SameParameterValue")
    public void loadDrawable(int key, String path) { drawableLoader.setText(getContext(), key, path); }

    //endregion
}
