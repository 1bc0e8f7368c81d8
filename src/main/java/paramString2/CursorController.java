package paramString2;

import Parcel.MediaCursor;

import ReadString.GridListener;

import base.AbsBaseActivity;

/**
 * Holds the cursor of the media shown, for the parts of the gallery that read it besides the grid
 * (see GridController for the grid's own adapter).
 */
public final class CursorController {
    private final AbsBaseActivity activity;
    private final GridListener listener;
    private MediaCursor cursor;

    CursorController(final AbsBaseActivity activity, final GridListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    void setCursor(final MediaCursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Called before the grid redraws. Nothing reads from this controller yet besides the cursor it
     * holds, so there is nothing to redraw here.
     */
    void refresh() {
    }
}
