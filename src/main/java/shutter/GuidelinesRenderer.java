/*
 * Draws camera composition guides (thirds, grid, DSLR frames, crosshair, golden spiral and a
 * diagonal "trisec") onto an Android Canvas, chosen by a GuidelineType. The public render entry
 * first builds one shared Paint, Path and set of density-based sizes, then passes that static
 * state to a per-type routine, usually called twice with different colors. Every routine changes
 * the shared paint's color and stroke width and may reuse the single RectF, so each one sets the
 * paint fields it needs before drawing, and calls must not overlap across threads. The spiral and
 * trisec routines place a box of fixed aspect ratio at the preview center and mirror the canvas
 * about that center by a rotation step.
 */
package shutter;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import Focus.DeviceDisplay;
import geometry.Dimensions;
import app.log.Logger;
import app.math.AspectRatioUtils;

public class GuidelinesRenderer {

    /**
     * Crosshair arm length and gap unit in pixels, set once from display density in initPaints;
     * the gap times 12 becomes the inset of the crosshair's corner marks.
     */
    private static int crosshairSize;
    private static int crosshairGap;

    /**
     * Stroke widths in pixels, derived from density; frame equals guide, and the light and dark
     * widths are used only by the crosshair's two passes.
     */
    private static float guideStrokeWidth;
    private static float frameStrokeWidth;
    private static float lightStrokeWidth;
    private static float darkStrokeWidth;

    /**
     * Null until initPaints runs; a non-null paint is the signal that every static size below has
     * been filled in.
     */
    private static Paint paint;
    private static Path path;

    // A temporary reusable rect
    private static final RectF tempRect = new RectF();

    /**
     * Each guide except the crosshair is drawn twice, a faint dark pass and then a lighter pass
     * over it, so the lines show over both bright and dark scenes. orientation reaches only the
     * crosshair, since the spiral and trisec read their rotation step from GuidelineController. Exceptions are
     * logged and not rethrown, so a failed draw leaves the frame without guides.
     */
    public static void render(Canvas canvas, Resources resources, GuidelineType type, int orientation, int previewWidth,
            int previewHeight) {
        try {
            if (type == GuidelineType.NONE) {
                return;
            } else if (type == GuidelineType.RULE_OF_THIRDS) {
                // initPaints must run before any drawing routine, since those dereference paint
                // and path; after the first call it returns at once.
                initPaints(resources);
                renderRuleOfThirds(canvas, previewWidth, previewHeight, 0x20000000);
                renderRuleOfThirds(canvas, previewWidth, previewHeight, 0x40FFFFFF);
            } else if (type == GuidelineType.DSLR) {
                initPaints(resources);
                renderDslr(canvas, previewWidth, previewHeight, 0x20000000);
                renderDslr(canvas, previewWidth, previewHeight, 0x50FFFFFF);

            } else if (type == GuidelineType.DSLR_SIMPLE) {
                initPaints(resources);
                renderDslrSimple(canvas, previewWidth, previewHeight, 0x20000000);
                renderDslrSimple(canvas, previewWidth, previewHeight, 0x50FFFFFF);
            } else if (type == GuidelineType.CROSSHAIR) {
                initPaints(resources);
                renderCrosshair(canvas, orientation, previewWidth, previewHeight);
            } else if (type == GuidelineType.GRID) {
                initPaints(resources);
                renderGrid(canvas, previewWidth, previewHeight, 0x20000000);
                renderGrid(canvas, previewWidth, previewHeight, 0x40FFFFFF);
            } else if (type == GuidelineType.GOLDEN_SPIRAL) {
                initPaints(resources);
                // Read once so the dark and light passes are mirrored the same way.
                int rotation = GuidelineController.currentRotation();
                renderGoldenSpiral(canvas, previewWidth, previewHeight, 0x20000000, 0x35000000, rotation);
                renderGoldenSpiral(canvas, previewWidth, previewHeight, 0x45FFFFFF, 0x65FFFFFF, rotation);
            } else if (type == GuidelineType.TRISEC) {
                initPaints(resources);
                int rotation = GuidelineController.currentRotation();
                renderTrisec(canvas, previewWidth, previewHeight, 0x20000000, rotation);
                renderTrisec(canvas, previewWidth, previewHeight, 0x50FFFFFF, rotation);
            } else {
                new StringBuilder().append("Guideline not handled: ").append(type);
            }
        } catch (Exception exc) {
            Logger.logError("GuidelinesRenderer", "render", "Error rendering guidelines.", exc);
        }
    }

