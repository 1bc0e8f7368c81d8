package app.controls.seekbars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Level seekbar of the filter levels dialog. A spot marks the default value, the label is written
 * at the start and the value text at the end, above the bar. The compact style leaves the label
 * out, because its tabs name the level. The bar keeps the id of the level it belongs to.
 */
public class SpotSeekbar extends SimpleSeekbar {

    public interface OnChangeListener {
        void onStartTrackingTouch(SpotSeekbar seekbar, int progress);

        void onProgressChanged(SpotSeekbar seekbar, int progress);

        void onStopTrackingTouch(SpotSeekbar seekbar, int progress);
    }

    private int levelId;
    private int defaultValue;
    private String label = "";
    private String valueText = "";
    private float labelSize;
    private float valueSize;
    private boolean compact;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpotSeekbar(Context context) {
        this(context, null);
    }

    public SpotSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelSize = valueSize = 12f * getResources().getDisplayMetrics().scaledDensity;
        paint.setShadowLayer(1.5f, 0f, 0f, Color.BLACK);
    }

    public void setOnChangeListener(final OnChangeListener listener) {
        setListener(listener == null ? null : new SimpleSeekbar.OnChangeListener() {
            @Override
            public void onStartTrackingTouch(SimpleSeekbar seekbar, int progress) {
                listener.onStartTrackingTouch(SpotSeekbar.this, progress);
            }

            @Override
            public void onProgressChanged(SimpleSeekbar seekbar, int progress) {
                listener.onProgressChanged(SpotSeekbar.this, progress);
            }

            @Override
            public void onStopTrackingTouch(SimpleSeekbar seekbar, int progress) {
                listener.onStopTrackingTouch(SpotSeekbar.this, progress);
            }
        });
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setTextSizes(float labelSize, float valueSize) {
        this.labelSize = labelSize;
        this.valueSize = valueSize;
        invalidate();
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
        invalidate();
    }

    public void useCompactStyle() {
        compact = true;
        invalidate();
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
        invalidate();
    }

    /**
     * The spot is drawn first, so the thumb covers it at the default value.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        float c = center();
        float at = positionOf(defaultValue);
        if (isVertical()) canvas.drawCircle(c, at, 4f * density, paint);
        else canvas.drawCircle(at, c, 4f * density, paint);

        super.onDraw(canvas);

        float baseline = c - thumbRadius() * 1.25f - 2f * density;
        if (!compact && label != null) {
            paint.setColor(0xFFCCCCCC);
            paint.setTextSize(labelSize);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, getPaddingLeft(), baseline, paint);
        }
        if (valueText != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(valueSize);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(valueText, getWidth() - getPaddingRight(), baseline, paint);
        }
    }
}
