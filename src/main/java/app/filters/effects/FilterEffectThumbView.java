package app.filters.effects;

import Velrorex.DrawableResource;

import Focus.RotationAngle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import abstract_navigation.SelectorImageView;

import androidx.core.content.ContextCompat;

import app.log.Logger;

import isinterface.FavoriteFilterController;

import LpT8.OrientationManager;

/**
 * Effect thumbnail. It shows the effect's thumb turned with the device, and the "_90" thumb, when
 * there is one, while the device is on its side. A strip thumb also draws the selected border and,
 * for a favourite effect, the favourite badge. The add button shows only its icon.
 */
public final class FilterEffectThumbView extends SelectorImageView {
    /**
     * One badge bitmap shared by all thumbs, loaded on first use and dropped by clearCache.
     */
    private static Bitmap favoriteIcon;

    private final boolean stripThumb;
    private final RectF bounds = new RectF();
    private Paint paint;
    private boolean addButton;

    public FilterEffectThumbView(Context ctx, boolean stripThumb) {
        super(ctx);
        this.stripThumb = stripThumb;
        init();
    }

    /**
     * Inflated in the favourites chooser, whose items mark favourites themselves.
     */
    public FilterEffectThumbView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.stripThumb = false;
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        this.paint = new Paint();
        this.paint.setStyle(Style.STROKE);
        this.paint.setAntiAlias(true);
        this.paint.setShadowLayer(1.5f, 0.0f, 0.0f, -16777216);
        this.paint.setColor(-10240);
        this.paint.setStrokeWidth(2.5f * getDensity());
    }

    /**
     * thumbs[0] is the effect's thumb, thumbs[1] the "_90" one or null. The view takes the effect
     * id, which the strip's clicks read back.
     */
    public void setThumbs(int effectId, Bitmap[] thumbs) {
        setId(effectId);
        boolean sideways = RotationAngle.isVerticalAxis(OrientationManager.getRotation());
        setImageBitmap(sideways && thumbs[1] != null ? thumbs[1] : thumbs[0]);
    }

    public void setAddButton(boolean addButton) {
        this.addButton = addButton;
    }

    /**
     * Clears what a reused view still shows of its previous effect.
     */
    public void reset() {
        this.addButton = false;
        setImageDrawable(null);
    }

    public static void clearCache() {
        favoriteIcon = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (this.addButton) {
                super.onDraw(canvas);
                return;
            }
            // Turns the thumb and its badge about the view centre to follow the device rotation.
            canvas.save();
            canvas.rotate((float) OrientationManager.getRotation().degrees, ((float) getWidth()) * 0.5f, ((float) getHeight()) * 0.5f);
            super.onDraw(canvas);
            if (this.stripThumb && FavoriteFilterController.isFavorite(getId())) {
                if (favoriteIcon == null || favoriteIcon.isRecycled()) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), DrawableResource.FAVORITE.id);
                    if (drawable != null) {
                        favoriteIcon = ((BitmapDrawable) drawable).getBitmap();
                    }
                }
                // Places the badge 4 dp in from the top-left corner of the turned canvas.
                float padding = getDensity() * 4.0f;
                canvas.drawBitmap(favoriteIcon, padding, padding, null);
            }
            canvas.restore();
            if (this.stripThumb && isSelected()) {
                this.bounds.set(0, 0, getWidth(), getHeight());
                this.bounds.inset(2.5f, 2.5f);
                canvas.drawRect(this.bounds, this.paint);
            }
        } catch (Exception e) {
            Logger.logError("FilterEffectThumbView", "onDraw", "Error drawing effect thumb.", e);
        }
    }
}
