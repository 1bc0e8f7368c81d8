package circlecheck;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.content.ContextCompat;

import com.elnedor.cp.R;

/**
 * Paints the selection circle of a checkable row and the check mark inside it.
 */
public class CheckCirclePainter {

  protected final int selectedColor;
  protected final int normalColor;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path checkPath = new Path();

  public CheckCirclePainter(Context context) {
    selectedColor = ContextCompat.getColor(context, R.color.gallery_accent);
    normalColor = ContextCompat.getColor(context, R.color.gallery_grid_section_text);
    paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeJoin(Paint.Join.ROUND);
  }

  /**
   * The circle fits in the half of the height that the checked row leaves free at its leading
   * edge: centred one diameter in, it spans from radius to three radii.
   */
  public static float radiusForHeight(int height) {
    return height / 8f;
  }

  protected Paint getPaint() {
    return paint;
  }

  /**
   * Draws a check mark inside the circle of the given centre and radius, with the current paint.
   */
  protected void drawCheckMark(Canvas canvas, float x, float y, float radius) {
    checkPath.reset();
    checkPath.moveTo(x - radius * 0.5f, y);
    checkPath.lineTo(x - radius * 0.15f, y + radius * 0.4f);
    checkPath.lineTo(x + radius * 0.5f, y - radius * 0.35f);
    canvas.drawPath(checkPath, paint);
  }
}
