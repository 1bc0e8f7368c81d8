/*
 * Connects a host screen to a LoaderManager that runs a MediaRecordsLoader under one loader id.
 * onCreateLoader builds the query from the host's URI, sections and bucket. Results and resets are
 * passed back to the host. A paused flag blocks both restarts and deliveries until resume clears
 * it and restarts.
 */
package State;

import aUx.MediaQuery;

import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import getMemoryBlock.MediaItem2;

import base.AppContextHolder;

import app.log.LogMessage;

import IsfinaL.StringUtils;

public final class MediaRecordsLoaderManager implements LoaderManager.LoaderCallbacks<MediaQuery> {
    private final LoaderManager                   loaderManager;
    private final int                      loaderId;
    private final AppContextHolder                appComponent;
    private final base.AbsBaseActivity settings;
    private final MediaRecordsHost             host;

    /**
     * While true, finished loads are dropped and restartLoader does nothing.
     */
    private boolean paused;

    public MediaRecordsLoaderManager(AppContextHolder appComponent, int loaderId, LoaderManager loaderManager, base.AbsBaseActivity settings, MediaRecordsHost host) {
        this.appComponent = appComponent;
        this.loaderId     = loaderId;
        this.loaderManager = loaderManager;
        this.settings      = settings;
        this.host          = host;
    }

    private MediaRecordsLoader createLoader() {
        Uri uri    = host.getUri();
        media.MediaTypes.MediaType[] sections = host.getSections();

        MediaItem2 bucket = host.getBucket();

        String bucketId;
        // Falls back to the "all" bucket when there is no bucket, when its id is empty or when its
        // id is "loc".
        if (bucket != null && !StringUtils.isEmpty(bucket.bucketId) && !bucket.bucketId.equals("loc")) {
            bucketId = bucket.bucketId;
        } else {
            bucketId = "all";
        }

        ui.QueryParams queryOptions = ui.MediaQueries.buildQuery(bucketId, sections);

        return new MediaRecordsLoader(appComponent, queryOptions, uri);
    }

    public void resume() {
        this.paused = false;
        // Restarting after clearing the flag picks up host changes made while paused.
        restartLoader();
    }

    public void pause() {
        this.paused = true;
    }

    @Override
    public androidx.loader.content.Loader<MediaQuery> onCreateLoader(int id, Bundle args) {
        LogMessage logMessage = new LogMessage("MediaRecordsLoaderManager", "onCreateLoader");
        MediaRecordsLoader loader = createLoader();
        logMessage.finish();
        return loader;
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<MediaQuery> loader, MediaQuery data) {
        // A result finished while paused is not passed on. It stays cached in the loader for a
        // later redelivery.
        if (this.paused) {
            return;
        }
        String.valueOf(loader.getId());
        host.deliverResult(data);
    }

    public void restartLoader() {
        if (this.paused) {
            return;
        }
        // The host clears its state before the new loader replaces the old one.
        host.reset();
        this.loaderManager.restartLoader(this.loaderId, null, this);
    }

    public void destroy() {
        this.loaderManager.destroyLoader(this.loaderId);
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<MediaQuery> loader) {
        this.host.onLoaderReset();
    }

    /**
     * Supplies the query inputs and receives results and resets.
     */
    public interface MediaRecordsHost {
        Uri            getUri();
        media.MediaTypes.MediaType[] getSections();
        MediaItem2 getBucket();
        void           reset();
        void           deliverResult(MediaQuery cursor);
        void           onLoaderReset();
    }
}
