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

import loader.MediaInfoLoader;

/**
 * Coordinates the viewer, toolbar, seek controller, panel, source strip and loading controller.
 * The current source lives in viewer.sourceState.index, and setMediaSource accepts only 0, 1 and
 * 2.
 */
public final class MediaViewerController implements Shutter.PickerState.ResumeCallback, get.DeletePanel.DeleteListener, Shutter.SelectionManager.EnabledListener {
	final AppContextHolder context;
	public final GalleryActivity activity;
	public final ViewGroup container;
	public final MediaLoadingController loadingController;

	public final Shutter.ShutterModel viewer;
	public final ToolbarController toolbar;
	public final MediaViewerPanel viewerPanel;
	final MediaInfoLoader cursorHolder;
	private final SeekController seekController;
	private final Shutter.TabsController manager;

	final boolean resumed;
	private boolean uriSet;
	private boolean isFirstRun = true;
	final boolean startFullscreen;

	/**
	 * The viewer is built first because the info loader is given viewer.getSuperclass. One
	 * ControlsLink is shared by the info loader and the toolbar.
	 */
	public MediaViewerController(GalleryActivity activity, ViewGroup locationLayout, boolean autoHideNavigation, boolean isSeeking) {
		this.context = activity.getAppContextHolder();
		this.activity = activity;
		this.container = locationLayout;
		this.startFullscreen = autoHideNavigation;
		this.resumed = false;

		this.viewer = new Shutter.ShutterModel(activity, locationLayout, isSeeking, this, this);
		this.viewer.getSuperclass.setListener(this);

		// Shared by the info loader and the toolbar controller.
		ControlsLink link = new ControlsLink(this);

		this.cursorHolder = new MediaInfoLoader(activity, this.viewer.getSuperclass, link);

		this.manager = new Shutter.TabsController(this);

		this.seekController = new SeekController(this);

		this.toolbar = new ToolbarController(this, link);

		this.viewerPanel = new MediaViewerPanel(this, isSeeking);

		this.loadingController = new MediaLoadingController(this);
	}

	private void applyIntentExtras(Intent intent) {
		Shutter.PickerState.putMediaSource(intent, getCurrentSource());
		Shutter.PickerState.Cancel(intent, this.viewerPanel.exitOnBack);
		this.seekController.Cancel(intent);
		this.toolbar.onResume(intent);
		this.viewerPanel.readIntent(intent);
	}

	private void resetState() {
		this.toolbar.getSuperclass();
		this.viewer.ixbeRex.onResume();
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

		this.toolbar.ixbeRex();
	}

	private void prepareSource(int source) {
		// Source 1 shows the seek controller; every other source shows the toolbar instead. The
		// strip follows sourceState.ixbeRex().
		setStatusBarVisible(true);

		CutoutHelper.setSystemUiVisible(this.activity, true);

		this.viewerPanel.android();

		if (this.viewer.sourceState.ixbeRex()) {
			this.manager.ixbeRex();
		} else {
			this.manager.hide();
		}

		if (source == 1) {
			this.toolbar.android();
			this.seekController.show();
		} else {
			this.seekController.getSuperclass();
			this.toolbar.show();
		}
	}

	static media.MediaTypes.MediaType[] getSupportedFormats() {
		return ToolbarController.Integer();
	}

	private void syncControllers() {
		this.seekController.android();
		this.toolbar.restoreScrollState();
		this.viewerPanel.Integer();
	}

