package focus;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.gallery.GalleryActivity;

import base.AppContextHolder;

import get.CutoutHelper;

import paramString2.GalleryAdapter;

import viewer.GalleryPagerAdapter;

/**
 * Coordinates the viewer, toolbar, seek controller, panel, source strip and loading controller.
 * The current source lives in session.itemState.index, and setMediaSource accepts only 0, 1 and
 * 2.
 */
public final class MediaViewerController implements Shutter.PickerState.ResumeCallback, get.DeletePanel.DeleteListener, Shutter.SelectionManager.EnabledListener, ReadString.MediaClickListener {
	final AppContextHolder context;
	public final GalleryActivity activity;
	public final ViewGroup container;
	public final MediaLoadingController loadingController;

	public final Shutter.ShutterModel session;
	public final GridController toolbar;
	public final MediaViewerPanel viewerPanel;
	final GalleryAdapter mediaSource;
	final GalleryPagerAdapter pagerAdapter;
	private final AlbumsPanel seekController;
	private final Shutter.TabsController manager;

	final boolean resumed;
	private boolean uriSet;
	boolean isFirstRun = true;
	final boolean startFullscreen;

	/**
	 * The session is built first because the info loader is given session.selection. One
	 * ControlsLink is shared by the info loader and the toolbar.
	 */
	public MediaViewerController(GalleryActivity activity, ViewGroup locationLayout, boolean autoHideNavigation, boolean isSeeking) {
		this.context = activity.getAppContextHolder();
		this.activity = activity;
		this.container = locationLayout;
		this.startFullscreen = autoHideNavigation;
		this.resumed = false;

		this.session = new Shutter.ShutterModel(activity, locationLayout, isSeeking, this, this);
		this.session.selection.addListener(this);

		// Shared by the info loader and the toolbar controller.
		ControlsLink link = new ControlsLink(this);

		this.mediaSource = new GalleryAdapter(activity, this.session.selection, link);

		this.manager = new Shutter.TabsController(this);

		this.seekController = new AlbumsPanel(this);

		// Built before the viewer panel, which binds it to its pager; page taps come back here.
		this.pagerAdapter = new GalleryPagerAdapter(activity, this);

		this.toolbar = new GridController(this, link);

		this.viewerPanel = new MediaViewerPanel(this, isSeeking);

		this.loadingController = new MediaLoadingController(this);
	}

	private void applyIntentExtras(Intent intent) {
		Shutter.PickerState.putMediaSource(intent, getCurrentSource());
		Shutter.PickerState.putDefaultToPreview(intent, this.viewerPanel.exitOnBack);
		this.seekController.putAlbumsState(intent);
		this.toolbar.applyResult(intent);
		this.viewerPanel.putPagerState(intent);
	}

	private void resetState() {
		this.toolbar.refreshAll();
		this.session.pickerState.onResume();
		updateStatus();
	}

