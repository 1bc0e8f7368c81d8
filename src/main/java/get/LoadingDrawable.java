/*
 * Draws a looping progress indicator: a cyan arc whose start and sweep keep changing, an optional
 * label below it with dots that cycle, and an optional dim backdrop. draw waits out a start delay,
 * 650ms when animated and 250ms otherwise, then under a lock draws background, text and spinner,
 * and always requests the next frame. setText only swaps the string and flags it; the layout is
 * rebuilt on the next draw, or when the bounds change.
 */
package get;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public final class LoadingDrawable extends ResourceDrawable {

    /**
     * Guards text and textChanged between setText and the drawing steps.
     */
    private final Object lock;
    private final float maxTextSize;
    private final float density;
    private final float margin;

    /**
     * Advances 12 per frame rather than following the clock, so spinner speed follows the frame
     * rate.
     */
    private long spinnerTime;

    private long lastDotsUpdate;

    private long startTime;

    /**
     * The label is held back until 250ms after drawText first runs.
     */
    private long firstDrawTime;

    private int lastWidth;
    private int lastHeight;
    private int dotIndex;

    private boolean textChanged;
    /**
     * Chosen by the animated flag and selects the longer start delay in inDelay.
     */
    private boolean extended;
    private boolean showBackground;

    private String text;
    private String[] dots;

    private TextPaint textPaint;
    private DynamicLayout layout;
    private SpannableStringBuilder builder;
    private Interpolator interpolator;
    private Typeface typeface;

    public LoadingDrawable(Context context, String text) {
        this(context, text, true);
    }

    public LoadingDrawable(Context context, String text, boolean animated) {
        this(context, text, animated, false);
    }

    public LoadingDrawable(Context context, String text, boolean animated, boolean backgroundEnabled) {
        super(context.getResources());

        lock = new Object();
        extended = animated;
        showBackground = backgroundEnabled;

        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // maxTextSize is 20sp in pixels; margin, 4dp, is used both as the arc stroke width and as
        // the gap above the text.
        maxTextSize = 20 * displayMetrics.scaledDensity;
        density = displayMetrics.density;
        margin = 4 * density;

        layout = null;
        builder = null;

        typeface = Typefaces.getTypeface(context, Typeface.NORMAL);

        setText(text);
    }

    private void drawBackground(Canvas canvas, int width, int height) {
        if (!showBackground) {
            return;
        }

        Paint paint = getPaint();
        paint.setStyle(Paint.Style.FILL);
        // A semi-transparent black wash over the whole bounds.
        paint.setColor(0x45000000);

        canvas.drawRect(0, 0, width, height, paint);
    }

    /**
     * The first call records the start time; every call inside the delay schedules a redraw, so
     * draw keeps retrying until it ends.
     */
    private boolean inDelay() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            invalidateSelf();
            return true;
        }

        long delay;

        if (extended) {
            delay = 650;
        } else {
            delay = 250;
        }

        if (System.currentTimeMillis() - startTime < delay) {
            invalidateSelf();
            return true;
        }

        return false;
    }

    private void drawText(Canvas canvas, int width, int height, float centerX, float centerY, float spinnerRadius) {
        if (IsfinaL.StringUtils.isEmpty(text)) {
            return;
        }

        if (firstDrawTime == 0) {
            firstDrawTime = System.currentTimeMillis();
            return;
        } else if (System.currentTimeMillis() - firstDrawTime < 250) {
            return;
        }

        // Rebuilding also creates a new builder, which the dots step below then edits in place.
        if (lastWidth != width || lastHeight != height || textChanged) {
            lastWidth = width;
            lastHeight = height;

            layout = buildLayout(text, width, height);
            textChanged = false;
        }

        if (layout == null) {
            return;
        }

        // Every 350ms or more the builder is reset to the text plus the next of five dot suffixes;
        // the DynamicLayout wraps the builder, so it reflows without a rebuild.
        if (builder != null && System.currentTimeMillis() - lastDotsUpdate > 350) {
            if (dots == null) {
                dots = new String[]{
                        "",
                        " .",
                        " ..",
                        " ...",
                        " ....",
                };
            }

            builder.replace(0, builder.length(), text);
            builder.append(dots[dotIndex]);
            dotIndex++;

            if (dotIndex == dots.length) {
                dotIndex = 0;
            }

            lastDotsUpdate = System.currentTimeMillis();
        }

        // The label is centred horizontally and its top sits at centerY + radius + (margin +
        // height)/2, e.g. 200 + 32 + (8 + 40)/2 = 256.
        float startX = centerX - layout.getWidth() / 2f;
        float startY = margin + layout.getHeight();
        startY = centerY + spinnerRadius + startY / 2f;

        int count = canvas.save();
        try {
            canvas.translate(startX, startY);

            Paint paint = getPaint();
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF00BCD4);

            layout.draw(canvas);
        } finally {
            canvas.restoreToCount(count);
        }

    }

    private DynamicLayout buildLayout(String text, int width, int height) {
        String[] lines = text.split("\\n");

        int lineLength = 0;
        for (String line : lines) {
            if (line.length() > lineLength) {
                lineLength = line.length();
            }
        }

        // Text is laid out at a width of 2 × halfSize, a fifth of the shorter side each, e.g.
        // 500×800 gives 100, so 200px; the font is scaled the same way as by the "M" sample above,
        // capped at maxTextSize.
        float halfSize = Math.min(width, height) / 5f;

        TextPaint paint = getPaint();

        int sampleTextSize = (int) paint.measureText(IsfinaL.StringUtils.repeat("M", lineLength));
        paint.setTextSize(Math.min(2f * halfSize / sampleTextSize * paint.getTextSize(), maxTextSize));

        builder = new SpannableStringBuilder(text);
        DynamicLayout layout;

        // DynamicLayout.Builder exists only from P, so older APIs use the constructor with the
        // same settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            layout = new DynamicLayout(builder, paint, (int) halfSize * 2, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);
        } else {
            DynamicLayout.Builder layoutBuilder = DynamicLayout.Builder.obtain(builder, paint, (int) halfSize * 2);
            layoutBuilder.setAlignment(Layout.Alignment.ALIGN_CENTER).setIncludePad(true).setLineSpacing(1f, 1f);
            layout = layoutBuilder.build();
        }

        return layout;
    }

    private TextPaint getPaint() {
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTypeface(typeface);
        }

        return textPaint;
    }

    private void drawSpinner(Canvas canvas, float centerX, float centerY, float spinnerRadius) {
        if (interpolator == null) {
            interpolator = new AccelerateDecelerateInterpolator();
        }

        // Two phases with periods 400 and 800 give danceTime, their circular distance 0..0.5,
        // which the interpolator turns into a sweep of 40..340 degrees; e.g. spinnerTime 200 gives
        // danceTime 0.25, sweep ≈128 and start (180 − 64 + 360) % 360 = 116.
        spinnerTime += 12;

        final float fastPhase = (spinnerTime % 400) / 400f;
        final float slowPhase = (spinnerTime % 800) / 800f;
        float danceTime = Math.min((fastPhase - slowPhase + 1) % 1, (slowPhase - fastPhase + 1) % 1);
        float swipeSize = interpolator.getInterpolation(danceTime) * 2 * 300 + 40;

        float spinner = ((fastPhase * 360 - swipeSize / 2) + 360) % 360;

        Paint paint = getPaint();
        paint.setStrokeWidth(margin);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF00BCD4);

        // The float-bounds drawArc overload needs Lollipop, so older devices get no arc.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawArc(centerX - spinnerRadius, centerY - spinnerRadius, centerX + spinnerRadius, centerY + spinnerRadius, spinner, swipeSize, false, paint);
        }
    }

    public void setText(String newText) {
        synchronized (lock) {
            // Strips ellipses because the dots are animated; empty input becomes null, which hides
            // the label and centres the spinner.
            text = IsfinaL.StringUtils.isEmpty(newText) ? null : newText.replace("…", "").replace("...", "");
            textChanged = true;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (getCallback() == null) {
            return;
        }

        if (inDelay()) {
            return;
        }

        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();

        int count = canvas.save();

        try {
            // The radius is the smaller of a sixth of the shorter side and 32dp; with text, the
            // centre moves up by one radius, e.g. 600×900 at density 2 gives radius 64 and centre
            // y 450 − 64 = 386.
            float spinnerRadius = Math.min(Math.min(width, height) / 6f, 32f * density);
            float centerY;

            if (IsfinaL.StringUtils.isEmpty(text)) {
                centerY = 0;
            } else {
                centerY = spinnerRadius;
            }

            float centerX = width / 2f;
            centerY = height / 2f - centerY;

            // All three steps share the lock, so setText can't replace text partway through a
            // frame.
            synchronized (lock) {
                drawBackground(canvas, width, height);
                drawText(canvas, width, height, centerX, centerY, spinnerRadius);
                drawSpinner(canvas, centerX, centerY, spinnerRadius);
            }
        } catch (Exception ex) {

        } finally {
            canvas.restoreToCount(count);
        }

        // Requested unconditionally, so the animation runs for as long as a host keeps drawing it.
        invalidateSelf();
    }
}
