/*
 * Paints a full-bounds fill whose alpha rises and falls from frame to frame, with a centred hint
 * text in the gallery_hint colour, and redraws itself for as long as text is set. setText fixes
 * size, half the width of the text box, then updateLayout scales the font so that the longest line
 * fits 2 × size, capped at 20sp, and builds a StaticLayout. One lazily created TextPaint is shared
 * by the layout and the fill, so draw resets its style and colour before each use.
 */
package get;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import com.elnedor.cp.R;

public final class HintDrawable extends ResourceDrawable {

    /**
     * Text is drawn only once this is true, which happens the first time a layout is built.
     */
    private boolean colorResolved;

    private int size;

    private int hintColor;

    /**
     * Advanced by 0.75 on every draw and turned into the fill alpha.
     */
    private float phase;

    private float maxTextSize;

    private TextPaint strokePaint;

    private String text;
    private StaticLayout layout;

    public HintDrawable(Resources resources) {
        super(resources);
    }

    private void updateLayout(Context context, String newText) {
        // Skips the rebuild when the same non-empty text is already laid out at the current width
        // of 2 × size.
        if ((!IsfinaL.StringUtils.isEmpty(text) && text.compareTo(newText) == 0) && (layout != null && size * 2 == layout.getWidth())) {
            return;
        }

        text = newText;

        if (IsfinaL.StringUtils.isEmpty(text)) {
            return;
        }

        TextPaint textPaint = getPaint();
        textPaint.setTypeface(Typefaces.getTypeface(context, Typeface.NORMAL));

        if (!colorResolved) {
            hintColor = androidx.core.content.res.ResourcesCompat.getColor(resources, R.color.gallery_hint, null);
            colorResolved = true;
        }

        String[] lines = newText.split("\\n");

        int lineLength = 0;
        for (String line : lines) {
            if (line.length() > lineLength) {
                lineLength = line.length();
            }
        }

        if (maxTextSize == 0) {
            maxTextSize = 20 * resources.getDisplayMetrics().scaledDensity;
        }

        // Scales the font so that a row of lineLength "M"s spans 2 × size: e.g. size 100 with 10
        // Ms measuring 100px at 12px gives 200/100 × 12 = 24px, then capped at maxTextSize.
        int sampleTextSize = (int) textPaint.measureText(IsfinaL.StringUtils.repeat("M", lineLength));
        textPaint.setTextSize(Math.min(2f * size / sampleTextSize * textPaint.getTextSize(), maxTextSize));

        // Both branches lay out with the shared paint that getPaint returns, at a width of 2 ×
        // size.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, 2 * size);
            builder.setAlignment(Layout.Alignment.ALIGN_CENTER).setIncludePad(true).setLineSpacing(1f, 1f);
            layout = builder.build();
        } else {
            layout = new StaticLayout(text, strokePaint, 2 * size, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);
        }
    }

    private void setSize(int size) {
        this.size = size;

        // A non-positive size falls back to one sixth of the shorter screen side, e.g. 1080×1920
        // gives 180.
        if (size <= 0) {
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            this.size = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / 6;
        }
    }

    private TextPaint getPaint() {
        if (strokePaint == null) {
            strokePaint = new TextPaint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
        }

        return strokePaint;
    }

    @Override
    public void draw(Canvas canvas) {
        // Without a host callback nothing is drawn and no further frame is requested.
        if (getCallback() == null) {
            return;
        }

        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();

        try {
            phase += 0.75f;

            // IEEEremainder maps phase into −36..36 and abs folds that to 0..36, so the alpha
            // climbs and falls every 72 units (96 frames); e.g. phase 54 gives −18, so alpha 18.
            double angle = Math.abs(Math.IEEEremainder(phase, 72));

            int color = 1 | (int) angle << 24;

            Paint paint = getPaint();
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);

            canvas.drawRect(0f, 0f, width, height, paint);

            // Centres the layout in the bounds, switching the shared paint to the hint colour
            // first.
            if (!IsfinaL.StringUtils.isEmpty(text) && layout != null && colorResolved) {
                float startX = width / 2f - layout.getWidth() / 2f;
                float startY = height / 2f - layout.getHeight() / 2f;

                int count = canvas.save();
                try {
                    canvas.translate(startX, startY);

                    paint.setStrokeWidth(0);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(hintColor);

                    layout.draw(canvas);
                } finally {
                    canvas.restoreToCount(count);
                }
            }
        } catch (Exception ex) {

        }

        // Requesting another frame only while text is set keeps the fill animating until the text
        // is cleared.
        if (!IsfinaL.StringUtils.isEmpty(text)) {
            invalidateSelf();
        }
    }

    /**
     * Empty text clears the hint without touching the existing layout; draw then skips the text
     * and stops scheduling frames.
     */
    public void setText(Context context, int size, String newText) {
        setSize(size);

        if (IsfinaL.StringUtils.isEmpty(newText)) {
            text = null;
        } else {
            updateLayout(context, newText);
        }
    }
}
