/*
 * Wraps a raw Cursor in a Parcel.MediaCursor and keeps it together with a position and a
 * PositionIndex slot. It offers two teardowns: close shuts the cursor and drops the index but
 * keeps the wrapper, while dispose also drops the wrapper, so getCursor then returns null.
 */
package aUx;

import android.database.Cursor;

/**
 * Holds a media cursor and the position index built for it.
 */
public final class MediaQuery {

    //region Fields ==================================================================================

    public final int position;
    private Parcel.MediaCursor cursor;
    private PositionIndex positionIndex;

    //endregion ==================================================================================

    //region Constructor =============================================================================

    public MediaQuery(Cursor cursor, int position) {
        this.position = position;
        this.cursor = new Parcel.MediaCursor(cursor);
    }

    //endregion ==================================================================================

    //region Public methods ==========================================================================

    public Cursor getCursor() { return cursor == null ? null : cursor.getCursor(); }

    /**
     * A disposed wrapper, a closed cursor and a cursor with zero rows all count as empty.
     */
    public boolean isEmpty() {
        return cursor == null ||
                !cursor.isOpen() ||
                cursor.getCount() == 0;
    }

    public void close() {
        if ((cursor != null) && cursor.isOpen()) {
            cursor.close();
        }
        // The wrapper stays referenced, so a later isEmpty reaches the isOpen check rather than
        // the null check.
        positionIndex = null;
    }

    public void dispose() {
        if ((cursor != null) && cursor.isOpen()) {
            cursor.close();
        }
        // After this, getCursor returns null and isEmpty returns true without touching the cursor
        // again.
        cursor = null;
        positionIndex = null;
    }

    public PositionIndex getPositionIndex() { return positionIndex; }

    //endregion ==================================================================================

}
