/*
 * Loads media rows in the background for a loader framework and wraps the cursor in a MediaQuery,
 * along with the row position of the item the loader was given. loadInBackground runs the query
 * through queryCursor and checks a shared CancellationSignal. It then uses getPositionOfId to find
 * the start row. deliverResult, onCanceled and onReset close or dispose cursors that no one will
 * receive. Both cancelLoadInBackground and loadInBackground guard the signal with a lock on the
 * loader itself.
 */
package State;

import aUx.MediaQuery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import base.AppContextHolder;

final class MediaRecordsLoader extends androidx.loader.content.AsyncTaskLoader<MediaQuery> {
    private final ui.QueryParams queryOptions;

    private long                  selectedId;
    private MediaQuery    cursorData;
    private androidx.core.os.CancellationSignal cancellationSignal;

    MediaRecordsLoader(AppContextHolder appComponent, ui.QueryParams queryOptions, Uri uri) {
        super(appComponent.appContext);

        // -1 means no item is selected, so getPositionOfId returns -1 without scanning.
        this.selectedId = uri == null ? -1 : ContentUris.parseId(uri);
        this.queryOptions      = queryOptions;
    }

    /**
     * Scans every row and returns the position whose _ID equals selectedId. For example, ids 7, 9
     * and 12 with selectedId 9 give 1. It returns -1 when nothing is selected, when the cursor is
     * empty or when there is no match.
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
            // Runs even if the column lookup throws, so the cursor always goes back to its first
            // row, whatever row the scan stopped on.
            cursor.moveToFirst(); // Return it to a proper state.
        }

        return position;
    }

    /**
     * Returns null when the query is canceled through cancellationSignal, and loadInBackground
     * then yields null.
     */
    private Cursor queryCursor() {
        Cursor cursor = null;

        try {
            ContentResolver resolver = getContext().getContentResolver();
            cursor = androidx.core.content.ContentResolverCompat.query(resolver, queryOptions.uri, queryOptions.projection,
                    queryOptions.selection, queryOptions.selectionArgs, queryOptions.order, this.cancellationSignal);
        } catch (androidx.core.os.OperationCanceledException e) {
            // The query was canceled, so there is no cursor.
        }
        return cursor;
    }

    @Override
    public void deliverResult(MediaQuery newData) {
        // When isReset() is true, the new cursor is closed and nothing is stored or delivered.
        if (isReset()) {
            if (newData != null) {
                Cursor cursor = newData.getCursor();
                if (cursor != null) {
                    cursor.close();
                }
            }
            return;
        }

        // The old result is closed only after the new one is stored and delivered, so a receiver
        // never holds an already-closed cursor.
        MediaQuery oldData = cursorData;

        this.cursorData = newData;

        if (isStarted()) {
            super.deliverResult(newData);
        }

        if (oldData != null) {
            Cursor cursor = oldData.getCursor();
            Cursor comparison = newData == null ? null : newData.getCursor();
            // Skips closing when the old and new results share a cursor. This happens when
            // onStartLoading redelivers the cached data to itself.
            if (cursor != null && cursor != comparison && !cursor.isClosed()) {
                oldData.close();
            }
        }
    }

    @Override
    public void onCanceled(MediaQuery oldData) {
        // A result from a canceled load is never delivered, so it is closed here.
        if (oldData != null) {
            oldData.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (this.cursorData != null) {
            deliverResult(this.cursorData);
        }

        // Reloads when content changed while stopped or when nothing is cached yet. Otherwise the
        // cached result is all the caller gets.
        if (takeContentChanged() || this.cursorData == null) {
            forceLoad();
        }

        String.valueOf(getId());
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        if (this.cursorData != null) {
            // The cached data is disposed once, and the field is cleared so a later start forces a
            // new load.
            this.cursorData.dispose();
        }

        this.cursorData = null;

        String.valueOf(getId());
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();

        String.valueOf(getId());
    }

    /**
     * Cancels an in-flight query under the same lock that loadInBackground uses to create and clear the
     * signal.
     */
    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        synchronized (this) {
            if (this.cancellationSignal != null) {
                this.cancellationSignal.cancel();
            }
        }
    }

    @Override
    public MediaQuery loadInBackground() {
        app.log.LogMessage logMessage = new app.log.LogMessage("MediaRecordsLoader", "loadInBackground. Id: ", String.valueOf(getId()));

        // The cancel check and the creation of the signal happen under one lock, so a cancel can't
        // fall between them.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                throw new androidx.core.os.OperationCanceledException("Data loading signaled to cancel.");
            }

            this.cancellationSignal = new androidx.core.os.CancellationSignal();
        }

        try {
            // Runs the query at priority 8, two below the maximum.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY - 2);

            Cursor cursor = queryCursor();
            // A cancel that arrived during the query closes the cursor, which keeps it from
            // leaking.
            synchronized (this) {
                if (this.cancellationSignal.isCanceled()) {
                    if (cursor != null) {
                        cursor.close();
                    }

                    return null;
                }
            }

            logMessage.append("Obtained data cursor");
            if (cursor != null && !cursor.isClosed()) {
                try {
                    // Counting here makes the cursor do its row counting on this background thread
                    // rather than on the receiving thread.
                    cursor.getCount();

                    synchronized (this) {
                        if (this.cancellationSignal.isCanceled()) {
                            cursor.close();

                            return null;
                        }
                    }

                    logMessage.append("Resolved data sections");

                    int initialPosition = getPositionOfId(cursor);
                    return new MediaQuery(cursor, initialPosition);
                } catch (Exception exception) {
                    // Closes the cursor on any failure before rethrowing, since no MediaQuery will
                    // own it.
                    cursor.close();
                    throw exception;
                }
            }

            return null;
        } finally {
            // Later reloads start with no selection and report position -1.
            this.selectedId = -1;

            synchronized (this) {
                this.cancellationSignal = null;
            }

            logMessage.finish();
        }
    }

    @Override
    public String toString() {
        return queryOptions.toString();
    }
}
