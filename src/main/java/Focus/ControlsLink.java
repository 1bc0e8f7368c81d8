package focus;

/**
 * Link between the gallery screen and its grid: the grid adapter asks it about selection, and it
 * runs once the grid view is set up.
 */
final class ControlsLink implements ReadString.GridListener, Runnable {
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
     * Posted by the grid after its construction: the saved scroll position is applied once the
     * grid is laid out.
     */
    @Override
    public void run() {
        screen.toolbar.restoreScrollState();
    }
}