    /**
     * DSLR Simple guideline rendering.
     */
    private static void renderDslrSimple(Canvas canvas, int w, int h, int frameColor) {

        // Quarter columns and rows set the frame; for w=1080, colSize=270, cornerSize=54 and
        // centerSize=27.
        int colSize = w / 4;
        int rowSize = h / 4;

        paint.setColor(frameColor);
        paint.setStrokeWidth(frameStrokeWidth);

        int cornerSize = colSize / 5;
        int centerSize = colSize / 10;

        // Corners
        float leftX = colSize;
        float rightX = w - colSize;
        float topY = rowSize;
        float bottomY = h - rowSize;

        // Each horizontal corner mark starts 2*cornerSize in from the preview edge and ends
        // cornerSize past the frame line, e.g. x=108 to x=324 for the top-left mark when colSize
        // is 270.
        canvas.drawLine(2 * cornerSize, topY, leftX + cornerSize, topY, paint);
        canvas.drawLine(rightX - cornerSize, topY, w - 2 * cornerSize, topY, paint);
        canvas.drawLine(2 * cornerSize, bottomY, leftX + cornerSize, bottomY, paint);
        canvas.drawLine(rightX - cornerSize, bottomY, w - 2 * cornerSize, bottomY, paint);
        canvas.drawLine(leftX, 2 * cornerSize, leftX, topY + cornerSize, paint);
        canvas.drawLine(leftX, bottomY - cornerSize, leftX, h - 2 * cornerSize, paint);
        canvas.drawLine(rightX, 2 * cornerSize, rightX, topY + cornerSize, paint);
        canvas.drawLine(rightX, bottomY - cornerSize, rightX, h - 2 * cornerSize, paint);

        float middleX = (float) w / 2;
        float middleY = (float) h / 2;

        // Center
        canvas.drawLine(colSize - centerSize, middleY, colSize + centerSize, middleY, paint);
        canvas.drawLine(colSize, middleY - centerSize, colSize, middleY + centerSize, paint);
        canvas.drawLine(rightX + centerSize, middleY, rightX - centerSize, middleY, paint);
        canvas.drawLine(rightX, middleY - centerSize, rightX, middleY + centerSize, paint);

        // Top
        canvas.drawLine(middleX, rowSize - centerSize, middleX, rowSize + centerSize, paint);
        canvas.drawLine(middleX - centerSize, rowSize, middleX + centerSize, rowSize, paint);

        // Bottom
        canvas.drawLine(middleX, bottomY - centerSize, middleX, bottomY + centerSize, paint);
        canvas.drawLine(middleX - centerSize, bottomY, middleX + centerSize, bottomY, paint);

        // Horizontal center
        canvas.drawLine(middleX - centerSize, middleY, middleX + centerSize, middleY, paint);

        // Vertical center
        canvas.drawLine(middleX, middleY - centerSize, middleX, middleY + centerSize, paint);
    }