	/**
	 * Does nothing when the activity has no window yet.
	 */
	private void setStatusBarVisible(boolean visible) {
		Window window = this.activity.getWindow();
		if (window != null) {
			if (visible) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	private void reset() {
		// Clear the current media information.
		applyState(null);

		this.toolbar.clearGridSelection();
	}

	private void prepareSource(int source) {
		// Source 1 shows the seek controller; every other source shows the toolbar instead. The
		// strip follows itemState.isDisabled().
		setStatusBarVisible(true);

		CutoutHelper.setSystemUiVisible(this.activity, true);

		this.viewerPanel.hide();

		if (this.session.itemState.isDisabled()) {
			this.manager.show();
		} else {
			this.manager.hide();
		}

		if (source == 1) {
			this.toolbar.hideGrid();
			this.seekController.show();
		} else {
			this.seekController.hide();
			this.toolbar.show();
		}
	}

	static media.MediaTypes.MediaType[] getSupportedFormats() {
		return GridController.getEmptySelection();
	}

	private void syncControllers() {
		this.seekController.updateEmptyState();
		this.toolbar.restoreScrollState();
		this.viewerPanel.restoreScrollPosition();
	}

	private void updateStatus() {
		// This reduces to isEmpty() || !viewerPanel.canExit(). Exit-on-back survives only when
		// isEmpty() is false and canExit() is true. Clearing it also drops uriSet and re-stores the
		// shared values.
		if (this.viewerPanel.exitOnBack) {
			boolean clearExitOnBack = (!this.mediaSource.isEmpty() && !this.viewerPanel.canExit()) || this.mediaSource.isEmpty();

			if (clearExitOnBack) {
				this.viewerPanel.exitOnBack = false;
				this.uriSet = false;
				resume();
			}
		}

		// A freshly loaded URI forces the chrome once, and uriSet is cleared right after. When
		// isEmpty() is true, the chrome is never shown.
		if ((this.viewerPanel.isVisible() || this.viewerPanel.exitOnBack || this.uriSet) && !this.mediaSource.isEmpty()) {
			showChrome();
			this.uriSet = false;
		} else {
			prepareSource(getCurrentSource());
		}

		// Actions are re-enabled on both paths.
		this.toolbar.setActionsEnabled(true);
		this.viewerPanel.setActionsEnabled(true);
	}

	/**
	 * The current source and exit flag are handed to the reader, and the values it yields are
	 * copied back into itemState and the panel before the controllers resync.
	 */
	public void handleIntent(Intent intent) {
		// Get common parameters.
		this.session.pickerState.restoreState(intent, getCurrentSource(), this.viewerPanel.exitOnBack);

		// Sync controls.
		this.session.itemState.index = this.session.pickerState.getMediaSource();
		this.viewerPanel.exitOnBack = this.session.pickerState.isDefaultToPreview();

		// Synchronize controllers.
		syncControllers();
	}

	/**
	 * Null information dismisses the viewer. A negative position leaves the panel and toolbar
	 * position untouched.
	 */
	void applyState(aUx.MediaQuery information) {
		// Clean states.
		this.toolbar.clearAdapter();
		resume();

		this.mediaSource.setState(information);
		// The pager pages over the same snapshot; null or empty empties it.
		this.pagerAdapter.setCursor(information == null || information.isEmpty() ? null : new Parcel.MediaCursor(information.getCursor()));

		syncControllers();

		if (information == null) {
			dismiss();

		} else {
			this.toolbar.resetAdapter();

			if (information.position >= 0) {
				this.viewerPanel.showPage(information.position);
				resume();

				if (!this.viewerPanel.isVisible() && getCurrentSource() == 0) {
					this.toolbar.scrollToItem(information.position);
				}
			}
		}

		// The status is refreshed only when not on source 1; setSourceInfo does the opposite.
		if (getCurrentSource() != 1) {
			updateStatus();
			resume();
		}

		// Runs once per controller. Null or empty information switches to source 1.
		if (this.isFirstRun) {
			this.isFirstRun = false;

			if ((information == null || information.isEmpty())) {
				setMediaSource(1);
			}
		}

		this.manager.selectMediaSource(getCurrentSource());

		// resetAndPlay re-enters applyState(null) through reset(), and the null argument keeps
		// this branch from firing again.
		if (!this.session.itemState.isDisabled() && information != null && information.isEmpty()) {
			resetAndPlay();
		}
	}

	public void dismiss() {
		this.session.selection.clear();
	}

	void resetAndPlay() {
		reset();
		setMediaSource(1);
	}

	/**
	 * A new URI restarts at position 0 and sets uriSet, so the next updateStatus shows the chrome.
	 * The same source only reloads; a different source switches first.
	 */
	public void handleResult(Intent intent, int source, Uri uri) {
		Shutter.PickerState.putMediaSource(intent, source);

		// Clear state.
		resetState();

		// New URI, set new position to start.
		if (uri != null) {
			this.viewerPanel.showPage(0);

			this.uriSet = true;

			this.loadingController.setIntentData(uri);
		}

		if (getCurrentSource() == source) {
			this.loadingController.initOrRestartLoader();
		} else {
			setMediaSource(source);
		}
	}

	void updateSeekPosition(int position) {
		this.toolbar.scrollToItem(position);
	}

	public void enableActions() {
		this.toolbar.setActionsEnabled(true);
		this.viewerPanel.setActionsEnabled(true);
	}

	public void restartPlayback() {
		this.viewerPanel.hide();
		this.viewerPanel.showPage(0);
		this.toolbar.scrollToTop();
	}

	/**
	 * The index is stored before the branches, so reset() and prepareSource() already see the new
	 * source.
	 */
	public void setMediaSource(int source) {
		dismiss();
		this.session.deleteController.clear();
		this.session.pickerState.onResume();
		this.session.itemState.index = source;

		// Unlike sources 0 and 2, source 1 does not trigger loadingController.initOrRestartLoader().
		if (source == 1) {
			this.session.itemState.setMediaItem(null);

			// Reset.
			reset();

			this.manager.selectMediaSource(1);
			prepareSource(1);
		} else if (source == 0) {
			this.session.itemState.setMediaItem(null);

			this.toolbar.scrollToTop();
			this.seekController.expandAppBar();

			this.manager.selectMediaSource(0);
			prepareSource(0);

			this.loadingController.initOrRestartLoader();
		} else if (source == 2) {
			this.toolbar.scrollToTop();

			reset();
			prepareSource(2);
			this.loadingController.initOrRestartLoader();
		} else {
			throw new UnsupportedOperationException("Media source not handled: " + source);
		}
	}

	int getSelectedCount() {
		return this.session.selection.getSelectedCount();
	}

	public void release() {
		resetState();
		this.viewerPanel.onDestroy();
		this.session.deleteController.clear();

		// After resetting, the current source and exit flag are written back into the activity's
		// intent.
		applyIntentExtras(this.activity.getIntent());
	}

	@Override
	public void onEnabledChanged(boolean showOverlays) {
		this.toolbar.refreshAll();
	}

	/**
	 * FLAG_FULLSCREEN is added here, so the status bar is hidden while the chrome is up.
	 */
	void showChrome() {
		setStatusBarVisible(false);

		this.seekController.hide();
		this.toolbar.hideGrid();

		this.manager.hide();

		this.viewerPanel.show();
	}

	/**
	 * The deleted items leave the selection.
	 */
	@Override
	public void onDeleteConfirmed() {
		dismiss();
		resetState();
	}

	public int getCurrentSource() {
		return this.session.itemState.index;
	}

	@Override
	public void onResult(int resultCode) {
		// Result code 2 re-reads the status, 1 resets, and any other code is ignored.
		if (resultCode == 2) {
			this.session.pickerState.onResume();
			updateStatus();

		} else if (resultCode == 1) {
			resetState();
		}
	}

	getMemoryBlock.MediaItem2 getMediaSourceInfo() {
		return this.session.itemState.getMediaItem();
	}

	public void onResume() {
		this.loadingController.initOrRestartLoader();
		this.seekController.updateEmptyState();
		this.toolbar.refreshGrid();
		this.viewerPanel.restoreState();

		this.mediaSource.setState(null);
	}

	/**
	 * Order matters: the pager is closed first, then the panel, then the toolbar. While exitOnBack
	 * is set, the panel is skipped. Returning false leaves the back press to the caller.
	 */
	public boolean handleBack() {
		// Hide menus and return immediately when necessary.
		if (this.session.deleteController.isShowing()) {
			this.session.deleteController.clear();
			return true;
		}

		if (this.viewerPanel.isVisible() && !this.viewerPanel.exitOnBack) {
			this.viewerPanel.hide();
			return true;

		} else if (this.toolbar.handleBackPress()) {
			return true;
		}

		return false;
	}

	boolean isSelectionMode() {
		return !this.session.selection.isEmpty();
	}

	public boolean isExitOnBack() {
		return this.viewerPanel.exitOnBack;
	}

	boolean canDelete() {
		int selectedCount = getSelectedCount();
		// On API 29, one selected item or a selection without unreadable entries allows deletion;
		// on other levels any selection does.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
			return selectedCount == 1 || (selectedCount >= 1 && !this.session.selection.hasPendingEntries());
		} else {
			return selectedCount >= 1;
		}
	}

	void restartWithSource() {
		reset();
		// Picks only source 0 or 2, never 1.
		setMediaSource(this.session.itemState.isDisabled() ? 0 : 2);
	}

	void setCursorData(getMemoryBlock.CursorHolder info) {
		resume();
		this.seekController.onCursorLoaded(info);
		syncControllers();

		// The status is refreshed only on source 1 here.
		if (getCurrentSource() == 1) {
			updateStatus();
			resume();
		}

		this.manager.selectMediaSource(getCurrentSource());
	}

	@Override
	public void resume() {
		// Pre-store common values.
		this.session.pickerState.setMediaSource(getCurrentSource());
		this.session.pickerState.setDefaultToPreview(this.viewerPanel.exitOnBack);

		// Sub-controllers.
		this.seekController.restoreLayoutState();
		this.toolbar.saveLayoutState();
		this.viewerPanel.saveViewState();
	}

	public void showControls() {
		this.toolbar.show();
	}

	/**
	 * Loads the current source and the album list, and starts watching the media store.
	 */
	public void start() {
		this.loadingController.startLoading();
	}

	/**
	 * Closes the info popup and stops watching the media store.
	 */
	public void destroy() {
		this.viewerPanel.onDestroy();
		this.loadingController.stopLoading();
	}

	/**
	 * The grid's column count follows the screen size.
	 */
	public void onConfigChanged() {
		this.toolbar.refreshGrid();
	}

	void updateTexture() {
		updateStatus();
	}

	/**
	 * A tap on a viewer page shows or hides the bars.
	 */
	@Override
	public void onMediaClick(ReadString.MediaPage page) {
		this.viewerPanel.setBarsVisible(!CutoutHelper.isSystemUiVisible(this.activity), true);
	}
}
