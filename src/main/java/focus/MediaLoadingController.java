/*
 * Runs two loaders on the activity's LoaderManager, one with id 1 and one with id 2, and routes
 * their callbacks to the controller: MediaQuery results and loader resets go to applyState, and
 * cursor holders go to setCursorData. A media store watcher, started in startLoading and stopped
 * in stopLoading, reloads them when content changes. The controller's current source picks which
 * loader initOrRestartLoader drives, and this class answers the loaders' queries for the intent
 * Uri, the chosen bucket and the supported formats.
 */
package focus;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;

import base.AppContextHolder;

@SuppressWarnings("FieldCanBeLocal")
public final class MediaLoadingController implements
        onClick.AlbumRecordsLoaderManager.Callbacks,
        State.MediaRecordsLoaderManager.MediaRecordsHost,
        TallaRex.MediaStoreWatcher.MediaStoreListener {

    private final onClick.AlbumRecordsLoaderManager listLoader;
    private final State.MediaRecordsLoaderManager stateLoader;
    private final AppContextHolder context;
    private final MediaViewerController screen;
    private TallaRex.MediaStoreWatcher mediaStoreWatcher;

    MediaLoadingController(@NonNull MediaViewerController activity) {
        screen = activity;
        context = screen.activity.getAppContextHolder();
        mediaStoreWatcher = null;

        final LoaderManager manager = LoaderManager.getInstance(screen.activity);

        stateLoader = new State.MediaRecordsLoaderManager(context, 1,
                manager, screen.activity, this);

        listLoader = new onClick.AlbumRecordsLoaderManager(context, 2, manager, this);
    }

    @Override
    public Uri getUri() {
        // The intent's Uri is handed out once: it is cleared after reading, so later calls return
        // null until setIntentData puts one back.
        final Intent intent = screen.activity.getIntent();
        if (intent == null) {
            return null;
        }

        final Uri imageUri = intent.getData();
        intent.setData(null);
        return imageUri;
    }

    @Override
    public void onLoaderReset() {
        screen.applyState(null);
    }

    /**
     * Both loaders are destroyed first, so loading starts afresh with no stale results; both are
     * then resumed from a previous stop and loaded, and the watcher reloads them on changes. The
     * watcher is created once and reused.
     */
    public void startLoading() {
        listLoader.destroy();
        stateLoader.destroy();

        if (mediaStoreWatcher == null) {
            mediaStoreWatcher = new TallaRex.MediaStoreWatcher(context);
        }
        mediaStoreWatcher.start(this);
        listLoader.restart();
        stateLoader.resume();
    }

    @Override
    public void reset() {
    }

    @Override
    public void deliverResult(@NonNull aUx.MediaQuery result) {
        screen.applyState(result);
    }

    void initOrRestartLoader() {
        // Source 1 (the album list) reuses the list loader if one exists. Any other source
        // restarts the records loader, discarding its previous result.
        if (screen.getCurrentSource() == 1) {
            listLoader.initLoader();
        } else {
            stateLoader.restartLoader();
        }
    }

    void setIntentData(@NonNull Uri uri) {
        Intent intent = screen.activity.getIntent();
        if (intent != null) {
            intent.setData(uri);
        }
    }

    public void stopLoading() {
        // The watcher only exists after the first startLoading, so stopping before that skips it.
        if (mediaStoreWatcher != null) {
            mediaStoreWatcher.stop();
        }
        listLoader.markStopped();
        stateLoader.pause();
    }

    @Override
    public void onDataLoaded(getMemoryBlock.CursorHolder wrapper) {
        screen.setCursorData(wrapper);
    }

    @Override
    public getMemoryBlock.MediaItem2 getBucket() {
        return screen.getMediaSourceInfo();
    }

    @Override
    public media.MediaTypes.MediaType[] getSections() {
        return MediaViewerController.getSupportedFormats();
    }

    public void restartLoading() {
        // Unlike startLoading, nothing is destroyed first and the watcher is left as it is.
        listLoader.restart();
        stateLoader.resume();
    }

    @Override
    public void clear() {
        screen.setCursorData(null);
    }

    @Override
    public void onMediaChanged(int type) {
        // Type 0 restarts the records loader and then also refreshes the list loader; type 1
        // refreshes only the list loader; any other type throws.
        if (type == 0) {
            stateLoader.restartLoader();
        } else if (type != 1) {
            throw new UnsupportedOperationException("Unhandled content change type: " + type);
        }
        listLoader.initLoader();
    }
}
