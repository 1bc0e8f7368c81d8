/*
 * Draws a filter thumbnail as a square image view turned by the current screen rotation. Each
 * onDraw picks a border: the thumb selected in FilterThumbState gets a filled and stroked frame,
 * and otherwise one for which ParamKeyCache reports params gets a plain stroked frame. When params
 * exist, a save icon, loaded once into the shared FilterThumbState.saveIcon, is drawn near the
 * corner of the rotated canvas.
 */
package filter;

import Velrorex.DrawableResource;

import Focus.EdgesController;
import Focus.RotationAngle;

import Handler.LoadingState;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import abstract_navigation.SelectorImageView;

import androidx.core.content.ContextCompat;

import beltaVex.PixelConfig;

import app.log.Logger;

import LpT8.OrientationManager;

import shutterbutton.ParamKeyCache;

public final class FilterBorderThumbView extends SelectorImageView {
    private final Rect bounds;
    private final RectF boundsF;
    private final Matrix matrix;
    /**
     * One Paint shared by both border methods; each sets the style, color and stroke width it
     * needs before drawing.
     */
    private Paint paint;

    public FilterBorderThumbView(Context ctx) {
        super(ctx);
        this.bounds = new Rect();
        this.boundsF = new RectF();
        this.matrix = new Matrix();
        init();
    }

    private void init() {
        this.paint = new Paint();
        this.paint.setStyle(Style.STROKE);
        this.paint.setAntiAlias(true);
        // A zero-offset shadow of radius 1.5 surrounds every shape drawn with this paint.
        this.paint.setShadowLayer(1.5f, 0.0f, 0.0f, -16777216);
        setBackgroundColor(872415231);
    }

    // Keeps the thumb square: the height follows the width spec.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private void drawUnselectedBorder(Canvas canvas) {
        this.paint.setAntiAlias(true);
        // boundsF is refilled from bounds on each call so the insets don't pile up across draws.
        this.boundsF.set(this.bounds);
        this.paint.setStyle(Style.STROKE);
        this.paint.setColor(-1746176);
        this.paint.setStrokeWidth(2.0f * getDensity());
        this.boundsF.inset(2.0f, 2.0f);
        canvas.drawRect(this.boundsF, this.paint);
    }

    private void drawSelectedBorder(Canvas canvas) {
        this.paint.setAntiAlias(true);
        this.boundsF.set(this.bounds);
        this.paint.setStrokeWidth(2.5f * getDensity());
        this.boundsF.inset(2.5f, 2.5f);
        // Fill first, then a stroke on the same inset rectangle; the paint is left in STROKE
        // style.
        this.paint.setStyle(Style.FILL);
        this.paint.setColor(1437780735);
        canvas.drawRect(this.boundsF, this.paint);
        this.paint.setStyle(Style.STROKE);
        this.paint.setColor(-10240);
        canvas.drawRect(this.boundsF, this.paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            RotationAngle or = OrientationManager.getRotation();
            getDrawingRect(this.bounds);
            int mode = PixelConfig.getMode(getContext());
            boolean showFilterLoading = LoadingState.isLoading();
            // The mode, view id, squared-edges flag and loading state feed the params lookup; true
            // shows the unselected border and the save icon.
            boolean showBorder = ParamKeyCache.containsParams(getContext(), mode, getId(), EdgesController.isSquared(), showFilterLoading);
            this.matrix.setRotate((float) or.degrees, ((float) getWidth()) * 0.5f, ((float) getHeight()) * 0.5f);
            setImageMatrix(this.matrix);
            // Selection wins over the params border, but the save icon below depends only on
            // showBorder.
            if (FilterThumbState.getSelectedId() == getId()) {
                drawSelectedBorder(canvas);
            } else if (showBorder) {
                drawUnselectedBorder(canvas);
            }
            // Borders are drawn before the image, so the image is painted over them.
            super.onDraw(canvas);
            canvas.save();
            canvas.rotate((float) or.degrees, ((float) this.bounds.width()) * 0.5f, ((float) this.bounds.height()) * 0.5f);
            if (showBorder) {
                // Reloaded when missing or recycled; a drawable that is not a BitmapDrawable makes
                // the cast throw, which the catch logs.
                if (FilterThumbState.saveIcon == null || FilterThumbState.saveIcon.isRecycled()) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), DrawableResource.SAVE_SMALL.id);
                    if (drawable != null) {
                        FilterThumbState.saveIcon = ((BitmapDrawable) drawable).getBitmap();
                    }
                }
                // Padding of 4 density units offsets the icon from the rotated canvas's top-left.
                float padding = getDensity() * 4.0f;
                canvas.drawBitmap(FilterThumbState.saveIcon, padding, padding, null);
            }
            canvas.restore();
        } catch (Exception e) {
            Logger.logError("FilterBorderThumbView", "onDraw", "Error drawing filter border thumb.", e);
        }
    }
}
