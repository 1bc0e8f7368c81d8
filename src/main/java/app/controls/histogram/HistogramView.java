package app.controls.histogram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the paths that HistogramController builds on its worker. The paths arrive on the UI
 * thread and are copied, so the worker can rebuild its own set while this one is drawn.
 */
public class HistogramView extends View {

    private final HistogramPaths paths = new HistogramPaths();
    private Paint outlinePaint;
    private Paint innerPaint;
    private Paint rgbPaint;
    private int verticalOffset;

    public HistogramView(Context context) {
        this(context, null);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * The layout is made square at the larger side of size. The outline is strokeWidth wide, the
     * inner line and the RGB lines half that.
     */
    void configure(Size size, float strokeWidth) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = Math.max(size.getWidth(), size.getHeight());
            layoutParams.height = layoutParams.width;
        }
        outlinePaint = createPaint(strokeWidth);
        outlinePaint.setColor(0xff444444);
        innerPaint = createPaint(strokeWidth / 2);
        innerPaint.setColor(0xffffffff);
        rgbPaint = createPaint(strokeWidth / 2);
        rgbPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
    }

    private static Paint createPaint(float strokeWidth) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(6));
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
        invalidate();
    }

    void setPaths(HistogramPaths source) {
        paths.copyFrom(source);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until configure has made the paints.
        if (outlinePaint == null) {
            return;
        }
        canvas.save();
        canvas.translate(0, verticalOffset);
        if (paths.mode == HistogramMode.LUMA) {
            // LUMA is shifted down by a fifth of the height, e.g. 40 for a height of 200.
            canvas.translate(0, (int)(getHeight() - getHeight() / 1.25f));
            canvas.drawPath(paths.lumaPath, outlinePaint);
            canvas.drawPath(paths.lumaPath, innerPaint);
        } else if (paths.mode == HistogramMode.RGB) {
            // One paint serves all three channels, so the color is set before each path.
            rgbPaint.setColor(0xffff8e8e);
            canvas.drawPath(paths.redPath, rgbPaint);
            rgbPaint.setColor(0xff8eff8e);
            canvas.drawPath(paths.greenPath, rgbPaint);
            rgbPaint.setColor(0xff87cdff);
            canvas.drawPath(paths.bluePath, rgbPaint);
        }
        canvas.restore();
    }
}
