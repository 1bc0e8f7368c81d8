package app.controls.seekbars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seekbar that runs along its longer side: left to right when it is wider than tall, bottom to top
 * otherwise (the zoom bar in portrait). Every progress change, programmatic ones included, goes to
 * the one OnChangeListener, as with SeekBar. A discrete bar marks each step, and the label shows
 * the progress next to the thumb.
 */
public class SimpleSeekbar extends View {

    public interface OnChangeListener {
        void onStartTrackingTouch(SimpleSeekbar seekbar, int progress);

        void onProgressChanged(SimpleSeekbar seekbar, int progress);

        void onStopTrackingTouch(SimpleSeekbar seekbar, int progress);
    }

    private static final int TRACK_COLOR = 0x66FFFFFF;
    private static final int ACTIVE_COLOR = -10240;

    private OnChangeListener listener;
    private int max = 100;
    private int progress;
    private boolean touchEnabled = true;
    private boolean discrete;
    private boolean labelVisible;

    protected final float density;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleSeekbar(Context context) {
        this(context, null);
    }

    public SimpleSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setStrokeWidth(3f * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(12f * getResources().getDisplayMetrics().scaledDensity);
        labelPaint.setShadowLayer(1.5f, 0f, 0f, Color.BLACK);
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Negative values count as 0. A progress above the new maximum is cut to it silently.
     */
    public void setMax(int max) {
        this.max = Math.max(0, max);
        if (progress > this.max) progress = this.max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamps to 0..max. Only a change redraws and reaches the listener.
     */
    public void setProgress(int value) {
        value = Math.max(0, Math.min(max, value));
        if (value == progress) return;
        progress = value;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, value);
    }

    /**
     * An inactive bar takes no input and draws its progress in the track colour.
     */
    public void setActive(boolean active) {
        setEnabled(active);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Lets the bar take focus, so the arrow keys move it one step at a time.
     */
    public void enableKeyboard() {
        setFocusable(true);
    }

    public void setDiscrete(boolean discrete) {
        this.discrete = discrete;
        invalidate();
    }

    public void setLabelVisible(boolean visible) {
        labelVisible = visible;
        invalidate();
    }

    /**
     * Back to the state of a new bar: no listener and progress 0, so rebinding a reused bar does
     * not report to its old listener.
     */
    public void reset() {
        listener = null;
        progress = 0;
        invalidate();
    }

    protected boolean isVertical() {
        return getHeight() > getWidth();
    }

    protected float thumbRadius() {
        return 8f * density;
    }

    /**
     * Middle of the bar across its run.
     */
    protected float center() {
        return isVertical() ? (getPaddingLeft() + getWidth() - getPaddingRight()) * 0.5f
                : (getPaddingTop() + getHeight() - getPaddingBottom()) * 0.5f;
    }

    /**
     * Where a value sits along the run. The ends are inset by the thumb radius, so the thumb stays
     * inside the view.
     */
    protected float positionOf(int value) {
        float inset = thumbRadius();
        float fraction = max > 0 ? (float) value / max : 0f;
        float start, end;
        if (isVertical()) {
            start = getHeight() - getPaddingBottom() - inset;
            end = getPaddingTop() + inset;
        } else {
            start = getPaddingLeft() + inset;
            end = getWidth() - getPaddingRight() - inset;
        }
        return start + (end - start) * fraction;
    }

    private void drawRun(Canvas canvas, float from, float to, Paint paint) {
        float c = center();
        if (isVertical()) canvas.drawLine(c, from, c, to, paint);
        else canvas.drawLine(from, c, to, c, paint);
    }

    private void drawDot(Canvas canvas, float at, float radius, Paint paint) {
        if (isVertical()) canvas.drawCircle(center(), at, radius, paint);
        else canvas.drawCircle(at, center(), radius, paint);
    }

    /**
     * A wrapped bar is 48 dp thick, room for the thumb and one line of text on either side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48f * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float at = positionOf(progress);
        int activeColor = isEnabled() ? ACTIVE_COLOR : TRACK_COLOR;

        trackPaint.setColor(TRACK_COLOR);
        drawRun(canvas, positionOf(0), positionOf(max), trackPaint);
        trackPaint.setColor(activeColor);
        drawRun(canvas, positionOf(0), at, trackPaint);

        if (discrete) {
            for (int i = 0; i <= max; i++) {
                thumbPaint.setColor(i <= progress ? activeColor : TRACK_COLOR);
                drawDot(canvas, positionOf(i), 2.5f * density, thumbPaint);
            }
        }

        thumbPaint.setColor(isEnabled() ? Color.WHITE : TRACK_COLOR);
        drawDot(canvas, at, isPressed() ? thumbRadius() * 1.25f : thumbRadius(), thumbPaint);

        if (labelVisible) {
            // Above the thumb on a horizontal bar, left of it on a vertical one.
            String text = Integer.toString(progress);
            float gap = thumbRadius() * 1.25f + 2f * density;
            if (isVertical()) {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, center() - gap, at + labelPaint.getTextSize() * 0.35f, labelPaint);
            } else {
                labelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, at, center() - gap, labelPaint);
            }
        }
    }

    /**
     * Down reports the start, up and cancel the end; each touch point moves the bar there.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !isEnabled()) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, progress);
                trackTo(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTo(event);
                return true;
            case MotionEvent.ACTION_UP:
                trackTo(event);
                if (listener != null) listener.onStopTrackingTouch(this, progress);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, progress);
                return true;
            default:
                return true;
        }
    }

    private void trackTo(MotionEvent event) {
        float from = positionOf(0);
        float to = positionOf(max);
        float at = isVertical() ? event.getY() : event.getX();
        float fraction = to == from ? 0f : (at - from) / (to - from);
        setProgress(Math.round(fraction * max));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                setProgress(progress - 1);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                setProgress(progress + 1);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
