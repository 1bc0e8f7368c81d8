package motionEvent;

import Velrorex.DimenResource;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.Map;
import java.util.Set;

/**
 * Utility class for measuring label size of categories in category strip.
 *
 * <p>Label size is computed once (only first time) and reused for consistent UI layout
 * with a rotated label category strip.</p>
 *
 */
class FilterLabelSizer
{
    /**
     * Zero in both fields means not measured yet. Once either is set, measure never runs again.
     */
    private static int height; // Cached label height
    private static int textWidth; // Cached label width

    static int getTextHeight() {
        return height;
    }

    /**
     * Computes text bounds (width and height) for all labels using a fixed font size.
     *
     * <p>This method measures the widest label to ensure consistent layout across orientation.</p>
     *
     * @param context Activity context for resources.
     * @param labels  Set of label entries (categories).
     */

    static void measure(Context context, Set<Map.Entry<Integer, String>> labels)
    {
        // Skip if already computed
        if (textWidth != 0 || height != 0) return;

        // Measures in bold at the strip's font size.
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setTypeface(Typeface.SANS_SERIF);
        mTextPaint.setFakeBoldText(true); // Bold for visibility
        mTextPaint.setTextSize(context.getResources().getDimension(DimenResource.FONT_FILTER_CATEGORY.value));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);

        int x = 0, y = 0;

        for (Map.Entry<Integer, String> entry : labels)
        {
            // Append padding ("MMM") to ensure margin consistency across all labels
            float length = mTextPaint.measureText(entry.getValue().concat("MMM"));
            if (length > x)
            {
                // Truncated to whole pixels, e.g. 214.7 gives 214.
                x = (int) length;
                // Example: a text size of 30 gives a height of 90. With no labels both sizes stay
                // 0, so the next call measures again.
                y = (int) (3.0f * mTextPaint.getTextSize()); // Height is three times the text size
            }
        }

        // Cache computed size to ensure consistent layout across orientations
        textWidth = x;
        height = y;
    }

    /**
     * Returns the cached width of the widest label.
     *
     * @return Width in pixels.
     */
    static int getTextWidth() {
        return textWidth;
    }
}