    /**
     * DSLR guideline rendering.
     */
    private static void renderDslr(Canvas canvas, int w, int h, int frameColor) {

        // Same quarter frame as the simple variant, but here the corner lines run all the way to
        // the preview edges.
        int colSize = w / 4;
        int rowSize = h / 4;

        final int DARK_FACTOR = 4;
        final int LINE_SIZE_FACTOR = DARK_FACTOR * 2;
        int InnerXMargin = colSize / 5;
        int InnerYMargin = InnerXMargin;

        paint.setColor(frameColor);
        paint.setStrokeWidth(frameStrokeWidth);

        // Corners
        float leftX = colSize;
        float rightX = w - colSize;
        float topY = rowSize;
        float bottomY = h - rowSize;

        canvas.drawLine(0, topY, leftX + InnerXMargin, topY, paint);
        canvas.drawLine(rightX - InnerXMargin, topY, w, topY, paint);
        canvas.drawLine(0, bottomY, leftX + InnerXMargin, bottomY, paint);
        canvas.drawLine(rightX - InnerXMargin, bottomY, w, bottomY, paint);
        canvas.drawLine(leftX, 0, leftX, topY + InnerYMargin, paint);
        canvas.drawLine(leftX, bottomY - InnerYMargin, leftX, h, paint);
        canvas.drawLine(rightX, 0, rightX, topY + InnerYMargin, paint);
        canvas.drawLine(rightX, bottomY - InnerYMargin, rightX, h, paint);

        // Center markers shrink to colSize/8, e.g. 270/8=33 instead of the 54 used for the corner
        // overshoot.
        InnerXMargin = colSize / LINE_SIZE_FACTOR;
        InnerYMargin = InnerXMargin;

        float middleX = (float) w / 2;
        float middleY = (float) h / 2;

        // Center
        canvas.drawLine(colSize - InnerXMargin, middleY, colSize + InnerXMargin, middleY, paint);
        canvas.drawLine(leftX, middleY - InnerYMargin, leftX, middleY + InnerYMargin, paint);
        canvas.drawLine(rightX + InnerXMargin, middleY, rightX - InnerXMargin, middleY, paint);
        canvas.drawLine(rightX, middleY - InnerYMargin, rightX, middleY + InnerYMargin, paint);
        canvas.drawLine(middleX, rowSize - InnerXMargin, middleX, rowSize + InnerXMargin, paint);
        canvas.drawLine(middleX - InnerXMargin, topY, middleX + InnerXMargin, topY, paint);
        canvas.drawLine(middleX, bottomY - InnerYMargin, middleX, bottomY + InnerYMargin, paint);
        canvas.drawLine(middleX - InnerXMargin, bottomY, middleX + InnerXMargin, bottomY, paint);

        // Horizontal center
        canvas.drawLine(middleX - InnerXMargin, middleY, middleX + InnerXMargin, middleY, paint);

        // Vertical center
        canvas.drawLine(middleX, middleY - InnerYMargin, middleX, middleY + InnerYMargin, paint);

        // The arc box spans leftX to w-leftX; DARK_FACTOR/2 is integer 2, so the radius is half
        // that width and the box is a square: for w=1080 the width 540 gives radius 270 and a
        // 540-tall box centered on middleY.
        final RectF rectF = tempRect;
        rectF.left = leftX;
        rectF.right = w - leftX;
        int circleRadius = (int) (rectF.width() / (DARK_FACTOR / 2));
        rectF.top = middleY - circleRadius;
        rectF.bottom = middleY + circleRadius;
        // Arcs use twice the frame stroke.
        paint.setStrokeWidth(frameStrokeWidth * DARK_FACTOR / 2);
        // Four 30-degree arcs centered on -45, 45, 135 and 225 degrees, leaving gaps on the
        // horizontal and vertical axes.
        canvas.drawArc(rectF, -60, 30, false, paint);
        canvas.drawArc(rectF, 30, 30, false, paint);
        canvas.drawArc(rectF, 120, 30, false, paint);
        canvas.drawArc(rectF, 210, 30, false, paint);
    }

    /**
     * Render tic-tac-toe guidelines.
     */
    private static void renderRuleOfThirds(Canvas canvas, int w, int h, int color) {

        // Integer thirds; for w=1000 the lines fall at 333 and 666, so the last column is one
        // pixel wider.
        int oneThirdX = w / 3;
        int oneThirdY = h / 3;

        paint.setColor(color);
        paint.setStrokeWidth(guideStrokeWidth);

        canvas.drawLine(0, oneThirdY, w, oneThirdY, paint);
        canvas.drawLine(0, 2 * oneThirdY, w, 2 * oneThirdY, paint);
        canvas.drawLine(oneThirdX, 0, oneThirdX, h, paint);
        canvas.drawLine(2 * oneThirdX, 0, 2 * oneThirdX, h, paint);
    }

