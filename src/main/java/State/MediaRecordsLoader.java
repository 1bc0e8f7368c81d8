package State;

import data.MediaCursor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import core.AppComponent;

/**
 * Runs the host's media query off the main thread and returns the cursor together with the row of
 * the selected id.
 */
final class MediaRecordsLoader extends PrN.lPT7_2<MediaCursor> {
    private final ui.MediaQuery queryOptions;

    private long                  selectedId;
    private MediaCursor    cursorData;
    private androidx.core.os.CancellationSignal cancellationSignal;

    MediaRecordsLoader(AppComponent appComponent, ui.MediaQuery queryOptions, Uri uri) {
        super(appComponent.appContext);

        // -1 means no item is selected. A uri whose last path segment is not a number makes
        // parseId throw.
        this.selectedId = uri == null ? -1 : ContentUris.parseId(uri);
        this.queryOptions      = queryOptions;
    }

    /**
     * Returns the row of selectedId, or -1 if no id is selected, the cursor is empty or the id is
     * absent. The cursor is always left on its first row.
     */
    private int getPositionOfId(Cursor cursor) {
        int position = -1;

        if (this.selectedId == -1) {
            return position;
        }

        if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
            return position;
        }

        try {
            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);

            while (cursor.isAfterLast() == false) {
                long id = cursor.getLong(idIndex);

                if (id == this.selectedId) {
                    position = cursor.getPosition();
                    break;
                }

                cursor.moveToNext();
            }
        } finally {
            cursor.moveToFirst(); // Return it to a proper state.
        }

        return position;
    }

    /**
     * Returns null only when the query is canceled; any other exception propagates.
     */
    private Cursor queryCursor() {
        Cursor cursor = null;

        try {
            ContentResolver resolver = lPt1().getContentResolver();
            cursor = androidx.core.content.ContentResolverCompat.query(resolver, queryOptions.uri, queryOptions.projection,
                    queryOptions.selection, queryOptions.selectionArgs, queryOptions.sortOrder, this.cancellationSignal);
        } catch (getclass.post_2 e) {
            // The query was canceled, so there is no cursor.
        }
        return cursor;
    }

    @Override
    public void getBitmap(MediaCursor newData) {
        // When com2() is true, the new cursor is closed and nothing is stored or delivered.
        if (com2()) {
            if (newData != null) {
                Cursor cursor = newData.getCursor();
                if (cursor != null) {
                    cursor.close();
                }
            }
            return;
        }

        MediaCursor oldData = cursorData;

        this.cursorData = newData;

        if (ontransact()) {
            super.getBitmap(newData);
        }

        // The old data is closed only after the new data has been stored and delivered, and only
        // if it wraps a different cursor that is still open. Delivering the same cursor twice
        // therefore never closes it under its receiver.
        if (oldData != null) {
            Cursor cursor = oldData.getCursor();
            Cursor comparison = newData == null ? null : newData.getCursor();
            if (cursor != null && cursor != comparison && !cursor.isClosed()) {
                oldData.close();
            }
        }
    }

    @Override
    public void LPT8(MediaCursor oldData) {
        if (oldData != null) {
            oldData.close();
        }
    }

    @Override
    protected void melriTor() {
        if (this.cursorData != null) {
            getBitmap(this.cursorData);
        }

        if (Status() || this.cursorData == null) {
            android();
        }

        String.valueOf(pixtiCa());
    }

    @Override
    protected void lpt1() {
        super.lpt1();
        progress();

        if (this.cursorData != null) {
            this.cursorData.release();
        }

        this.cursorData = null;

        String.valueOf(pixtiCa());
    }

    @Override
    protected void progress() {
        dordaVia();

        String.valueOf(pixtiCa());
    }

    /**
     * Cancels an in-flight query under the same lock that velroRex uses to create and clear the
     * signal.
     */
    @Override
    public void setIntValues() {
        super.setIntValues();
        synchronized (this) {
            if (this.cancellationSignal != null) {
                this.cancellationSignal.lPT7();
            }
        }
    }

    @Override
    public MediaCursor velroRex() {
        log.TraceLog logMessage = new log.TraceLog("MediaRecordsLoader", "loadInBackground. Id: ", String.valueOf(pixtiCa()));

        // The cancel check and the signal creation are atomic. A cancel either makes this load
        // throw or finds the signal to cancel.
        synchronized (this) {
            if (BM()) {
                throw new getclass.post_2("Data loading signaled to cancel.");
            }

            this.cancellationSignal = new androidx.core.os.CancellationSignal();
        }

        try {
            // MAX_PRIORITY - 2 is 8, above the normal priority of 5.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY - 2);

            Cursor cursor = queryCursor();
            synchronized (this) {
                // A cancel can land after the query returns. The cursor is closed here so it does
                // not leak.
                if (this.cancellationSignal.isCanceled()) {
                    if (cursor != null) {
                        cursor.close();
                    }

                    return null;
                }
            }

            logMessage.step("Obtained data cursor");
            if (cursor != null && !cursor.isClosed()) {
                try {
                    // getCount makes the cursor run its query on this background thread instead of
                    // on first access by the receiver.
                    cursor.getCount();

                    synchronized (this) {
                        if (this.cancellationSignal.isCanceled()) {
                            cursor.close();

                            return null;
                        }
                    }

                    logMessage.step("Resolved data sections");

                    int initialPosition = getPositionOfId(cursor);
                    return new MediaCursor(cursor, initialPosition);
                } catch (Exception exception) {
                    cursor.close();
                    throw exception;
                }
            }

            return null;
        } finally {
            // The selected id is used for one load only; later reloads start with no initial
            // position.
            this.selectedId = -1;

            synchronized (this) {
                // Cleared so a later cancel has no signal to act on.
                this.cancellationSignal = null;
            }

            logMessage.end();
        }
    }

    @Override
    public String toString() {
        return queryOptions.toString();
    }
}
