/*
 * Lays items out in a vertical grid where view type 2 spans a full row and type 1 fills one cell.
 * The span count starts at 1 and is set later by the owning list. For each position, the lookup
 * asks that list's current adapter for the view type. Layout exceptions are logged instead of
 * propagating.
 */
package app.gallery.widget.list.grid;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;

final class SpannedGridLayoutManager extends GridLayoutManager
{

    SpannedGridLayoutManager(final Context context, final RecyclerView recyclerView)
    {
        super(context, 1);
        setOrientation(GridLayoutManager.VERTICAL);
        setupSpanSizeLookup(recyclerView);
        setInitialPrefetchItemCount(5);

    }


    private void setupSpanSizeLookup(final RecyclerView recyclerView)
    {

        setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {

            @Override
            public int getSpanSize(final int position)
            {
                // With no adapter, every position is one cell wide.
                if (recyclerView.getAdapter() == null)
                {
                    return 1;
                }

                final int viewType = recyclerView.getAdapter().getItemViewType(position);

                // View type 2 takes the width returned by getSpanCount(), and type 1 takes one cell.
                // Any other view type throws, so the adapter must produce only types 1 and 2.
                if (viewType == 2)
                {
                    // Reading the live span count keeps full-row items correct after the column
                    // count changes.
                    return SpannedGridLayoutManager.this.getSpanCount();

                }
                else if (viewType == 1)
                {
                    return 1;

                }
                else
                {
                    throw new UnsupportedOperationException("View type not handled: " + viewType);

                }

            }


        });

    }


    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state)
    {

        try
        {
            // An exception from the base layout is logged, and the pass ends without rethrowing.
            super.onLayoutChildren(recycler, state);
        }
        catch (final Exception e)
        {
            Logger.logError("SpannedGridLayoutManager", "onLayoutChildren", "Unexpected problem.", e);
        }

    }

}
