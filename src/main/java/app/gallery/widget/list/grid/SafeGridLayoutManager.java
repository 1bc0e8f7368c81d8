/*
 * A vertical grid layout manager that starts with one span, takes each item's span size from a
 * GridSpanSizeLookup built over itself and the RecyclerView, prefetches five items and drops any
 * exception thrown while laying out children.
 */
package app.gallery.widget.list.grid;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class SafeGridLayoutManager extends GridLayoutManager {

    SafeGridLayoutManager(Context context, RecyclerView recycler) {
        super(context, 1);
        setOrientation(RecyclerView.VERTICAL);

        setSpanSizeLookup(new GridSpanSizeLookup(this, recycler));
        setInitialPrefetchItemCount(5);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Layout failures are swallowed so the list never crashes the screen
        try {
            super.onLayoutChildren(recycler, state);
        } catch (final Exception ignored) {}
    }

}