    /**
     * Render a diagonal with two perpendicular lines from the opposite corners.
     */
    private static void renderTrisec(Canvas canvas, int w, int h, int color, int orientation) {

        paint.setColor(color);
        paint.setStrokeWidth(guideStrokeWidth);

        // The save/restore pair undoes the mirroring so later draws on the canvas are unaffected.
        canvas.save();

        // Mirroring about the preview center picks the diagonal's direction and which corners the
        // perpendiculars start from; step 1, and any value outside 0 to 3, leave the layout as
        // drawn below.
        if (orientation == 0) {
            canvas.scale(-1f, 1f, 0.5f * w, (float) 0.5 * h);
        } else if (orientation == 1) {
            canvas.scale(1f, 1f, 0.5f * w, (float) 0.5 * h);
        } else if (orientation == 2) {
            canvas.scale(1f, -1f, 0.5f * w, (float) 0.5 * h);
        } else if (orientation == 3) {
            canvas.scale(-1f, -1f, 0.5f * w, (float) 0.5 * h);
        }

        paint.setStrokeWidth(guideStrokeWidth);
        // The box comes from AspectRatioUtils using the 768 by 1024 ratio and the preview size;
        // x0,y0 center it, and the lines below are drawn relative to that corner.
        Dimensions dim = AspectRatioUtils.computeFittedSize(768, 1024, w, h);
        int gW = dim.width;
        int gH = dim.height;
        int x0 = w / 2 - gW / 2;
        int y0 = h / 2 - gH / 2;
        // alpha is the diagonal's angle from the vertical side, and _c = gH*cos(alpha) is the
        // distance along the diagonal from the bottom-left corner to the foot of the perpendicular
        // from the top-left corner; _d and _e split _c into x and y. For gW=3, gH=4: sin 0.6, cos
        // 0.8, _c=3.2, _d=1.92, _e=2.56, foot at (1.92, 1.44), which lies on the diagonal.
        double alpha = StrictMath.atan2(gW, gH);
        double _c = gH * StrictMath.cos(alpha);
        double _d = _c * StrictMath.sin(alpha);
        double _e = _c * StrictMath.cos(alpha);

        // a goes from bottom left to top right /
        canvas.drawLine(x0, y0 + gH, x0 + gW, y0, paint);
        // b goes from the top left corner to the diagonal
        canvas.drawLine(x0, y0, x0 + (float) _d, gH - (float) _e + y0, paint);
        // c goes from the diagonal to the bottom right corner
        canvas.drawLine(gW - (float) _d + x0, y0 + (float) _e, x0 + gW, y0 + gH, paint);

        canvas.restore();
    }

