/*
 * Wraps an item adapter for a RecyclerView and interleaves section header rows described by a
 * PositionIndex. Each position is either a header, found by getEntry, or an item, mapped to the
 * delegate's position by getDelegatePosition; with an empty index positions pass straight through.
 * Headers use view type 2 and are created and bound here, while other rows go to the delegate.
 * changeCursor swaps cursor and index together, then refreshes the whole list.
 */
package sections;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import aUx.MediaQuery;
import lPt3.CheckableTextView;
import lPt3.ClickableViewHolder;
import items.ItemViewHolder;
import app.log.Logger;
import positions.ListItem;
import aUx.PositionIndex;
import style.HeaderStyle;

public final class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;

    public final ItemAdapter delegate;
    private final HeaderStyle headerStyle;
    /**
     * Starts empty, so until changeCursor the adapter shows only delegate rows.
     */
    private PositionIndex positionIndex = new PositionIndex();

    SectionedAdapter(Context context, ItemAdapter delegate, HeaderStyle headerStyle) {
        this.context = context;
        this.delegate = delegate;
        this.headerStyle = headerStyle;
        // Stable ids let RecyclerView keep views across notifyDataSetChanged; getItemId supplies
        // them for headers and items alike.
        setHasStableIds(true);
    }

    private boolean hasSections() {
        return this.positionIndex.size() > 0;
    }

    private CheckableTextView createHeaderView() {
        CheckableTextView checkableTextView = new CheckableTextView(this.context);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so a header spans the row.
        checkableTextView.setLayoutParams(new GridLayoutManager.LayoutParams(-1, -2));
        return checkableTextView;
    }

    public ListItem getItem(int position) {
        // Only view type 1 yields an item; headers and other delegate types give null.
        if (getItemViewType(position) == 1) {
            return this.delegate.getItem(hasSections() ? this.positionIndex.getDelegatePosition(position) : position);
        }
        return null;
    }

    void changeCursor(MediaQuery cursor, PositionIndex index) {
        synchronized (this) {
            // A null index becomes an empty one, which turns hasSections off and maps positions
            // one to one.
            if (index == null) {
                index = new PositionIndex();
            }
            this.positionIndex = index;
            this.delegate.setCursor(cursor);
            // Runs after both fields change, so the refresh sees a matching cursor and index.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Each header adds one row: 10 items in 3 sections give 13 rows.
        return this.delegate.getItemCount() + this.positionIndex.size();
    }

    @Override
    public long getItemId(int position) {
        PositionIndex.IndexEntry entry = this.positionIndex.getEntry(position);
        if (entry != null) {
            // Header ids count down from Long.MAX_VALUE: an entry with offset 3 gets
            // Long.MAX_VALUE - 3.
            return Long.MAX_VALUE - entry.offset;
        }
        return this.delegate.getItemId(hasSections() ? this.positionIndex.getDelegatePosition(position) : position);
    }

    // View type 2 marks a section header row.
    @Override
    public int getItemViewType(int position) {
        return (!hasSections() || this.positionIndex.getEntry(position) == null) ? this.delegate.getItemViewType(hasSections() ? this.positionIndex.getDelegatePosition(position) : position) : 2;
    }

    public int toDelegatePosition(int position) {
        return !hasSections() ? position : this.positionIndex.toDelegatePosition(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() != 2) {
            this.delegate.onBindViewHolder((ItemViewHolder) viewHolder, hasSections() ? this.positionIndex.getDelegatePosition(position) : position);
            return;
        }
        PositionIndex.IndexEntry entry = this.positionIndex.getEntry(position);
        if (entry != null) {
            ClickableViewHolder headerHolder = (ClickableViewHolder) viewHolder;
            headerHolder.setText("");
            headerHolder.bindSection(entry.section, entry.getCount());
            headerHolder.applyStyle(this.headerStyle);
            boolean selected = this.headerStyle.isSectionSelected(entry.section, entry.getCount());
            headerHolder.setState(this.headerStyle.selectionMode(), selected);
            return;
        }
        // Reached when a view type 2 holder is bound at a position the index holds no header for.
        throw new IllegalStateException("Failed to resolve section header.");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        if (viewHolder.getItemViewType() == 2) {
            // Headers ignore payloads; the base class falls back to the full bind above.
            super.onBindViewHolder(viewHolder, position, payloads);
            return;
        }
        this.delegate.onBindViewHolder((ItemViewHolder) viewHolder, hasSections() ? this.positionIndex.getDelegatePosition(position) : position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return viewType == 2 ? new ClickableViewHolder(createHeaderView()) : this.delegate.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        try {
            if (viewHolder.getItemViewType() == 2) {
                ((ClickableViewHolder) viewHolder).recycle();
            } else {
                this.delegate.onViewRecycled((ItemViewHolder) viewHolder);
            }
        } catch (Exception e) {
            // Errors are logged, not rethrown, so recycling goes on.
            Logger.logError("SectionedAdapter", "onViewRecycled", "Unexpected problem recycling view.", e);
        }
    }

    public void updateRange(int first, int second) {
        this.delegate.updateRange(first, second);
    }
}