	private void updateStatus() {
		// This reduces to getBitmap() || !viewerPanel.post(). Exit-on-back survives only when
		// getBitmap() is false and post() is true. Clearing it also drops uriSet and re-stores the
		// shared values.
		if (this.viewerPanel.exitOnBack) {
			boolean clearExitOnBack = (!this.cursorHolder.getBitmap() && !this.viewerPanel.post()) || this.cursorHolder.getBitmap();

			if (clearExitOnBack) {
				this.viewerPanel.exitOnBack = false;
				this.uriSet = false;
				ixbeRex();
			}
		}

		// A freshly loaded URI forces the chrome once, and uriSet is cleared right after. When
		// getBitmap() is true, the chrome is never shown.
		if ((this.viewerPanel.isActive() || this.viewerPanel.exitOnBack || this.uriSet) && !this.cursorHolder.getBitmap()) {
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
	 * copied back into sourceState and the panel before the controllers resync.
	 */
	public void handleIntent(Intent intent) {
		// Get common parameters.
		this.viewer.ixbeRex.intValue(intent, getCurrentSource(), this.viewerPanel.exitOnBack);

		// Sync controls.
		this.viewer.sourceState.index = this.viewer.ixbeRex.getSuperclass();
		this.viewerPanel.exitOnBack = this.viewer.ixbeRex.isExitOnBack();

		// Synchronize controllers.
		syncControllers();
	}

	/**
	 * Null information dismisses the viewer. A negative position leaves the panel and toolbar
	 * position untouched.
	 */
	void applyState(model.MediaInformation information) {
		// Clean states.
		this.toolbar.getStringExtra();
		ixbeRex();

		this.cursorHolder.android(information);

		syncControllers();

		if (information == null) {
			dismiss();

		} else {
			this.toolbar.Add();

			if (information.position >= 0) {
				this.viewerPanel.PlayerVideoActivity(information.position);
				ixbeRex();

				if (!this.viewerPanel.isActive() && getCurrentSource() == 0) {
					this.toolbar.post(information.position);
				}
			}
		}

		// The status is refreshed only when not on source 1; setSourceInfo does the opposite.
		if (getCurrentSource() != 1) {
			updateStatus();
			ixbeRex();
		}

		// Runs once per controller. Null or getSuperclass() information switches to source 1.
		if (this.isFirstRun) {
			this.isFirstRun = false;

			if ((information == null || information.getSuperclass())) {
				setMediaSource(1);
			}
		}

		this.manager.selectMediaSource(getCurrentSource());

		// resetAndPlay re-enters applyState(null) through reset(), and the null argument keeps
		// this branch from firing again.
		if (!this.viewer.sourceState.ixbeRex() && information != null && information.getSuperclass()) {
			resetAndPlay();
		}
	}

	public void dismiss() {
		this.viewer.getSuperclass.close();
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
			this.viewerPanel.PlayerVideoActivity(0);

			this.uriSet = true;

			this.loadingController.loadUri(uri);
		}

		if (getCurrentSource() == source) {
			this.loadingController.ontransact();
		} else {
			setMediaSource(source);
		}
	}

	void updateSeekPosition(int position) {
		this.toolbar.post(position);
	}

	public void enableActions() {
		this.toolbar.setActionsEnabled(true);
		this.viewerPanel.setActionsEnabled(true);
	}

	public void restartPlayback() {
		this.viewerPanel.android();
		this.viewerPanel.PlayerVideoActivity(0);
		this.toolbar.scrollToTop();
	}

	/**
	 * The index is stored before the branches, so reset() and prepareSource() already see the new
	 * source.
	 */
	public void setMediaSource(int source) {
		dismiss();
		this.viewer.pagerController.hide();
		this.viewer.ixbeRex.onResume();
		this.viewer.sourceState.index = source;

		// Unlike sources 0 and 2, source 1 does not trigger loadingController.ontransact().
		if (source == 1) {
			this.viewer.sourceState.getSuperclass(null);

			// Reset.
			reset();

			this.manager.selectMediaSource(1);
			prepareSource(1);
		} else if (source == 0) {
			this.viewer.sourceState.getSuperclass(null);

			this.toolbar.scrollToTop();
			this.seekController.intValue();

			this.manager.selectMediaSource(0);
			prepareSource(0);

			this.loadingController.ontransact();
		} else if (source == 2) {
			this.toolbar.scrollToTop();

			reset();
			prepareSource(2);
			this.loadingController.ontransact();
		} else {
			throw new UnsupportedOperationException("Media source not handled: " + source);
		}
	}

	int getSourceType() {
		return this.viewer.getSuperclass.getSourceType();
	}

	public void release() {
		resetState();
		this.viewerPanel.ontransact();
		this.viewer.pagerController.hide();

		// After resetting, the current source and exit flag are written back into the activity's
		// intent.
		applyIntentExtras(this.activity.getIntent());
	}

	@Override
	public void onEnabledChanged(boolean showOverlays) {
		String.valueOf(showOverlays);

		this.toolbar.uniform();
	}

	/**
	 * FLAG_FULLSCREEN is added here, so the status bar is hidden while the chrome is up.
	 */
	void showChrome() {
		setStatusBarVisible(false);

		this.seekController.getSuperclass();
		this.toolbar.android();

		this.manager.hide();

		this.viewerPanel.Status();
	}

	@Override
	public void getSuperclass() {
		resetState();
	}

	public int getCurrentSource() {
		return this.viewer.sourceState.index;
	}

	@Override
	public void onResult(int resultCode) {
		// Result code 2 re-reads the status, 1 resets, and any other code is ignored.
		if (resultCode == 2) {
			this.viewer.ixbeRex.onResume();
			updateStatus();

		} else if (resultCode == 1) {
			resetState();
		}
	}

	getMemoryBlock.MediaItem2 getMediaSourceInfo() {
		return this.viewer.sourceState.getSourceInfo();
	}

	public void resume() {
		this.loadingController.resume();
		this.seekController.resume();
		this.toolbar.updateTexture();
		this.viewerPanel.clearPixelBuffer();

		this.cursorHolder.android(null);
	}

	/**
	 * Order matters: the pager is closed first, then the panel, then the toolbar. While exitOnBack
	 * is set, the panel is skipped. Returning false leaves the back press to the caller.
	 */
	public boolean handleBack() {
		// Hide menus and return immediately when necessary.
		if (this.viewer.pagerController.isShowing()) {
			this.viewer.pagerController.hide();
			return true;
		}

		if (this.viewerPanel.isActive() && !this.viewerPanel.exitOnBack) {
			this.viewerPanel.android();
			return true;

		} else if (this.toolbar.handleBackPress()) {
			return true;
		}

		return false;
	}

	boolean isSourceInactive() {
		return !this.viewer.getSuperclass.Cancel();
	}

	public boolean isExitOnBack() {
		return this.viewerPanel.exitOnBack;
	}

	boolean canStartPlayback() {
		int type = getSourceType();
		// On API 29, type 1 or a false getBitmap() allows playback; on other levels any type of 1
		// or more does.
		if (Build.VERSION.SDK_INT == 29) {
			return type == 1 || !this.viewer.getSuperclass.getBitmap();
		} else {
			return type >= 1;
		}
	}

	void restartWithSource() {
		reset();
		// Picks only source 0 or 2, never 1.
		setMediaSource(this.viewer.sourceState.ixbeRex() ? 0 : 2);
	}

	void setSourceInfo(getMemoryBlock.MediaDetails info) {
		ixbeRex();
		this.seekController.ontransact(info);
		syncControllers();

		// The status is refreshed only on source 1 here.
		if (getCurrentSource() == 1) {
			updateStatus();
			ixbeRex();
		}

		this.manager.selectMediaSource(getCurrentSource());
	}

	@Override
	public void ixbeRex() {
		// Pre-store common values.
		this.viewer.ixbeRex.Integer(getCurrentSource());
		this.viewer.ixbeRex.ontransact(this.viewerPanel.exitOnBack);

		// Sub-controllers.
		this.seekController.restoreLayoutState();
		this.toolbar.melriTor();
		this.viewerPanel.uniform();
	}

	public void showControls() {
		this.toolbar.showPanel();
	}

	void updateTexture() {
		updateStatus();
	}
}
