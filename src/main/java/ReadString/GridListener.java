package ReadString;

import aUx.MediaItem;

/**
 * What the media grid asks its screen while binding cells, and what its cells report back.
 */
public interface GridListener {

    boolean isSelectionEnabled();

    boolean getMelriTor();

    /**
     * A tap outside selection mode opens the item.
     */
    void onItemClick(MediaItem item);

    /**
     * A long tap selected the item at this position; a drag from there selects a range.
     */
    void onItemLongClick(int position);

    /**
     * A cell added or removed its item from the selection.
     */
    void onSelectionChanged();
}
