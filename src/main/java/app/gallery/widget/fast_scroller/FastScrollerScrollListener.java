/*
 * Turns RecyclerView scroll callbacks into FastScroller calls: scroll offsets become thumb
 * positions, and changes of scroll state become show and hide scheduling. lastState keeps the
 * previous state so each call fires only on a transition.
 */
package app.gallery.widget.fast_scroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Listens to the recycler view scroll state to update the fast scroller thumb. */
final class FastScrollerScrollListener extends RecyclerView.OnScrollListener {
  private final FastScroller owner;
  private int lastState = RecyclerView.SCROLL_STATE_IDLE;

  FastScrollerScrollListener(final FastScroller owner) {
    this.owner = owner;
  }

  void updateThumbFromScroll(final RecyclerView recyclerView) {
    final int offset = recyclerView.computeVerticalScrollOffset();
    final int extent = recyclerView.computeVerticalScrollExtent();
    final float height = recyclerView.computeVerticalScrollRange() - extent;
    // Progress is offset over scrollable range: range 5000, extent 1000 and offset 2000 give 2000
    // / 4000 = 0.5.
    final float progress = (float) offset / height;
    owner.updateThumbPosition(progress);
  }

  @Override
  public void onScrollStateChanged(
      @NonNull final RecyclerView recyclerView, final int newState) {
    super.onScrollStateChanged(recyclerView, newState);

    // Leaving idle shows the thumb and returning to idle restarts the fade; entering DRAGGING also
    // shows it, so IDLE to DRAGGING makes both calls.
    if (newState != RecyclerView.SCROLL_STATE_IDLE && lastState == RecyclerView.SCROLL_STATE_IDLE) {
      owner.onScrollStarted();
    } else if (newState == RecyclerView.SCROLL_STATE_IDLE && lastState != RecyclerView.SCROLL_STATE_IDLE) {
      owner.rescheduleHide();
    }

    if (newState == RecyclerView.SCROLL_STATE_DRAGGING
        && lastState != RecyclerView.SCROLL_STATE_DRAGGING) {
      owner.showForScroll();
    }
    lastState = newState;
  }

  @Override
  public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
    if (owner.isReadyToShow()) {
      updateThumbFromScroll(recyclerView);
    }
  }
}
