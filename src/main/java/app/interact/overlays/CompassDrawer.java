package app.interact.overlays;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import LpT8.OrientationManager;

/**
 * Draws the compass center lines on a canvas.
 */
class CompassDrawer {
    
    /** Paint object used for drawing center. */
    private static final Paint PAINT = new Paint();
    
    /**
     * Draws four main ticks, four diagonal ticks and a center line turned by the heading, all
     * centered on the overlay. Any exception simply ends the drawing.
     */
    public static void draw(final Canvas canvas, final Resources resources, final int overlayWidth, final int overlayHeight) {
        try {
            
            // Setup paint
            PAINT.setStyle(Paint.Style.STROKE);
            // PAINT is shared across calls, so every property is set again on each draw.
            PAINT.setStrokeCap(Paint.Cap.ROUND);
            PAINT.setStrokeJoin(Paint.Join.ROUND);
            PAINT.setAntiAlias(true);

            final float heading = OrientationManager.orientationDegrees;

            // Colors of main lines: white or green when close to a main or diagonal direction
            int color = Color.WHITE;
            // Bands of 4 degrees either side of 0, 90, 180, 270, 45, 135, 225 and 315. Only the
            // 0/360 band is inclusive at its ends.
            boolean green = (heading >= 0f && heading < 4f)
                    || (heading > 356f && heading <= 360f)
                    || (heading > 86f && heading < 94f)
                    || (heading > 176f && heading < 184f)
                    || (heading > 266f && heading < 274f)
                    || (heading > 41f && heading < 49f)
                    || (heading > 131f && heading < 139f)
                    || (heading > 221f && heading < 229f)
                    || (heading > 311f && heading < 319f);
            if (green) {
                color = 0xFFC5FF7F;
            }
            
            // The negated heading turns the line opposite to the heading.
            final float radians = (float) Math.toRadians(-heading);

            // Setup bounding box
            final float r = overlayWidth / 2f;
            final float r0 = overlayHeight / 2f;
            // Lengths scale with width only. With width 1080: r = 540, l = 90, minr is about
            // 102.9, so each tick spans 90 to about 103 px from center.
            final float l = r / 6f;

            // Calculate main line positions
            final float minr = r / 5.25f;

            // Get screen density for scaling border size
            final float density = resources.getDisplayMetrics().density;

            // Draw main lines
            PAINT.setColor(0xffDDDDDD);
            PAINT.setStrokeWidth(1.5f * density);
            canvas.drawLine(r - l, r0, r - minr, r0, PAINT);
            canvas.drawLine(r + l, r0, r + minr, r0, PAINT);
            canvas.drawLine(r, r0 - l, r, r0 - minr, PAINT);
            canvas.drawLine(r, r0 + l, r, r0 + minr, PAINT);
            
            // Setup thin line
            PAINT.setStrokeWidth(0.5f * density);
            
            // Calculate thin lines at diagonal positions.
            float sqrtl = r / 8f;
            // With width 1080, sqrtl = 67.5 and sqrtmin = 72, so each diagonal tick spans those
            // offsets on both axes.
            float sqrtmin = r / 7.5f;
            float minX = r - sqrtmin;
            float minY = r0 - sqrtmin;
            float maxX = r + sqrtmin;
            float maxY = r0 + sqrtmin;
            float sqrtminX = r - sqrtl;
            float sqrtminY = r0 - sqrtl;
            float sqrtmaxX = r + sqrtl;
            float sqrtmaxY = r0 + sqrtl;

            // Draw lines
            canvas.drawLine(minX, minY, sqrtminX, sqrtminY, PAINT);
            canvas.drawLine(minX, maxY, sqrtminX, sqrtmaxY, PAINT);
            canvas.drawLine(maxX, minY, sqrtmaxX, sqrtminY, PAINT);
            canvas.drawLine(maxX, maxY, sqrtmaxX, sqrtmaxY, PAINT);
            
            // Setup line style.
            float widthMultiplier = 1f;
            
            // Longer and wider center line when green.
            if (green) {
                widthMultiplier = 1.5f;
            }
            
            // A green line is 1.5 times longer, for a half-length of 1.5 * sqrtl.
            float w = 1f * widthMultiplier;
            
            PAINT.setStrokeWidth(0.5f * density);
            
            // Draw diagonal lines again
            canvas.drawLine(minX, minY, sqrtminX, sqrtminY, PAINT);
            canvas.drawLine(minX, maxY, sqrtminX, sqrtmaxY, PAINT);
            canvas.drawLine(maxX, minY, sqrtmaxX, sqrtminY, PAINT);
            canvas.drawLine(maxX, maxY, sqrtmaxX, sqrtmaxY, PAINT);
            
            double cos;
            double sin;
            try {
                cos = StrictMath.cos(radians);
                sin = StrictMath.sin(radians);
            } catch (Exception e) {
                return;
            }
            
            // Half-extent of the center line. At heading 90, cos is 0 and sin is -1, so the line
            // runs vertically through the center.
            final float x = (float) (cos * sqrtl) * w;
            final float y = (float) (sin * sqrtl) * w;

            // Depending on color multiply this by extra
            float extra = 1f;
            
            // The color is green only when green is true, so extra always equals widthMultiplier.
            if (color == 0xFFC5FF7F) {
                extra = 1f * widthMultiplier;
            }
            
            // Draw center line, first black outline
            PAINT.setColor(0xff000000);
            // The wider black stroke drawn first leaves 0.375 * extra * density of outline on each
            // side of the colored line.
            PAINT.setStrokeWidth(2.5f * extra * density);
            canvas.drawLine(r - x, r0 + y, r + x, r0 - y, PAINT);

            // Draw the colored center line on top
            PAINT.setColor(color);
            PAINT.setStrokeWidth(1.75f * extra * density);
            canvas.drawLine(r - x, r0 + y, r + x, r0 - y, PAINT);
        } catch (Exception e) {
            // Drawing errors are ignored.
        }
    }
}
