package app.gallery.widget.fast_scroller;

import androidx.recyclerview.widget.RecyclerView;

/** Tells the scroller whether the recycler view is flinging fast or slow. */
final class FastScrollerFlingListener extends RecyclerView.OnFlingListener {
  private final FastScroller scroller;
  private int flingState = 0;

  FastScrollerFlingListener(FastScroller masterFastScroller) {
    scroller = masterFastScroller;
  }

  /** Resets the tracked fling state. */
  public void reset() {
    flingState = 0;
  }

  @Override
  public boolean onFling(final int velocityX, final int velocityY) {
    // flingState is 0 for none, 1 for slow and 2 for fast, with fast meaning a vertical speed
    // above 17000. The scroller is told only when the kind changes, and reset() lets the next
    // fling notify again.
    if (Math.abs(velocityY) > 17000) {
      if (flingState != 2) {
        flingState = 2;
        scroller.setFastFling(true);
      }
    } else if (flingState != 1) {
      flingState = 1;
      scroller.setFastFling(false);
    }

    // Not consumed, so the recycler view performs the fling itself.
    return false;
  }
}
