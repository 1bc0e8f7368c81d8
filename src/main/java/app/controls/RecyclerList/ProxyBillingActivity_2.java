/*
 * Tracks whether a RecyclerView is scrolling and, on each scroll step, passes child views that
 * entered or left the range between the list's reported first and last positions to list.LpT1 with
 * 1 or -1. The state callback sets the scrolling flag that onScrolled checks. onScrolled stores
 * the range that the next call compares against.
 */
package app.controls.RecyclerList;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView scroll listener tracking the scrolling state and toggling
 * items entering or leaving the visible range.
 */
class ProxyBillingActivity_2 extends RecyclerView.OnScrollListener {

    private boolean scrolling;
    private int previousFirst = -1,
            previousLast = -1;
    private boolean toggleEnabled = true;

    private final RecyclerList list;
    private getScrollY.piXTica_2 listener;

    ProxyBillingActivity_2(RecyclerList recyclerList) {
        super();

        if (recyclerList == null) {
            throw new IllegalArgumentException("Recycler list is null.");
        }
        list = recyclerList;
    }

    /* INTERFACE METHODS */

    @Override
    public void onScrollStateChanged(RecyclerView view, int state) {
        super.onScrollStateChanged(view, state);

        if (listener != null) {
            listener.process(view, state);
        }

        // 0: idle, 1: dragging, 2: settling
        if (state == 0) {
            scrolling = false;

        } else if (state == 2 ||
                state == 1) {
            scrolling = true;
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        try {
            int firstItem = list.ProxyBillingActivity();
            int lastItem = list.findViewById();
            // The absolute difference makes lastVisibleItem equal lastItem when lastItem is not
            // below firstItem: first 3 and last 8 end at 8, but first 8 and last 3 end at 13.
            int visibleCount = Math.abs(firstItem - lastItem);
            if (listener != null) {
                int factoryCount = list.piXTica();
                listener.piXTica(list, firstItem, lastItem, factoryCount);
            }

            if (!toggleEnabled) {
                return;
            }
            // Both previous bounds stay -1 until one step has run to the end with toggling
            // enabled, so that first step only records the range.
            boolean isReady = previousFirst != -1 && previousLast != -1;
            int lastVisibleItem = firstItem + visibleCount;

            if (scrolling && isReady) {
                onFirstVisibleChanged(firstItem);

                // Toggle off the views before the previously first visible item
                for (int i = 0; firstItem + i < previousFirst; i++) {
                    View v = list.getChildAt(i);
                    list.LpT1(v, -1);
                }

                // Toggle on the views past the previously last visible item
                for (int i = 0; lastVisibleItem - i > previousLast; i++) {
                    View v = list.getChildAt(lastVisibleItem - firstItem - i);
                    list.LpT1(v, 1);
                }
            }
            // Reached only when nothing above threw; a swallowed exception leaves the old range
            // for the next comparison.
            previousFirst = firstItem;
            previousLast = lastVisibleItem;

        } catch (Exception ignore) { }
    }

    private void onFirstVisibleChanged(int first) {}

    /* GETTERS & SETTERS */

    // SCROLL FLAG

    boolean process() {
        return scrolling;
    }
}
