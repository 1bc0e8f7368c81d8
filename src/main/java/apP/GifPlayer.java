/*
 * Shows a single GIF in a blocking full-screen popup and tears it down again. show copies the
 * media item and checks write permission, then starts a gif_load thread. That thread picks a full
 * or lite GifSource by memory class and loads it while a progress popup is up. On success the
 * dialog is built on the main thread; on failure the source is closed and the player is reset. The
 * static currentPlayer holds the live dialog and loading marks a load in progress; close,
 * invalidate and isShowing read both, and context, source and dialog cross threads only as weak
 * references that are checked for null before use.
 */
package apP;

import Velrorex.DrawableResource;
import Velrorex.LayoutResource;
import Velrorex.StringResource;
import Velrorex.ViewId;
import Velrorex.UIController;

import Import.StorageEntry;
import Import.MediaItem;

import RectF.SecureMode;

import Unlock.DeleteDialog;
import Unlock.UriHandler;
import ads.AdsController;
import System.AnimationHelper;
import getScrollY.CaptureController;
import getScrollY.PhotogramManagerController;
import Focus.DeviceDisplay;
import Focus.RotationAngle;
import VELROREX.CameraFlashController;
import filters.FiltersController;
import aUX.MemoryManager;
import hardware.ShareRestriction;
import ReadInt.ProgressPopup;
import app.log.Logger;
import getmodifiers.CaptureMode;
import getmodifiers.MediaDetailsDialog;
import com9.PopupMode;
import com9.PopupAnimation;
import com9.PopupBase;
import scroll.ScrollHelper;
import LpT8.OrientationManager;
import shutterbutton.JobRegistry;
import shutterbutton.ParamKeyCache;
import storage.FileAccess;
import theme.ThemeManager;
import lPT4.ThreadUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class GifPlayer {

    /**
     * The live dialog, set by createPlayer and cleared by close and by the dialog's own onDismiss.
     */
    private static GifPlayerDialog currentPlayer;
    /**
     * True from the start of loadGif until its finally block; volatile because it is written on
     * the gif_load thread and read from other threads through isShowing.
     */
    private static volatile boolean loading;


    /**
     * Called from the load thread. The dialog is built on the main thread; if the context
     * reference has been cleared by then, nothing is shown.
     */
    private static void showPlayer(Context context, GifSource gif, MediaItem media) {
        WeakReference<Context> refContext = new WeakReference<>(context);

        // The source is held weakly as well, so showDialog also returns without showing anything
        // if the source has been collected.
        ThreadUtils.runOnMainThread(() -> showDialog(refContext, new WeakReference<>(gif), media),
                "GifPlayer".concat(".showPlayerDialog"));
    }

    private static void showDialog(WeakReference<Context> refContext, WeakReference<GifSource> refSource, MediaItem media) {
        Context context = refContext.get();
        GifSource gif = refSource.get();

        if (context == null || gif == null) {
            return;
        }

        AdsController.hide(context);
        ThemeManager.applyTheme(context);
        ScrollHelper.prepareScroll(context);

        FiltersController.refreshFilters(context);
        CaptureController.setUiState(context, true);

        // The dialog is shown before initRenderer runs, and the progress popup opened by loadGif
        // is hidden last, after the renderer thread has been started.
        GifPlayerDialog dlg = createPlayer(context, media);
        dlg.show(UIController.getMainView(context), Gravity.CENTER, 0, 0, PopupMode.BLOCK,
                PopupAnimation.NONE, false);

        dlg.initRenderer(context, gif);

        ProgressPopup.hide(context);
    }

    /**
     * Replaces any earlier reference, so later close and invalidate calls act on this dialog.
     */
    private static GifPlayerDialog createPlayer(Context context, MediaItem media) {
        currentPlayer = new GifPlayerDialog(context, media);
        return currentPlayer;
    }

    private static void loadGif(WeakReference<Context> refContext, MediaItem media) {
        Context context = refContext.get();

        if (context == null) {
            return;
        }

        loading = true;

        GifSource gif;
        // Any memory class above MINI gets FullGifSource; MINI itself, or anything at or below its
        // value, gets LiteGifSource.
        if (MemoryManager.getMemoryClass().value > MemoryManager.MemoryClass.MINI.value) {
            gif = new FullGifSource();
        }
        else {
            gif = new LiteGifSource();
        }

        try {
            ProgressPopup.show(context, StringResource.LOADING, null);

            // A load result of 2 or a source with no frames counts as failure: the source is
            // closed and a close is scheduled. The thrown exception then lands in the catch below,
            // which logs it, closes the source again and schedules a reset.
            if (gif.load(context, media) == 2 || gif.getFrameCount() == 0) {
                gif.close();

                close(context);

                throw new Exception("Failed to read GIF.");
            }

            // On success the source is handed to the dialog's renderer, which closes it when
            // playback stops.
            showPlayer(context, gif, media);
        }
        catch (Exception e) {
            Logger.logError("GifPlayer", "show.run", "Error showing Gif player.", e);

            gif.close();

            scheduleReset(context);
        }
        finally {
            // Cleared whether the load succeeds or fails, so isShowing stops reporting a load in
            // progress.
            loading = false;
        }
    }

    /**
     * Schedules the current player to be closed.
     */
    public static void close(Context context) {
        // The reference is captured and the field cleared at once on the calling thread, so
        // isShowing and invalidate see no player even before the dismissal runs on the main
        // thread.
        try {
            WeakReference<Context> refContext = new WeakReference<>(context);
            WeakReference<GifPlayerDialog> refPlayer = new WeakReference<>(currentPlayer);
            currentPlayer = null;

            ThreadUtils.runOnMainThread(() -> closePlayer(refContext, refPlayer), "GifPlayer".concat(".close"));
        }
        catch (Exception e) {
            Logger.logError("GifPlayer", "close", "Error closing GIF player.", e);
        }
    }

    public static void show(Context context, MediaItem media) {
        if (media == null) {
            return;
        }

        // Later steps use the value returned by copy() rather than the caller's item.
        MediaItem clone = media.copy();

        StorageEntry capture = new StorageEntry(context, clone.path);
        // Without write permission no load is started, and any current player is closed instead.
        if (!capture.hasWritePermission()) {
            close(context);
            return;
        }

        WeakReference<Context> refContext = new WeakReference<>(context);

        // Only the thread start is posted to the main thread; the loading itself runs on the
        // thread started in loadInBackground.
        ThreadUtils.runOnMainThread(() -> loadInBackground(refContext, clone), "GifPlayer".concat(".show"));
    }

    private static void loadInBackground(WeakReference<Context> refContext, MediaItem media) {
        Thread thread = new Thread(() -> loadGif(refContext, media));

        // Loading runs on its own thread named gif_load at maximum priority.
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.setName("gif_load");
        thread.start();
    }

    private static void closePlayer(WeakReference<Context> refContext, WeakReference<GifPlayerDialog> refPlayer) {
        Context context = refContext.get();
        PopupBase dialog = refPlayer.get();

        // Returns quietly when close ran with no current player, because the weak reference then
        // holds null, or when either object has been collected.
        if (dialog == null || context == null) {
            return;
        }

        // The capture UI is resumed from the photogram manager only in GIF capture mode with an
        // empty parameter cache, and before the dialog is dismissed.
        if (getmodifiers.ModeController.getCurrentMode() == CaptureMode.MODE_GIF && ParamKeyCache.cacheSize() == 0) {
            PhotogramManagerController.resume(context);
        }

        dialog.dismiss();

        // After dismissal the flash controller is resumed, the state is marked saved, the progress
        // popup is hidden and all UI is closed, in that order.
        CameraFlashController.onResume(context);

        PhotogramManagerController.setSavedState(context, true);
        ProgressPopup.hide(context);
        UIController.closeAll(context);
    }

    public static void invalidate() {
        try {
            // Does nothing when no player exists; otherwise the refresh is posted to the main
            // thread, where the view updates run.
            if (currentPlayer != null) {
                WeakReference<GifPlayerDialog> refPlayer = new WeakReference<>(currentPlayer);

                ThreadUtils.runOnMainThread(() -> invalidatePlayer(refPlayer), "GifPlayer".concat(".invalidate"));
            }
        }
        catch (Exception e) {
            Logger.logError("GifPlayer", "invalidate", "Error invalidating GIF player.", e);
        }
    }

    private static void invalidatePlayer(WeakReference<GifPlayerDialog> refPlayer) {
        try {
            // isShowing also returns true while a load is running, so the weak reference is still
            // checked for null before refreshing.
            if (isShowing()) {
                GifPlayerDialog player = refPlayer.get();

                if (player != null) {
                    player.refreshViews();
                }
            }
        }
        catch (Exception e) {
            Logger.logError("GifPlayer", "invalidate.run", "Error invalidating GIF player.", e);
        }
    }

    // The player also counts as showing while a GIF is still loading.
    public static boolean isShowing() {
        // Any exception from the dialog query leaves the result false.
        boolean isShowing = false;

        try {
            isShowing = currentPlayer != null &&
                    currentPlayer.isShowing() || loading;
        }
        catch (Exception e) {}

        return isShowing;
    }

    private static void scheduleReset(Context context) {
        WeakReference<Context> refContext = new WeakReference<>(context);

        ThreadUtils.runOnMainThread(() -> resetPlayer(refContext), "GifPlayer".concat(".reset"));
    }

    /**
     * Unlike closePlayer, a reset after a failed load always marks the state as saved and resumes
     * the capture UI.
     */
    private static void resetPlayer(WeakReference<Context> refContext) {
        Context context = refContext.get();

        if (context != null) {
            close(context);

            PhotogramManagerController.setSavedState(context, true);
            PhotogramManagerController.resume(context);

            ProgressPopup.hide(context);
        }
    }

    /**
     * The popup that holds the render view and the share, delete, pause, resume, details and
     * rotate actions for one media item.
     */
    private final static class GifPlayerDialog extends PopupBase implements View.OnClickListener {

        private GifRenderView renderView;

        private final MediaItem media;

        GifPlayerDialog(Context context, MediaItem media) {
            super(context, false);

            this.media = media;

            setContentLayout(LayoutResource.MEDIA_PLAYER.resId);

            // Sized to the adjusted display width and height; initRenderer derives the render view
            // size from this.
            updateSize(DeviceDisplay.getAdjustedWidth(), DeviceDisplay.getAdjustedHeight());
        }

        @Override
        public void onDismiss() {
            try {
                ProgressPopup.hide(getContext());

                // Detaches this dialog from every action button it may have registered on, then
                // stops the renderer thread, which recycles its frame and closes the source.
                findViewById2(ViewId.ACTION_SHARE.resId).setOnClickListener(null);
                findViewById2(ViewId.ACTION_DELETE.resId).setOnClickListener(null);
                findViewById2(ViewId.ACTION_RESUME.resId).setOnClickListener(null);
                findViewById2(ViewId.ACTION_PAUSE.resId).setOnClickListener(null);
                findViewById2(ViewId.ACTION_OPEN_MEDIA_DETAILS.resId).setOnClickListener(null);
                findViewById2(ViewId.ACTION_ROTATE.resId).setOnClickListener(null);

                if (renderView != null) {
                    renderView.stop();
                }

                // Clears the static reference directly, covering dismissals that do not go through
                // GifPlayer.close.
                GifPlayer.currentPlayer = null;

                PhotogramManagerController.setSavedState(getContext(), true);
            }
            catch (Exception e) {
                Logger.logError("GifPlayerImp", "onDismiss", "Error dismissing GIF player.", e);
            }
        }

        @Override
        public void onClick(View view) {
            Context context = getContext();
            int id = view.getId();

            // Every action except resume first waits for JobRegistry.awaitJobs() to return.
            if (id != ViewId.ACTION_RESUME.resId) {
                JobRegistry.awaitJobs();
            }

            if (id == ViewId.ACTION_SHARE.resId) {
                new StorageEntry(getContext(), media.path);
                UriHandler.handleUri(getContext(), media.uri);
            }
            else if (id == ViewId.ACTION_DELETE.resId) {
                StorageEntry capture = new StorageEntry(getContext(), media.path);
                DeleteDialog.confirmDelete(getContext(), capture);
            }
            else if (id == ViewId.ACTION_PAUSE.resId) {
                // Flips the flag the renderer thread polls; the button then shows the play icon
                // while paused and the pause icon while playing.
                renderView.paused ^= true;
                DrawableResource drawable = renderView.paused ? DrawableResource.ACTION_PLAY : DrawableResource.ACTION_PAUSE;
                ((ImageView) view).setImageResource(drawable.resId);
            }
            else if (id == ViewId.ACTION_RESUME.resId) {
                GifPlayer.close(context);
            }
            else if (id == ViewId.ACTION_OPEN_MEDIA_DETAILS.resId) {
                MediaDetailsDialog.show(context, media);
            }
            else if (id == ViewId.ACTION_ROTATE.resId) {
                // Adds a quarter turn to the current angle and wraps at a full turn. The current
                // angle comes from the device orientation when none has been chosen. For example,
                // 270 + 90 = 360, and 360 % 360 gives 0.
                int rotation = renderView.getRotationAngle().degrees + RotationAngle.A90.degrees;
                rotation %= RotationAngle.A360.degrees;
                renderView.setRotationAngle(rotation);
            }
        }

        void initRenderer(Context context, GifSource gif) {
            // Leaves a 5 dp margin in each dimension: at density 2, a 1080x1920 dialog gives a
            // 1070x1910 render view.
            float density = context.getResources().getDisplayMetrics().density;

            float viewW = getWidth();

            float dp5 = 5 * density;
            viewW -= dp5;
            float viewH = getHeight() - dp5;
            renderView = new GifRenderView(getContext(), (int) viewW, (int) viewH);
            FrameLayout holder = (FrameLayout) findViewById2(ViewId.PLAYER_HOLDER.resId);
            holder.addView(renderView);

            // Starts the renderer thread before the buttons are wired; the first frame appears
            // once that thread posts its first invalidate.
            renderView.start(gif);

            updateButtons();
            refreshViews();
        }

        private void updateButtons() {
            // Write permission gates share, delete and details. Delete also needs
            // FileAccess.canDelete, and share also needs ShareRestriction not to restrict it.
            StorageEntry capture = new StorageEntry(getContext(), media.path);
            boolean areFilesWriteable = capture.hasWritePermission();
            boolean allowDeleteFile = areFilesWriteable;
            boolean allowShare = areFilesWriteable;

            if (allowDeleteFile) {
                allowDeleteFile = FileAccess.canDelete(getContext(), media.path, true);
            }
            if (allowShare) {
                allowShare = !ShareRestriction.isRestricted(getContext());
            }

            if (allowShare) {
                findViewById2(ViewId.ACTION_SHARE.resId).setVisibility(View.VISIBLE);
                findViewById2(ViewId.ACTION_SHARE.resId).setOnClickListener(this);
            }
            else {
                UIController.hide(findViewById2(ViewId.ACTION_SHARE.resId));
            }

            if (allowDeleteFile) {
                findViewById2(ViewId.ACTION_DELETE.resId).setVisibility(View.VISIBLE);
                findViewById2(ViewId.ACTION_DELETE.resId).setOnClickListener(this);
            }
            else {
                UIController.hide(findViewById2(ViewId.ACTION_DELETE.resId));
            }

            if (areFilesWriteable) {
                findViewById2(ViewId.ACTION_OPEN_MEDIA_DETAILS.resId).setVisibility(View.VISIBLE);
                findViewById2(ViewId.ACTION_OPEN_MEDIA_DETAILS.resId).setOnClickListener(this);
            }
            else {
                UIController.hide(findViewById2(ViewId.ACTION_OPEN_MEDIA_DETAILS.resId));
            }

            // EXIF editing is hidden in every case in this player.
            UIController.hide(findViewById2(ViewId.ACTION_EDIT_EXIF.resId));

            // Secure mode hides details and share after the checks above, overriding them even
            // when they were allowed.
            if (SecureMode.isSecureMode()) {
                UIController.hide(findViewById2(ViewId.ACTION_OPEN_MEDIA_DETAILS.resId));
                UIController.hide(findViewById2(ViewId.ACTION_SHARE.resId));
            }

            // Pause starts with the pause icon because a new renderer starts playing. Resume and
            // rotate get listeners in every case, and the photogram manager panel is made visible.
            findViewById2(ViewId.ACTION_PAUSE.resId).setOnClickListener(this);
            ((ImageView) findViewById2(ViewId.ACTION_PAUSE.resId)).setImageResource(DrawableResource.ACTION_PAUSE.resId);
            findViewById2(ViewId.ACTION_RESUME.resId).setOnClickListener(this);
            findViewById2(ViewId.ACTION_ROTATE.resId).setOnClickListener(this);
            findViewById2(ViewId.PANEL_PHOTOGRAM_MANAGER.resId).setVisibility(View.VISIBLE);
        }

        public void refreshViews() {
            try {
                // Each action button is turned to the current device rotation, then the holder is
                // invalidated and laid out again.
                int rotation = OrientationManager.getRotation().degrees;

                AnimationHelper.rotate(findViewById2(ViewId.ACTION_SHARE.resId), rotation, true);
                AnimationHelper.rotate(findViewById2(ViewId.ACTION_DELETE.resId), rotation, true);
                AnimationHelper.rotate(findViewById2(ViewId.ACTION_RESUME.resId), rotation, true);
                AnimationHelper.rotate(findViewById2(ViewId.ACTION_PAUSE.resId), rotation, true);
                AnimationHelper.rotate(findViewById2(ViewId.ACTION_OPEN_MEDIA_DETAILS.resId), rotation, true);
                AnimationHelper.rotate(findViewById2(ViewId.ACTION_ROTATE.resId), rotation, true);

                View holder = findViewById2(ViewId.PLAYER_HOLDER.resId);
                holder.invalidate();
                holder.requestLayout();
            }
            catch (Exception e) {
                Logger.logError("GifPlayerImp", "invalidate", "Error invalidating.", e);
            }
        }
    }
}
