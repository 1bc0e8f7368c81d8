package focus;

import androidx.annotation.NonNull;

import app.gallery.widget.list.grid.ListMediaGrid;

/**
 * Link between the gallery screen and its grid: the grid adapter asks it about selection, its
 * cells report taps and selection changes to it, and it runs once the grid view is set up.
 */
final class ControlsLink implements ReadString.GridListener, ListMediaGrid.SelectionCallback, Runnable {
    private final MediaViewerController screen;

    ControlsLink(MediaViewerController screen) {
        this.screen = screen;
    }

    @Override
    public boolean isSelectionEnabled() {
        return screen.isSelectionMode();
    }

    /**
     * Grid cells may drop their graphics while the full-screen viewer covers the grid.
     */
    @Override
    public boolean getMelriTor() {
        return screen.viewerPanel.isVisible();
    }

    /**
     * The viewer opens on the tapped item's page; an id the pager cannot place falls back to the
     * first page.
     */
    @Override
    public void onItemClick(@NonNull aUx.MediaItem item) {
        if (screen.viewerPanel.isVisible()) {
            return;
        }
        int position = screen.mediaSource.getPositionForId(item.id);
        screen.viewerPanel.showPage(position == -1 ? 0 : position);
        screen.showChrome();
    }

    /**
     * A drag that follows the long tap selects the range from this position.
     */
    @Override
    public void onItemLongClick(int position) {
        screen.toolbar.startDragSelect(position);
    }

    @Override
    public void onSelectionChanged() {
        screen.toolbar.refreshAll();
    }

    @Override
    public void onItemSelectionChanged(@NonNull aUx.MediaItem item, boolean selected) {
        if (selected) {
            screen.session.selection.add(item);
        } else {
            screen.session.selection.removeItem(item);
        }
    }

    @Override
    public void onSelectionsFinished() {
        screen.toolbar.refreshAll();
    }

    /**
     * Posted by the grid after its construction: the saved scroll position is applied once the
     * grid is laid out.
     */
    @Override
    public void run() {
        screen.toolbar.restoreScrollState();
    }
}
