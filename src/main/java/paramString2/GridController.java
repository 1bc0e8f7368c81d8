package paramString2;

import Parcel.MediaCursor;

/**
 * Holds the grid adapter and feeds it the cursor of the media shown. The grid view itself scrolls
 * to the position (see focus.GridController).
 */
public final class GridController {
    private final MediaGridAdapter adapter;

    GridController(final MediaGridAdapter adapter) {
        this.adapter = adapter;
    }

    public MediaGridAdapter getAdapter() {
        return this.adapter;
    }

    void setCursor(final MediaCursor cursor) {
        this.adapter.setCursor(cursor);
    }

    void notifyDataSetChanged() {
        this.adapter.notifyDataSetChanged();
    }
}
