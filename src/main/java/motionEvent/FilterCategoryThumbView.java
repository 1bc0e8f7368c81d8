package motionEvent;

import Velrorex.DimenResource;
import Velrorex.DrawableResource;

import Focus.RotationAngle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.log.Logger;

import LpT8.OrientationManager;

import abstract_navigation.SelectorImageView;

/**
 * Simple ImageView-like item that draws a thumbnail/image plus a rotated title label.
 *
 * <p>This view is used inside {@code FilterCategoryAdapter} and mirrors the label size
 * computed by {@link FilterLabelSizer}. The label rotates depending on orientation.</p>
 */
public final class FilterCategoryThumbView extends SelectorImageView {

    // Reusable paint for label text rendering
    private static final TextPaint textPaint = new TextPaint();

    /**
     * An empty label draws nothing, leaving only the thumbnail visible.
     */
    private String label = "";      // Display label for the category
    private float labelWidth;       // Calculated width of the label text
    private Bitmap thumbBitmap;     // Optional bitmap thumbnail (e.g., for HD)
    private boolean highlighted;    // Indicates whether label should be highlighted

    /**
     * Constructs the FilterCategoryThumbView.
     *
     * <p>Initializes layout parameters, paint style, and text appearance.</p>
     *
     * @param context The context to access resources and text size.
     */
    public FilterCategoryThumbView(Context context) {
        super(context);

        // Set layout parameters to fill available space
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Clears the skip-draw flag so onDraw always runs.
        setWillNotDraw(false); // Needed for custom canvas drawing

        // Configure TextPaint for label rendering
        TextPaint p = textPaint;
        p.setTypeface(Typeface.SANS_SERIF);
        p.setFakeBoldText(false);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        // Uses the same text size dimension that FilterLabelSizer measures with. The paint is
        // static, so each new view resets it for all views.
        p.setTextSize(context.getResources().getDimension(DimenResource.FONT_FILTER_CATEGORY.value));
    }

    /**
     * Draws the thumbnail bitmap (if set) centered within the view.
     *
     * @param canvas The canvas on which the thumbnail is drawn.
     */
    private void drawThumb(Canvas canvas)
    {
        if (thumbBitmap != null) {
            // Centering example: a 120×60 view with a 40×20 bitmap draws it at (40, 20).
            int bitmapWidth = thumbBitmap.getWidth();
            int bitmapHeight = thumbBitmap.getHeight();

            int viewWidth = getWidth();
            int viewHeight = getHeight();

            // Center the bitmap horizontally and vertically
            canvas.drawBitmap(
                    thumbBitmap,
                    (viewWidth  / 2f) - (bitmapWidth  / 2f),
                    (viewHeight / 2f) - (bitmapHeight / 2f),
                    null
            );
        }
    }

    /**
     * Sets the thumbnail bitmap to be drawn inside the view.
     *
     * @param bitmap The bitmap to display, or null to clear it.
     */
    public void setThumbBitmap(Bitmap bitmap) {
        thumbBitmap = bitmap;
    }

    /**
     * Custom draw routine for background highlight, rotated label, and thumbnail.
     *
     * <p>Handles selected state visuals and ensures correct rotation relative to the orientation.</p>
     *
     * @param canvas The canvas used to draw all elements.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Background highlight for selected category
            if (getId() == FilterCategoryController.getSelectedId()) {
                // The background is set only when missing and cleared only when present, so
                // repeated draws don't reassign it.
                if (getBackground() == null)
                    setBackgroundResource(DrawableResource.CHECK_BORDER_BLUE.id);
            }
            else if (getBackground() != null) {
                // remove previously set drawable
                setBackgroundResource(0);
            }

            // Draw the default ImageView content (optional if no drawable is set)
            super.onDraw(canvas);

            // Compute label position for centered placement
            int width = getWidth();
            int height = getHeight();
            // Example: width 200 and label 80 give x = 60. Height 90, ascent -30 and descent 8
            // give baseline y = 45 + 11 = 56, which centers the glyphs vertically.
            float textX = (width - labelWidth) / 2f;
            float textY = (height / 2f) - ((textPaint.descent() + textPaint.ascent()) / 2f);

            canvas.save();

            // Rotate the label with the device orientation
            float angle = OrientationManager.getRotation().degrees;
            // Rotates around the view center, so the label and the thumbnail both follow the
            // device orientation until restore.
            canvas.rotate(angle, width / 2f, height / 2f);

            canvas.drawColor(Color.TRANSPARENT);

            // Apply highlight color if label is marked active
            if (highlighted)
                textPaint.setColor(Color.rgb(0xFF, 0xE6, 0x87)); // soft yellow highlight
            else
                textPaint.setColor(Color.WHITE);

            // Draw the category label text
            canvas.drawText(label, textX, textY, textPaint);

            // Optionally draw thumbnail (such as HD)
            drawThumb(canvas);

            // Restore canvas to its pre-rotation state.
            canvas.restore();
        }
        catch(Exception e) {
            Logger.logError("FilterCategoryThumbView", "onDraw","Error drawing filter category thumb.", e);
        }
    }

    /**
     * Sets the text label for this thumbnail view and adjusts its size to the orientation.
     *
     * @param value The text label to display.
     * @param highlight Whether to highlight the label.
     */
    public void setLabel(String value, boolean highlight) {
        label = value;
        // Measured with the shared paint at its current size. Change the text size before this
        // call, or the width goes stale.
        labelWidth = textPaint.measureText(value);
        highlighted = highlight;

        // Adjust layout depending on orientation
        if (RotationAngle.isVerticalAxis(OrientationManager.getRotation())) {
            // Portrait uses the label width × height. Landscape swaps them and widens to 1.2× the
            // height, e.g. a height of 90 gives 108.
            getLayoutParams().width = FilterLabelSizer.getTextWidth();
            getLayoutParams().height = FilterLabelSizer.getTextHeight();
        } else {
            getLayoutParams().width = (int)(1.2f * FilterLabelSizer.getTextHeight());
            getLayoutParams().height = FilterLabelSizer.getTextWidth();
        }

        // The new size takes effect on the next layout pass.
        requestLayout();
    }
}