    /**
     * Render a golden spiral from Fibonacci-proportioned rectangles, each with a quarter oval.
     */
    private static void renderGoldenSpiral(Canvas canvas, int w, int h, int c1, int c2, int orientation) {
        // f1 and f2 are consecutive Fibonacci numbers; each section derives the next smaller pair
        // by subtraction: 34,21 then 13,8,5,3 in the first pass, then 2,1,1,0 in the second.
        int f1 = 34;
        int f2 = 21;
        canvas.save();

        // This mirroring table differs from trisec's: here step 2 is the unmirrored layout.
        if (orientation == 0) {
            canvas.scale(-1f, -1f, 0.5f * w, (float) 0.5 * h);
        } else if (orientation == 1) {
            canvas.scale(1f, -1f, 0.5f * w, (float) 0.5 * h);
        } else if (orientation == 2) {
            canvas.scale(1f, 1f, 0.5f * w, (float) 0.5 * h);
        } else if (orientation == 3) {
            canvas.scale(-1f, 1f, 0.5f * w, (float) 0.5 * h);
        }

        paint.setStrokeWidth(guideStrokeWidth);

        // The spiral box uses the 596 by 962 ratio and is centered by left and top.
        Dimensions dim = AspectRatioUtils.computeFittedSize(596, 962, w, h);

        int base_current = dim.width;
        int height_current = dim.height;

        int left = w / 2 - base_current / 2;
        int top = h / 2 - height_current / 2;
        // The top section takes 21/34 of the height, e.g. 962 gives 594.
        int height_next = (int) ((double) height_current * f2 / f1);
        final RectF rectF = tempRect;
        // Two passes of four sections give eight quarter arcs, each pass working inside the
        // rectangle the previous one left over.
        for (int i = 0; i < 2; i++) {

            // Top section
            canvas.save();
            paint.setColor(c1);
            int bottom = top + height_next;
            rectF.set(left, top, left + base_current, bottom);
            canvas.clipRect(rectF);
            canvas.drawRect(rectF, paint);
            rectF.set(left, top, base_current * 2 + left, top + height_next * 2);
            paint.setColor(c2);
            canvas.drawOval(rectF, paint);
            canvas.restore();

            // Lower left section
            int f3 = f1 - f2;
            // The lower-left section fills the height below the top section, with width
            // base_current*13/21 in the first pass.
            int height = height_current - height_next;
            int lowerLeftWidth = (int) ((double) base_current * f3 / f2);
            canvas.save();
            paint.setColor(c1);
            int right = left + lowerLeftWidth;
            rectF.set(left, bottom, right, bottom + height);
            canvas.clipRect(rectF);
            canvas.drawRect(rectF, paint);
            rectF.set(left, bottom - height, left + lowerLeftWidth * 2, bottom + height);
            paint.setColor(c2);
            canvas.drawOval(rectF, paint);
            canvas.restore();

            // Lower right section
            int f4 = f2 - f3;
            int base = base_current - lowerLeftWidth;
            // The bottom-right corner takes 8/13 of the lower height; height_current becomes what
            // is left above it, which bounds the next section.
            int cornerHeight = (int) ((double) height * f4 / f3);
            height_current = height - cornerHeight;
            int cornerTop = bottom + height_current;
            canvas.save();
            paint.setColor(c1);
            rectF.set(right, cornerTop, right + base, cornerTop + cornerHeight);
            canvas.clipRect(rectF);
            canvas.drawRect(rectF, paint);
            rectF.set(right - base, cornerTop - cornerHeight, right + base, cornerTop + cornerHeight);
            paint.setColor(c2);
            canvas.drawOval(rectF, paint);
            canvas.restore();

            // Right section of the remaining area
            f1 = f3 - f4;
            // The right section takes 5/8 of the remaining width at the right edge and runs the
            // leftover height from its top.
            top = cornerTop - height_current;
            int cornerWidth = (int) ((double) base * f1 / f4);
            base_current = base - cornerWidth;
            int cornerLeft = right + base_current;
            canvas.save();
            paint.setColor(c1);
            rectF.set(cornerLeft, top, cornerLeft + cornerWidth, top + height_current);
            canvas.clipRect(rectF);
            canvas.drawRect(rectF, paint);
            rectF.set(cornerLeft - cornerWidth, top, cornerLeft + cornerWidth, height_current * 2 + top);
            paint.setColor(c2);
            canvas.drawOval(rectF, paint);
            canvas.restore();

            // Continue with the remaining area
            f2 = f4 - f1;
            // left and height_next are reset so the next pass repeats the pattern inside the
            // leftover rectangle; in the second pass f2 becomes 0, so height_next ends at 0.
            left = cornerLeft - base_current;
            height_next = (int) ((double) height_current * f2 / f1);
        }
        canvas.restore();
    }

    /**
     * Initialize rendering utils.
     */
    private static void initPaints(Resources resources) {
        // Because paint is set only on the first call, only that call's Resources are read;
        // density from later calls is ignored.
        if (paint != null) {
            return;
        }

        // Initialize paint
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        paint = p;

        // Get density
        float density = resources.getDisplayMetrics().density;

        // Initialize path
        path = new Path();

        // At density 3, crosshairSize is 36, crosshairGap 21 and guideStrokeWidth 3.45.
        crosshairSize = (int) (12 * density);
        crosshairGap = (int) (7 * density);

        guideStrokeWidth = density * 1.15f;
        lightStrokeWidth = density * 0.5f;
        darkStrokeWidth = density * 1f;
        frameStrokeWidth = guideStrokeWidth;
    }

