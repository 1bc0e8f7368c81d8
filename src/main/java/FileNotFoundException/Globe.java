/*
 * Builds a wireframe sphere of 11 latitude rings by 72 points and draws its visible parts as line
 * segments and degree labels on an Android Canvas. computePoints fills innerPoints with
 * unit-sphere directions, and collectInnerPoints hands those same objects to callers.
 * updateOuterPoints copies them into outerPoints, which is the list drawGrid reads, so
 * computePoints must run before updateOuterPoints and drawGrid. drawGrid counts a point as visible
 * only when its z is above zero, and batches segments into the shared LineBatch before each flush.
 * The label strings live in static fields, so every instance shares the ones set by the most
 * recent constructor.
 */
package FileNotFoundException;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class Globe {

    /**
     * Degrees-to-radians factor, π / 180.
     */
    private static final float PI_OVER_180 = 0.017453292F;
    private static int ringCount = 11;
    /**
     * Fixed at class initialization from ringCount's starting value: 11 rings × 72 points at 5°
     * spacing gives 792 points.
     */
    private static final int pointCount = ringCount * 72;
    /**
     * Entry k holds the text for k × 15 degrees, so index 3 is " 45°" and index 24 is " 360°".
     */
    private static final String labels[] = new String[25];
    private static String zeroLabel, oneEightyLabel, ninetyLabel, twoSeventyLabel;

    /**
     * Indexed as ring × 72 + longitude step, and filled from innerPoints by updateOuterPoints.
     */
    private final List<Vector4> outerPoints = new ArrayList<>(pointCount + 1);
    private final List<Vector4> innerPoints = new ArrayList<>(pointCount + 1);
    private final LineBatch lines = new LineBatch(pointCount);
    private final float textSize;

    /**
     * labels must hold at least four entries, in the order 0°, 180°, 90°, 270°, and they overwrite
     * the cardinal labels for every instance; textSize is radius × 6, so radius 2 gives 12.
     */
    Globe(float radius, String[] labels) {
        zeroLabel = labels[0];
        oneEightyLabel = labels[1];
        ninetyLabel = labels[2];
        twoSeventyLabel = labels[3];
        textSize = radius * 6;
        // Preallocates both lists so computePoints, updateOuterPoints and drawGrid can call get on
        // every index from 0 to 791.
        for (int i = 0; i < pointCount; i++) {
            innerPoints.add(new Vector4());
            outerPoints.add(new Vector4());
        }
        for (int i = 0; i < Globe.labels.length; i++) {
            Globe.labels[i] = " " + (i * 15) + "°";
        }
    }

    /**
     * Sets colour and fill style on the caller's paint before drawing, so the paint keeps
     * textColor afterwards.
     */
    private static void drawLabel(Canvas canvas, String text, float x, float y, Paint paint, int textColor) {
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, x, y, paint);
    }

    public void drawGrid(Canvas canvas, float cameraBearing, float lineWidth, Paint gridPaint, Paint labelPaint,
                         int degreeColor, int gridColor, boolean showLabels, int degreeLabelColor, int cardinalLabelColor) {
        gridPaint.setStrokeWidth(lineWidth);
        Vector4 firstPoint, bandStart;
        int continuousPoints;
        boolean lastPointExists = false; // don't assume tail continuity
        boolean drawTail = false;
        boolean hasFirstPoint = false;   // whether the first point of the current band is visible
        // lines around the globe
        firstPoint = null;
        // A point counts only while its projected depth (z) is above zero; a hidden point breaks the current run
        // so no segment spans the gap.
        for (int i = 0; i < ringCount; i++) {

            // continuousPoints counts the visible points in the current run, and a segment to
            // firstPoint, the previous visible point, is added only from the second one on.
            continuousPoints = 0;
            hasFirstPoint = false;
            bandStart = null;
            for (int j = 0; j < 72; j++) {
                Vector4 point = outerPoints.get(i * 72 + j);

                if (point.z > 0) {
                    // bandStart keeps the ring's first point when it is visible, so that reaching
                    // j = 71 with the run unbroken closes the ring back to its start.
                    if (j == 0) {
                        bandStart = point;
                        hasFirstPoint = true;
                    }
                } else {
                    continuousPoints = 0;
                    continue;
                }
                // firstPoint carries over from the previous ring, but continuousPoints restarts at
                // 0, so no segment joins the end of one ring to the start of the next.
                if (continuousPoints > 0 && firstPoint != null) {
                    lines.add(point.x, point.y, firstPoint.x, firstPoint.y);

                    if (j == 71 && hasFirstPoint == true && bandStart != null)
                        lines.add(bandStart.x, bandStart.y, point.x, point.y);

                    // drawTail records that a segment was batched, so the flush below runs only
                    // when there is something to draw.
                    drawTail = true;
                }
                continuousPoints++;
                firstPoint = point;
            }
        }
        firstPoint = null;
        hasFirstPoint = false;
        // lines through the poles
        for (int i = 0; i < 24; i++) {

            // Meridians: 24 of them at 15° spacing, each taking column i × 3 of every ring; for
            // example i = 2 uses index j × 72 + 6, the 30° column, walking from ring 0 to ring 10.
            continuousPoints = 0;
            hasFirstPoint = false;
            bandStart = null;
            for (int j = 0; j < ringCount; j++) {
                Vector4 point = outerPoints.get(j * 72 + i * 3);

                if (point.z > 0) {

                    if (j == 0) {
                        bandStart = point;
                        hasFirstPoint = true;
                    }
                } else {
                    continuousPoints = 0;
                    continue;
                }
                if (continuousPoints > 0 && firstPoint != null) {
                    lines.add(point.x, point.y, firstPoint.x, firstPoint.y);

                    if (j == 71 && hasFirstPoint == true && bandStart != null)
                        lines.add(bandStart.x, bandStart.y, point.x, point.y);

                    drawTail = true;
                }
                continuousPoints++;
                firstPoint = point;
            }
        }
        // Ring and meridian segments share one flush in gridColor.
        if (drawTail == true) {
            gridPaint.setColor(gridColor);
            gridPaint.setStyle(Paint.Style.STROKE);
            lines.flush(canvas, gridPaint);
        }

        // Highlights the 0° meridian, column 0 of every ring, where lastPointExists breaks the
        // line at each hidden point.
        lastPointExists = false;
        hasFirstPoint = false;
        firstPoint = null;
        bandStart = null;
        for (int i = 0; i < ringCount; i++) {

            Vector4 point = outerPoints.get(i * 72);
            if (point.z <= 0) {
                lastPointExists = false;
                continue;
            }

            if (i == 0) {
                bandStart = point;
                hasFirstPoint = true;
            }

            if (lastPointExists && firstPoint != null) {
                lines.add(point.x, point.y, firstPoint.x, firstPoint.y);

                if (i == 71 && hasFirstPoint == true && bandStart != null)
                    lines.add(bandStart.x, bandStart.y, point.x, point.y);

                drawTail = true;
            }
            firstPoint = point;
            lastPointExists = true;
        }
        // drawTail is still true from the grid pass here, so this flush runs whenever the grid
        // pass batched anything.
        if (drawTail == true) {
            gridPaint.setColor(degreeColor);
            gridPaint.setStyle(Paint.Style.STROKE);
            lines.flush(canvas, gridPaint);
        }
        // Reset so that the equator flush depends only on the equator's own segments.
        drawTail = false;
        lastPointExists = false;
        hasFirstPoint = false;
        firstPoint = null;
        bandStart = null;
        // Equator pass: ring 5, index 72 × 5 + i, has latitude 0, and like the ring pass it closes
        // back to point 0 at i = 71.
        for (int i = 0; i < 72; i++) {

            Vector4 point = outerPoints.get(i + 72 * 5);
            if (point.z <= 0) {
                lastPointExists = false;
                continue;
            }
            if (i == 0) {
                bandStart = point;
                hasFirstPoint = true;
            }

            if (lastPointExists && firstPoint != null) {
                lines.add(point.x, point.y, firstPoint.x, firstPoint.y);

                if (i == 71 && hasFirstPoint == true && bandStart != null)
                    lines.add(bandStart.x, bandStart.y, point.x, point.y);

                drawTail = true;
            }
            firstPoint = point;
            lastPointExists = true;
        }
        if (drawTail == true) {
            gridPaint.setColor(degreeColor);
            gridPaint.setStyle(Paint.Style.STROKE);
            lines.flush(canvas, gridPaint);
        }


        // Labels sit on rings 0, 5 and 10 at each visible longitude whose degrees are a multiple
        // of labelStep, 15 on the equator and 30 on the other two, so 45° is labelled only on the
        // equator.
        if (showLabels) {
            labelPaint.setTextSize(textSize);
            labelPaint.setTextAlign(Paint.Align.CENTER);

            for (int i = 0; i < 72; i++) {
                // Gives 0 to 355 in 5° steps.
                int labelDegrees = (int) (i * 5.0);
                for (int j = 0; j < ringCount; j += 5) {
                    int index = j * 72 + i;
                    int labelStep = (j == 5) ? 15 : 30;
                    Vector4 point = outerPoints.get(index);
                    if (labelDegrees % labelStep == 0 && point.z > 0) {
                        // Rotating about the label's own anchor turns the text by cameraBearing
                        // without moving it, and save/restore keeps the rotation off later labels.
                        if (cameraBearing != 0) {
                            canvas.save();
                            canvas.rotate(cameraBearing, point.x, point.y);
                        }

                        // 0° and the cardinal directions use the constructor's labels at double
                        // size; each case divides the size back, so the next label starts from
                        // textSize again.
                        switch (labelDegrees) {
                            case 0:
                                labelPaint.setTextSize(labelPaint.getTextSize() * 2);
                                // Only this case puts back the paint's previous colour, while the
                                // others leave it set to the label colour by drawLabel.
                                int oldColor = labelPaint.getColor();
                                labelPaint.setColor(degreeColor);
                                drawLabel(canvas, zeroLabel, point.x, point.y, labelPaint, degreeColor);
                                labelPaint.setColor(oldColor);
                                labelPaint.setTextSize(labelPaint.getTextSize() / 2);
                                break;

                            case 90:
                                labelPaint.setTextSize(labelPaint.getTextSize() * 2);
                                drawLabel(canvas, ninetyLabel, point.x, point.y, labelPaint, cardinalLabelColor);
                                labelPaint.setTextSize(labelPaint.getTextSize() / 2);
                                break;

                            case 180:
                                labelPaint.setTextSize(labelPaint.getTextSize() * 2);
                                drawLabel(canvas, oneEightyLabel, point.x, point.y, labelPaint, cardinalLabelColor);
                                labelPaint.setTextSize(labelPaint.getTextSize() / 2);
                                break;

                            case 270:
                                labelPaint.setTextSize(labelPaint.getTextSize() * 2);
                                drawLabel(canvas, twoSeventyLabel, point.x, point.y, labelPaint, cardinalLabelColor);
                                labelPaint.setTextSize(labelPaint.getTextSize() / 2);
                                break;

                            case 360:
                                break;

                            default:
                                // Other multiples of 15 use the precomputed strings at 1.5× size,
                                // e.g. 45 / 15 = 3 selects " 45°".
                                labelPaint.setTextSize(labelPaint.getTextSize() * 1.5f);
                                drawLabel(canvas, labels[labelDegrees / 15], point.x, point.y, labelPaint, degreeLabelColor);
                                labelPaint.setTextSize(labelPaint.getTextSize() / 1.5f);
                                break;
                        }


                        if (cameraBearing != 0) {
                            canvas.restore();
                        }
                    }
                }
            }
        }
    }

    /**
     * Pairs the two lists by index and calls copyFrom on each outer point with its inner
     * counterpart, taking the count from innerPoints, which the constructor sizes the same as
     * outerPoints.
     */
    void updateOuterPoints() {
        int count = innerPoints.size();
        for (int i = 0; i < count; i++) {
            Vector4 innerPoint = innerPoints.get(i);
            Vector4 outerPoint = outerPoints.get(i);
            outerPoint.copyFrom(innerPoint);
        }
    }

    /**
     * Adds the inner point objects themselves, so changes made through the collection land in
     * innerPoints.
     */
    void collectInnerPoints(Collection<Vector4> points) {
        points.addAll(innerPoints);
    }

    /**
     * Ring i lies at latitude (i − 5) × 15°, from −75° to 75°, with radius cos(latitude) and
     * height cos(90° − latitude); i = 7 gives 30°, radius ≈ 0.866, height 0.5. Point j sits at
     * longitude j × 5°, with y negated, so j = 0 lies along −y; StrictMath keeps the results
     * identical on every platform.
     */
    void computePoints() {
        float x, y;
        for (int i = 0; i < ringCount; i++) {
            int ringAngle = (i - 5) * 15;
            float radius = (float) StrictMath.cos(ringAngle * PI_OVER_180);
            float ringHeight = (float) StrictMath.cos((90 - ringAngle) * PI_OVER_180);
            for (int j = 0; j < 72; j++) {
                float longitudeAngle = j * 5 * PI_OVER_180;
                x = (float) StrictMath.sin(longitudeAngle);
                y = (float) StrictMath.cos(longitudeAngle);
                Vector4 point = innerPoints.get(i * 72 + j);
                point.setDirection(x * radius * 1.0F, -y * radius * 1.0F, ringHeight * 1.0F);
            }
        }
    }

}
