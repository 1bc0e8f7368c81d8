/*
 * Draws four L-shaped corner brackets onto a Canvas, using a Path and Paint that are cached in
 * static fields and reused across calls. Each call rebuilds the path from the current preview
 * width and image size. It then strokes the path twice, a wide black pass under a thinner light
 * pass, so each edge looks outlined.
 */
package app.interact.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

class ShutterOverlay {

    private static Path path;
    private static Paint paint;

    private static int inset;
    private static int armLength;

    public static void drawShutter(
            Canvas canvas,
            float density,
            int xPreviewOffset,
            int squareSize,
            int imageSize) {

        // Initialize paint once
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setAntiAlias(true);
        }

        // Initialize path once
        if (path == null) {
            path = new Path();
            // Arm length and inset are set from the density of the first call only; later calls
            // with another density keep these values.
            armLength = (int) (6 * density);
            inset = (int) (4 * density);
        }

        // When not resumed, the method returns before drawing, but the lazy setup above has
        // already run.
        if (!RectF.AppLifecycle.isResumed()) {
            return;
        }

        int previewWidth = app.quality.QualityController.getCurrentItem().getPreviewDisplay().width;
        int xOffset = (previewWidth - imageSize) / 2;

        // Shrink the visible area when the image overflows the preview horizontally
        int visibleSize = imageSize;
        if (xOffset < xPreviewOffset) {
            // Example: previewWidth 1000 and imageSize 1200 give xOffset -100; with xPreviewOffset
            // 0, visibleSize shrinks by 200 to 1000.
            visibleSize -= (xPreviewOffset - xOffset) * 2;
        }

        int half = visibleSize / 2;
        int center = imageSize / 2;

        int left = center - half + inset;
        int right = center + half - inset;
        int top = inset;
        int bottom = squareSize - inset;

        // Rewind clears the previous call's segments but keeps the path's internal storage for
        // reuse.
        path.rewind();

        // Top-left corner
        path.moveTo(left + armLength, top);
        path.lineTo(left, top);
        path.lineTo(left, top + armLength);

        // Bottom-left corner
        path.moveTo(left + armLength, bottom);
        path.lineTo(left, bottom);
        path.lineTo(left, bottom - armLength);

        // Top-right corner
        path.moveTo(right - armLength, top);
        path.lineTo(right, top);
        path.lineTo(right, top + armLength);

        // Bottom-right corner
        path.moveTo(right - armLength, bottom);
        path.lineTo(right, bottom);
        path.lineTo(right, bottom - armLength);

        // --- Draw shutter corners ---
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.BLACK);
        canvas.drawPath(path, paint);

        // The thinner second stroke leaves a black rim half a density unit wide on each side of
        // the line.
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFFEEEEEE);
        canvas.drawPath(path, paint);
    }
}
