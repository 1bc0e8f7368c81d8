/*
 * Holds the horizontal text offset of a CheckableTextView and animates it over 150 ms between 0
 * and a size set at layout, redrawing the view on each frame.
 */
package lPt3;

import android.animation.ValueAnimator;

final class IndicatorState implements ValueAnimator.AnimatorUpdateListener {
  private final CheckableTextView view;
  int offset;
  private int indicatorSize;
  private ValueAnimator animator;
  private boolean checked;

  IndicatorState(CheckableTextView view) {
    this.view = view;
  }

  void setChecked(boolean isChecked) {
    // Before layout only the flag is stored; updateSize later applies it as the offset without
    // animating.
    if (this.indicatorSize == 0) {
      // Layout was not performed yet so the indicator size is not known yet.
      this.checked = isChecked;
      return;
    }

    if (this.checked != isChecked) {
      // Cancelling first makes the new run start from wherever the old one stopped, e.g.
      // unchecking at 25 partway from 0 to 40 runs from 25 to 0.
      if (animator != null) {
        animator.cancel();
      }
      checked = isChecked;
      int fromValue, toValue;
      if (isChecked) {
        fromValue = offset;
        toValue = indicatorSize;
      } else {
        fromValue = offset;
        toValue = 0;
      }
      if (toValue != offset) {
        if (animator == null) {
          animator = ValueAnimator.ofInt(0, 0);
          animator.setDuration(150);
          animator.addUpdateListener(this);
        }
        animator.setIntValues(fromValue, toValue);
        animator.start();
      }
    }
  }

  boolean isAnimating() {
    return animator != null && animator.isRunning();
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    this.offset = (int) animation.getAnimatedValue();
    view.postInvalidate();
  }

  void updateSize(int size) {
    indicatorSize = view.rtl ? -size : size;
    if (animator != null) {
      // Ending jumps any running animation to its final value; the offset is then set directly
      // from the checked flag.
      animator.end();
    }
    offset = checked ? indicatorSize : 0;
  }
}
