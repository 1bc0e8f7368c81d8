/*
 * Builds the merged media cursor on a loader background thread and manages the lifetime of the
 * cursors it hands out. loadInBackground creates a cancellation signal and calls buildCursor,
 * which runs each query once. Queries flagged externalBucketGroup contribute their distinct bucket
 * ids, each queried again through AlbumQueries.getAlbumQuery, while others with an albumId
 * contribute their own cursor. Every cursor is keyed by bucket id in a LinkedHashMap, so the first
 * cursor for an id wins and later ones are closed. deliverResult, onCanceled and onReset close or
 * release cursors that are replaced, dropped or no longer needed.
 */
package onClick;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MergeCursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import base.AppContextHolder;
import app.log.Logger;
import app.log.LogMessage;
import app.style.IconStyles;
import IsfinaL.StringUtils;
import ui.AlbumQueries;
import ui.QueryParams;

/**
 * Runs every QueryParams and merges the non-empty results into one MergeCursor, keeping at most one
 * cursor per bucket id.
 */
final class MediaRecordsLoader extends androidx.loader.content.AsyncTaskLoader<getMemoryBlock.CursorHolder> {
	private final List<QueryParams> queries;
	/**
	 * Exists only while loadInBackground runs; it is read and written under the lock on this, so
	 * cancelLoadInBackground and the loading thread see the same signal.
	 */
	private androidx.core.os.CancellationSignal cancellationSignal;
	/**
	 * The holder most recently passed to deliverResult; onStartLoading reuses it and onReset
	 * releases it.
	 */
	private getMemoryBlock.CursorHolder lastResult;
	MediaRecordsLoader(AppContextHolder context, List<QueryParams> queries) {
		super(context.appContext);
		this.queries = queries ;
	}
	/**
	 * Returns the distinct bucket ids in row order, starting again from the first row; rows with
	 * ids A, B, A give [A, B]. The cancellation check after each row returns an empty list instead
	 * of a partial one.
	 */
	private List<String> readBucketIds(Cursor cursor,
												   androidx.core.os.CancellationSignal cancellationSignal) {
		List<String> bucketIds = new ArrayList<>();
		if (!cursor.moveToFirst()) {
			return bucketIds;
		}
		int bucketIdIndex = cursor.getColumnIndexOrThrow("bucket_id");
		while (!cursor.isAfterLast()) {
			String bucketId = cursor.getString(bucketIdIndex);
			if (!bucketIds.contains(bucketId)) {
				bucketIds.add(bucketId);
			}
			cursor.moveToNext();
			synchronized (this) {
				if (cancellationSignal.isCanceled()) {
					bucketIds.clear();
					break;
				}
			}
		}
		return bucketIds;
	}
	/**
	 * Returns only open, non-empty cursors, each already on its first row. On cancellation every
	 * collected cursor is closed and the exception is rethrown; any other error is logged, and the
	 * returned list is empty because closeAll clears it.
	 */
	private static List<Cursor> queryGroups(ContentResolver contentResolver,
													   List<String> queryBucketIds, androidx.core.os.CancellationSignal cancellationSignal) {
		List<Cursor> cursors = new ArrayList<>(queryBucketIds.size());
		boolean cancelled = false;
		try {
			for (String bucketId : queryBucketIds) {
				QueryParams query = AlbumQueries.getAlbumQuery(bucketId);
				Cursor singleCursor = queryOne(contentResolver, query, cancellationSignal);
				if (singleCursor == null || singleCursor.isClosed()) {
					continue;
				}
				if (!singleCursor.moveToFirst() || singleCursor.getCount() <= 0) {
					singleCursor.close();
					continue;
				}
				// Without a valid bucket id, at most one row is exposed. Otherwise BucketIdCursor
				// reports query.albumId for column index 0.
				if (StringUtils.isEmpty(query.albumId)
						|| !IconStyles.isSpecialKey(query.albumId)) {
					cursors.add(new SingleRowCursor(singleCursor));
				} else {
					cursors.add(new BucketIdCursor(singleCursor,
							query.albumId, 0));
				}
			}
		} catch (androidx.core.os.OperationCanceledException e) {
			cancelled = true;
			throw e;
		} catch (Exception e) {
			Logger.logError("MediaRecordsLoader",
					"getSubCursors", "Unexpected problem", e);
			closeAll(cursors);
		} finally {
			if (cancelled) {
				closeAll(cursors);
			}
		}
		return cursors;
	}
	/**
	 * Adds each cursor under the bucket id of its first row unless that id is already present, in
	 * which case the newer cursor is closed. An error or cancellation closes and clears the whole
	 * map, including cursors added by earlier queries, and cancellation is rethrown to
	 * buildCursor.
	 */
	private static void addGroups(ContentResolver contentResolver,
										 List<String> queryBucketIds, Map<String, Cursor> cursors,
										 androidx.core.os.CancellationSignal cancellationSignal) {
		List<Cursor> queryCursors = null;
		boolean cancelled = false;
		try {
			queryCursors = queryGroups(contentResolver, queryBucketIds, cancellationSignal);
			if (queryCursors.isEmpty()) {
				return;
			}
			for (Cursor cursor : queryCursors) {
				if (cursor.isClosed()) {
					continue;
				}
				String bucketId = cursor.getString(cursor.getColumnIndexOrThrow("bucket_id"));
				if (!cursors.containsKey(bucketId)) {
					cursors.put(bucketId, cursor);
				} else {
					cursor.close();
				}
			}
		} catch (androidx.core.os.OperationCanceledException e) {
			cancelled = true;
			throw e;
		} catch (Exception e) {
			Logger.logError("MediaRecordsLoader",
					"addExternalGroups", "Unexpected problem.", e);
			closeAll(queryCursors);
			closeAndClear(cursors);
		} finally {
			if (cancelled) {
				closeAll(queryCursors);
				closeAndClear(cursors);
			}
		}
	}
	private static Cursor queryOne(ContentResolver contentResolver,
											  QueryParams query, androidx.core.os.CancellationSignal cancellationSignal) {
		try {
			// The cancellation signal lets the provider abort. OperationCanceledException propagates,
			// and any other error yields null.
			return androidx.core.content.ContentResolverCompat.query(contentResolver, query.uri,
					query.projection, query.selection, query.selectionArgs,
					query.order, cancellationSignal);
		} catch (androidx.core.os.OperationCanceledException e) {
			throw e;
		} catch (Exception e) {
			Logger.logError("MediaRecordsLoader", "query",
					"Unexpected problem. Query: " + query.toString(), e);
			return null;
		}
	}

