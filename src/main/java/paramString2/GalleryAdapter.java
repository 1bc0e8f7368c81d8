package paramString2;

import Parcel.MediaCursor;

import ReadString.GridListener;

import Shutter.SelectionManager;

import base.AbsBaseActivity;

import aUx.MediaItem;
import aUx.MediaQuery;

/**
 * Defines a collection adapter capable of displaying content of the Gallery instance.
 * <p/>
 * To handle the dataset this adapter provides functionalities for data refresh and data
 * query-position.
 */
public final class GalleryAdapter {

    /**
     * The data controller that holds the grid adapter.
     */
    private final GridController gridController;
    /**
     * The data controller fed with the current cursor.
     */
    private final CursorController cursorController;
    /**
     * The current data cursor.
     */
    private MediaCursor cursor;
    /**
     * Cached empty state; reset on each state change.
     */
    private Boolean gridEmpty;
    /**
     * Cached loaded state; reset on each state change.
     */
    private Boolean gridLoaded;

    /**
     * The cursor is never null: it starts as a wrapper around no data, and setState always
     * replaces it with a new wrapper.
     */
    public GalleryAdapter(final AbsBaseActivity context,
                          final SelectionManager selection,
                          final GridListener listener) {
        this.cursor = new MediaCursor(null);
        this.cursorController = new CursorController(context, listener);
        final MediaGridAdapter adapter = new MediaGridAdapter(context, selection, listener);
        this.gridController = new GridController(adapter);
    }

    /**
     * Refresh the album data, without setting a determined location.
     */
    public void refresh() {
        // The cursor controller refreshes first, and then the grid redraws.
        this.cursorController.refresh();
        this.gridController.notifyDataSetChanged();
    }

    /**
     * Set to display the given album, and applies the given position.
     *
     * @param snapshot The album data to display.
     */
    public void setState(final MediaQuery snapshot) {
        // Clearing the cached flags forces them to be recomputed for the new state.
        this.gridEmpty = null;
        this.gridLoaded = null;

        // A null or empty snapshot gives both controllers null, while this adapter keeps a wrapper
        // around no data, so getCount and isEmpty still work without null checks.
        if (snapshot == null || snapshot.isEmpty()) {
            this.cursor = new MediaCursor(null);
            this.cursorController.setCursor(null);
            this.gridController.setCursor(null);
        } else {
            this.cursor = new MediaCursor(snapshot.getCursor());
            this.cursorController.setCursor(this.cursor);
            this.gridController.setCursor(this.cursor);
        }
    }

    /**
     * Returns the total count of items bound to this adapter.
     *
     * @return The adapter item count.
     */
    public int getCount() {
        return this.cursor.getCount();
    }

    /**
     * Indicates whether the adapter is currently empty (there is no data bound to this adapter).
     *
     * @return {@code true} when there is no data bound to the adapter, {@code false} otherwise.
     */
    public boolean isEmpty() {
        // This is true for an invalid cursor regardless of what getCount would report.
        return (!this.cursor.isValid() || getCount() == 0);
    }

    /**
     * Returns the media item for the specified position.
     *
     * @param position The 0-based adapter position.
     * @return A media item object, or {@code null} if not available.
     */
    public MediaItem getItem(final int position) {
        // Returns null while the cursor is invalid, for example before any snapshot or after an
        // empty one.
        if (this.cursor.isValid())
            return MediaItem.fromCursor(this.cursor, position);
        return null;
    }

    /**
     * Gets the position for the specific ID.
     *
     * @param id The item ID.
     * @return The 0-based adapter position.
     */
    public int getPositionForId(final long id) {
        return this.cursor.getPosition(id);
    }

    /**
     * Gets the data controller fed with the current cursor.
     *
     * @return The cursor data controller.
     */
    public CursorController getCursorController() {
        return this.cursorController;
    }

    /**
     * Gets the data controller that holds the grid adapter.
     *
     * @return The grid data controller.
     */
    public GridController getGridController() {
        return this.gridController;
    }
}
