/*
 * A padded text row that can show a check circle and slide its text aside. IndicatorState animates
 * the text offset; onDraw paints the circle only while checked and not animating, then draws the
 * text shifted by that offset. onLayout supplies the direction and the full offset size.
 */
package lPt3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.elnedor.cp.R;

public final class CheckableTextView extends AppCompatTextView {

  private static int defaultPadding = 0;

  boolean rtl;
  private boolean checked;
  private final IndicatorState indicator;
  private CheckCircleDrawable circleDrawable;

  public CheckableTextView(Context context) {
    super(context);

    // Framework text appearance style
    TextViewCompat.setTextAppearance(this, 16974320);
    Resources res = context.getResources();
    setTextColor(androidx.core.content.res.ResourcesCompat.getColor(res, R.color.gallery_grid_section_text, null));
    setGravity(Gravity.START);

    // Cached in a static field and shared by all instances, taken from the first context's
    // density, e.g. a density of 2.0 gives 24 px on every side.
    if (defaultPadding == 0) {
      defaultPadding = (int) (res.getDisplayMetrics().density * 12);
    }
    this.indicator = new IndicatorState(this);
    setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
  }

  public void setChecked(boolean isChecked) {
    this.checked = isChecked;
    indicator.setChecked(isChecked);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (checked && !indicator.isAnimating()) {
      if (circleDrawable == null) {
        circleDrawable = new CheckCircleDrawable(getContext(), rtl);
      }
      circleDrawable.draw(canvas, getWidth(), getHeight(), isSelected());
    }
    int restore = canvas.save();
    try {
      canvas.translate(indicator.offset, 0);
      super.onDraw(canvas);
    } finally {
      canvas.restoreToCount(restore);
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    this.rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    // Half the height becomes the text offset when checked: a height of 80 shifts the text 40 px,
    // or -40 in right-to-left.
    indicator.updateSize(getHeight() / 2);
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    // A redraw lets the circle pick up its selected colour and check mark.
    postInvalidate();
  }
}