	/**
	 * Skips cursors that are already closed and empties the list, so callers still holding it see
	 * no cursors.
	 */
	private static void closeAll(List<Cursor> cursors) {
		if (cursors == null) {
			return;
		}
		for (Cursor cursor : cursors) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		cursors.clear();
	}
	/**
	 * Returns true only when the map now owns the cursor, telling buildCursor not to close it.
	 * Either way the cursor reports at most one row; with a special album id the key is that id,
	 * and BucketIdCursor returns it from the bucket_id column.
	 */
	private static boolean addLocalGroup(Cursor cursor, String bucketIdValue,
												Map<String, Cursor> cursors) {
		try {
			int columnIndex =
					cursor.getColumnIndexOrThrow("bucket_id");
			if (StringUtils.isEmpty(bucketIdValue)
					|| !IconStyles.isSpecialKey(bucketIdValue)) {
				String bucketId =
						cursor.getString(columnIndex);
				if (!cursors.containsKey(bucketId)) {
					cursors.put(bucketId, new SingleRowCursor(cursor));
					return true;
				}
			} else {
				if (!cursors.containsKey(bucketIdValue)) {
					cursors.put(bucketIdValue,
							new BucketIdCursor(cursor, bucketIdValue,
									columnIndex));
					return true;
				}
			}
		} catch (Exception e) {
			Logger.logError("MediaRecordsLoader",
					"addLocalGroup", "Unexpected problem.", e);
		}
		return false;
	}
	private static void closeAndClear(Map<String, Cursor> cursors) {
		if (cursors == null) {
			return;
		}
		for (Map.Entry<String, Cursor> entry : cursors.entrySet()) {
			Cursor cursor = entry.getValue();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		cursors.clear();
	}
	/**
	 * Returns null when nothing was collected, which includes cancellation and unexpected errors
	 * because both clear the map; cancellation ends here and is not rethrown.
	 */
	private MergeCursor buildCursor(
			androidx.core.os.CancellationSignal cancellationSignal) {
		Map<String, Cursor> cursors = new LinkedHashMap<>();
		ContentResolver conResolver =
				getContext().getContentResolver();
		boolean cancelled =
				false;
		try {
			for (QueryParams query : queries) {
				Cursor singleCursor;
				singleCursor = queryOne(
						conResolver, query, cancellationSignal);
				if (singleCursor == null
						|| singleCursor.isClosed()) {
					continue;
				}
				if (!singleCursor.moveToFirst()
						|| singleCursor.getCount() <= 0) {
					singleCursor.close();
					continue;
				}
				boolean addedToCollection =
						false;
				if (query.externalBucketGroup) {
					// The ids are read before the cursor is closed; the per-bucket cursors from
					// addGroups take its place.
					List<String> bucketIds = readBucketIds(singleCursor, cancellationSignal);
					singleCursor.close();
					if (!bucketIds.isEmpty()) {
						addGroups(conResolver, bucketIds, cursors, cancellationSignal);
					}
				} else if (!StringUtils.isEmpty(query.albumId)) {
					addedToCollection = addLocalGroup(singleCursor,
							query.albumId, cursors);
				}
				// addedToCollection stays false for bucket-group queries, whose cursor is already
				// closed, and for cursors addLocalGroup declined, so the isClosed check avoids
				// closing twice.
				if (!addedToCollection && !singleCursor.isClosed()) {
					singleCursor.close();
				}
			}
		} catch (androidx.core.os.OperationCanceledException e) {
			cancelled = true;
		} catch (Exception e) {
			Logger.logError("MediaRecordsLoader", "buildCursor",
					"Unexpected problem.", e);
			closeAndClear(cursors);
		} finally {
			if (cancelled) {
				closeAndClear(cursors);
			}
		}
		if (cursors.isEmpty()) {
			return null;
		}
		// MergeCursor follows the map's insertion order: query order first, then bucket order
		// within a bucket group.
		Cursor[] resultCursors = new Cursor[cursors.size()];
		cursors.values().toArray(resultCursors);
		return new MergeCursor(resultCursors);
	}

	/**
	 * Closes the cursor of the previous result once a different result is delivered.
	 */
	@Override
	public void deliverResult(getMemoryBlock.CursorHolder newResult){
		// After a reset nothing is kept, so the incoming cursor is closed at once.
		if (isReset()) {
			if (newResult != null) {
				Cursor result = newResult.getCursor();
				if (result != null) {
					result.close();
				}
			}
			return;
		}

		getMemoryBlock.CursorHolder oldResult = lastResult;
		lastResult = newResult;
		// The result is cached even while the loader is stopped, so onStartLoading can deliver it
		// later.
		if (isStarted()) {
			super.deliverResult(newResult);
		}

		if (oldResult != null) {
			Cursor oldCursor = oldResult.getCursor();
			// Comparing cursors stops a redelivery of the same holder, as onStartLoading does,
			// from closing the cursor the receiver is still using.
			if (oldCursor != null
					&& oldCursor != (newResult == null ? null : newResult.getCursor())
					&& !oldCursor.isClosed()) {
				oldResult.close();
			}
		}
	}

	@Override
	public void onCanceled(getMemoryBlock.CursorHolder result) {
		// A canceled load's result comes here instead of to deliverResult, so its cursor is closed
		// here.
		if (result != null) {
			result.close();
		}
	}

	@Override
	protected void onStartLoading(){
		// A cached result is handed out at once; a fresh load follows only when the content
		// changed or nothing is cached.
		if (lastResult != null) {
			deliverResult(lastResult);
		}

		if (takeContentChanged() || lastResult == null) {
			forceLoad();
		}
		String.valueOf(getId());
	}

	@Override
	protected void onReset(){
		// Stopping cancels any running load before the cached result is released.
		super.onReset();

		onStopLoading();

		if (lastResult != null) {
			lastResult.release();
		}
		lastResult = null;

		String.valueOf(getId());
	}

	@Override
	protected void onStopLoading(){
		cancelLoad();

		String.valueOf(getId());
	}

	@Override
	public getMemoryBlock.CursorHolder loadInBackground() {
		LogMessage logMessage =
				new LogMessage("MediaRecordsLoader",
						"loadInBackground. Id: ", String.valueOf(getId()));

		// Checking the canceled flag and creating the signal under one lock means a cancel is
		// either seen here or finds the signal set and cancels it.
		synchronized (this) {
			if (isLoadInBackgroundCanceled()) {
				// loading was canceled before this call started
				throw new androidx.core.os.OperationCanceledException("Data loading signaled to cancel.");
			}
			cancellationSignal = new androidx.core.os.CancellationSignal();
		}
		try {
			// MAX_PRIORITY - 2 is 8, above the default priority of 5.
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY - 2);

			Cursor cursor =
					buildCursor(cancellationSignal);
			logMessage.append("Obtained data cursor");
			if (cursor != null) {
				try {
					synchronized (this) {
						if (cancellationSignal.isCanceled()) {
							// loading was canceled meanwhile
							cursor.close();
							return null;
						}
					}
					return new getMemoryBlock.CursorHolder(cursor);
				} catch (Exception ex) {
					cursor.close();
					throw ex;
				}
			}
			return null;
		} finally {
			synchronized (this) {
				// Clearing the signal makes a later cancelLoadInBackground do nothing for this
				// finished load.
				cancellationSignal = null;
			}
			logMessage.finish();
		}
	}

	@Override
	public void cancelLoadInBackground(){
		super.cancelLoadInBackground();
		synchronized (this) {
			if (cancellationSignal != null) {
				cancellationSignal.cancel();
			}
		}
	}

	@Override
	public String toString() {
		// One line per query, each ending in a newline; an empty query list gives an empty string.
		StringBuilder res = new StringBuilder();
		for (QueryParams query : queries) {
			res.append(query.toString()).append('\n');
		}
		return res.toString();
	}
}