    /**
     * Crosshair.
     */
    private static void renderCrosshair(Canvas canvas, int quality, int screenWidth, int screenHeight) {


        // Calculate offset.
        int offset = 0;
        // screenMargin is half the gap between the adjusted display height and the preview height;
        // when it is less than quality, offset pulls the top and bottom marks inward by the
        // shortfall. For example, 2400 and 2340 give a margin of 30, so a quality of 100 gives an
        // offset of 70.
        int screenMargin = (DeviceDisplay.getAdjustedHeight() - screenHeight) / 2;

        if (screenMargin < quality) {
            offset = quality - screenMargin;
        }

        // Calculate half of length and width of the crosshair.
        int halfCrosshairWidth = (int) (crosshairSize / 2.0f);
        int halfCrosshairHeight = (int) (crosshairSize / 1.5f);

        // Calculate the location for the center lines
        int halfMarkedHeight = (screenHeight - offset * 2) / 2;
        int centreDim = screenHeight / 2;
        int centreX = screenWidth / 2;
        // Corner marks sit 12 gap units in from each side, e.g. 252 px at density 3, and the same
        // distance in from the offset-adjusted top and bottom.
        int inset = crosshairGap * 12;

        int left = inset;
        int right = screenWidth - inset;
        int top = centreDim - halfMarkedHeight + inset;
        int bottom = centreDim + halfMarkedHeight - inset;

        // The path is rebuilt on every call, since the marks depend on the preview size and the
        // offset.
        path.rewind();

        path.moveTo(left + halfCrosshairWidth, top);
        path.lineTo(left - halfCrosshairWidth, top);
        path.moveTo(left, top - halfCrosshairWidth);
        path.lineTo(left, top + halfCrosshairWidth);

        path.moveTo(left - halfCrosshairWidth, bottom);
        path.lineTo(left + halfCrosshairWidth, bottom);
        path.moveTo(left, bottom - halfCrosshairWidth);
        path.lineTo(left, bottom + halfCrosshairWidth);

        path.moveTo(right - halfCrosshairWidth, top);
        path.lineTo(right + halfCrosshairWidth, top);
        path.moveTo(right, top - halfCrosshairWidth);
        path.lineTo(right, top + halfCrosshairWidth);

        path.moveTo(right - halfCrosshairWidth, bottom);
        path.lineTo(right + halfCrosshairWidth, bottom);
        path.moveTo(right, bottom - halfCrosshairWidth);
        path.lineTo(right, bottom + halfCrosshairWidth);

        // Vertical center
        path.moveTo(centreX, centreDim - halfCrosshairHeight);
        path.lineTo(centreX, centreDim + halfCrosshairHeight);

        // Horizontal center
        path.moveTo(centreX - halfCrosshairHeight, centreDim);
        path.lineTo(centreX + halfCrosshairHeight, centreDim);

        // Render shadow
        paint.setStrokeWidth(darkStrokeWidth);
        paint.setColor(Color.BLACK);
        canvas.drawPath(path, paint);

        // Render light
        paint.setStrokeWidth(lightStrokeWidth);
        paint.setColor(0xFFEEEEEE);
        canvas.drawPath(path, paint);
    }

    /**
     * Render a simple grid.
     */
    private static void renderGrid(Canvas canvas, int w, int h, int color) {

        paint.setColor(color);
        paint.setStrokeWidth(guideStrokeWidth);

        float widthFloat;
        float lineY;
        // Four equal columns with fractional spacing, drawn as three vertical lines.
        widthFloat = (float) (w) / 4;
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(i * widthFloat, 0, i * widthFloat, h, paint);
        }

        // Square cells, rows centered vertically
        int rows = (int) ((float) h / widthFloat);
        float heightOffset = (h - rows * widthFloat) / 2;
        for (int i = 1; i < rows; i++) {
            lineY = heightOffset + i * widthFloat;
            canvas.drawLine(0, lineY, w, lineY, paint);
        }
    }
}
