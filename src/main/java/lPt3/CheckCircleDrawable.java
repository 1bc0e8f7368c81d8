/*
 * Paints a stroked circle near the leading edge of a row, vertically centred, with a check mark
 * inside when selected.
 */
package lPt3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

final class CheckCircleDrawable extends circlecheck.CheckCirclePainter {
  private final boolean rtl;

  CheckCircleDrawable(Context context, boolean isRtl) {
    super(context);
    this.rtl = isRtl;
  }

  void draw(Canvas canvas, int width, int height, boolean isSelected) {
    int checkpoint = canvas.save();
    try {
      float radius = circlecheck.CheckCirclePainter.radiusForHeight(height);
      float y = height / 2f;
      // The centre sits two radii in from the leading edge: with width 300 and radius 10, x is 20
      // left-to-right or 280 right-to-left.
      float x = rtl ? width - (radius * 2f) : radius * 2f;

      Paint paint = getPaint();
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(isSelected ? selectedColor : normalColor);
      canvas.drawCircle(x, y, radius, paint);
      if (isSelected) {
        drawCheckMark(canvas, x, y, radius);
      }
    } finally {
      canvas.restoreToCount(checkpoint);
    }
  }
}
