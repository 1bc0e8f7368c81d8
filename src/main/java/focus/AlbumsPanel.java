/*
 * Drives the albums screen: it finds the albums list and its toolbar inside the controller's
 * container, attaches an album adapter that reports picks back to this panel, and keeps the list's
 * scroll state in step with the session's picker state. Picking an album stores it on the session
 * and switches the controller to media source 2, and the end of a fast-scroller drag re-expands
 * the app bar. Loaded cursors reach the adapter through onCursorLoaded, and release detaches the
 * adapter before releasing the controller.
 */
package focus;

import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.widget.fast_scroller.FastScroller;
import app.gallery.widget.list.albums.ListMediaAlbums;
import app.gallery.widget.toolbars.FixedAppBarLayoutBehavior;

import com.google.android.material.appbar.AppBarLayout;
import com.elnedor.cp.R;

final class AlbumsPanel implements FastScroller.OnDragEndListener, ReadString.BlockListener {

    private final MediaViewerController screen;
    private final View albumsView;
    private final Toolbar toolbar;
    private final AppBarLayout appBar;
    private final ListMediaAlbums albumsList;
    private final paramString2.AlbumAdapter adapter;
    private final RecyclerView.LayoutManager layoutManager;

    AlbumsPanel(@NonNull MediaViewerController activity) {
        screen = activity;
        final View root = screen.container;

        albumsView = ViewCompat.requireViewById(root, R.id.gallery_albums_holder);
        albumsList = ViewCompat.requireViewById(albumsView, R.id.gallery_albums);

        // The list must already have a layout manager, since its scroll state is what gets saved
        // and restored; a missing one fails here with IllegalStateException.
        RecyclerView.LayoutManager manager = albumsList.getLayoutManager();
        if (manager == null) {
            throw new IllegalStateException("Albums layout manager not set.");
        }
        layoutManager = manager;
        adapter = new paramString2.AlbumAdapter(screen.activity, this);

        albumsList.setAdapter(adapter);
        appBar = ViewCompat.requireViewById(albumsView, R.id.gallery_albums_toolbar_holder);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        // The cast assumes the app bar's parent is a CoordinatorLayout; any other parent gives a
        // ClassCastException.
        layoutParams.setBehavior(new FixedAppBarLayoutBehavior(screen.container.getContext(), null));

        // Toolbar.
        int color = ResourcesCompat.getColor(screen.container.getResources(),
                R.color.gallery_toolbar_accent_artifact, null);
        toolbar = ViewCompat.requireViewById(albumsView, R.id.toolbar_albums);
        toolbar.setTitle(R.string.gallery_albums);
        toolbar.setTitleTextColor(color);
        toolbar.setNavigationIcon(R.drawable.ic_close);

        setupNavigation();
    }

    private void onCloseClicked(View v) {
        screen.activity.finish();
    }

    private void setupNavigation() {
        toolbar.setNavigationOnClickListener(this::onCloseClicked);
    }

    void putAlbumsState(@NonNull Intent intent) {
        Shutter.PickerState.putAlbumsState(intent, layoutManager);
    }

    void updateEmptyState() {
        // With no albums the saved state is not applied, as there is nothing to position, and
        // nested scrolling is turned off so an empty list does not move the app bar.
        boolean visible = adapter.getItemCount() > 0;
        if (visible) {
            Parcelable state = screen.session.pickerState.getAlbumsState();
            layoutManager.onRestoreInstanceState(state);
        }
        albumsList.setNestedScrollingEnabled(visible);
    }

    void show() {
        albumsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBlockChanged(@NonNull getMemoryBlock.MediaItem2 item) {
        // The album is selected before its media are shown.
        screen.session.itemState.setMediaItem(item);
        // Source 2 is not the album list source 1, so when initOrRestartLoader next runs it takes
        // the records-loader branch.
        screen.setMediaSource(2);
    }

    void hide() {
        albumsView.setVisibility(View.GONE);
    }

    void expandAppBar() {
        // Expands with animation; it runs when a fast-scroller drag ends, so the toolbar returns
        // after a long jump.
        appBar.setExpanded(true, true);
    }

    @Override
    public void onDragEnd() {
        expandAppBar();
    }

    void restoreLayoutState() {
        // Saved only while there are albums, as updateEmptyState restores only then: an emptied
        // list (loaders restarted) keeps the state read back from the intent.
        if (adapter.getItemCount() > 0) {
            screen.session.pickerState.saveAlbumsState(layoutManager);
        }
    }

    void onCursorLoaded(@Nullable getMemoryBlock.CursorHolder wrapper) {
        Cursor cursor;
        // A null or empty holder still hands the adapter a MediaCursor, wrapping a null cursor, so
        // the adapter always gets a wrapper.
        if (wrapper == null || wrapper.isEmpty()) {
            cursor = null;
        } else {
            cursor = wrapper.getCursor();
        }
        Parcel.MediaCursor mediaCursor = new Parcel.MediaCursor(cursor);
        adapter.setCursor(mediaCursor);
    }

    void release() {
        // The adapter is detached first, before the controller itself is released.
        albumsList.setAdapter(null);
        screen.release();
    }
}
