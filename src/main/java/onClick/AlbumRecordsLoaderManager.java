/*
 * Drives a MediaRecordsLoader through an androidx LoaderManager under a fixed loader id.
 * initLoader resets the callbacks and restarts the loader with this object as its callbacks.
 * onCreateLoader then builds a loader over AlbumQueries.getAlbumQueries(), and onLoadFinished
 * passes each result on. markStopped makes later results be ignored until restart clears the flag.
 */
package onClick;

import android.os.Bundle;

import java.util.List;

import base.AppContextHolder;
import app.log.LogMessage;
import ui.AlbumQueries;
import ui.QueryParams;

/**
 * Keeps one album records loader and forwards its results to {@link Callbacks}.
 */
public final class AlbumRecordsLoaderManager
		implements androidx.loader.app.LoaderManager.LoaderCallbacks<getMemoryBlock.CursorHolder> {
	private final AppContextHolder context;
	private final int loaderId;
	private final androidx.loader.app.LoaderManager loaderManager;
	private final Callbacks callbacks;
	/**
	 * Set by markStopped and cleared by restart; while it is set, finished loads are dropped.
	 */
	private boolean stopped;
	public AlbumRecordsLoaderManager(AppContextHolder context, int loaderId,
													androidx.loader.app.LoaderManager loaderManager, Callbacks callbacks) {
		this.context = context;
		this.loaderId = loaderId;
		this.loaderManager = loaderManager;
		this.callbacks = callbacks;
	}
	private MediaRecordsLoader createLoader() {
		List<QueryParams> queries = AlbumQueries.getAlbumQueries();
		return new MediaRecordsLoader(context, queries);
	}

	public void restart() {
		stopped = false;
		initLoader();
	}

	public void markStopped() {
		stopped = true;
	}
	@Override
	public androidx.loader.content.Loader<getMemoryBlock.CursorHolder> onCreateLoader(
			int id, Bundle args) {
		LogMessage logMessage =
				new LogMessage("AlbumRecordsLoaderManager",
						"onCreateLoader");

		MediaRecordsLoader loader =
				createLoader();

		logMessage.finish();
		return loader;
	}

	@Override
	public void onLoadFinished(androidx.loader.content.Loader<getMemoryBlock.CursorHolder> loader,
					   getMemoryBlock.CursorHolder data) {
		if (stopped) {
			return;
		}
		String.valueOf(loader.getId());
		callbacks.onDataLoaded(data);
	}

	/**
	 * Resets the callbacks and starts the managed loader.
	 */
	public void initLoader() {
		callbacks.reset();
		// restartLoader discards any existing loader under loaderId and creates a new one, so each
		// call starts a fresh load.
		loaderManager.restartLoader(loaderId, null, this);
	}
	/**
	 * Destroys managed loader.
	 */
	public void destroy() {
		loaderManager.destroyLoader(loaderId);
	}
	@Override
	public void onLoaderReset(androidx.loader.content.Loader<getMemoryBlock.CursorHolder> loader) {
		// Called when the loader's data is no longer valid, letting the callbacks drop what they
		// hold.
		callbacks.clear();
	}

	public interface Callbacks {
		void onDataLoaded(getMemoryBlock.CursorHolder result);
		void reset();
		void clear();
	}
}
