/*
 * Loads a stored panorama image into a bitmap sized to the screen on a background thread, then
 * shows it in a full-screen blocking popup built on the main thread. loadPanorama() allows one
 * load thread at a time. The static bitmap is shared between the loader and the popup. The loading
 * and cancelled flags tell callers whether a load or popup is in progress and whether a scheduled
 * popup should still appear. run() decodes and scales the image and schedules showPlayer on the
 * main thread. The popup's show() clears loading, and its onDismiss releases the bitmap and clears
 * the static popup instance. close() dismisses related dialogs and resumes the preview before
 * dismissing the popup.
 */
package panorama;

import Velrorex.StringResource;
import Velrorex.ViewId;
import Velrorex.UIController;

import Import.StorageEntry;
import Import.MediaItem;

import LpT8.OrientationManager;

import ReadInt.ProgressPopup;

import System.AnimationHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import app.controls.touchimageview.TouchImageView;

import geometry.Dimensions;

import getScrollY.PhotogramManagerController;

import app.log.Logger;

import com9.PopupBase;
import com9.PopupMode;

import java.lang.ref.WeakReference;

/**
 * Each instance carries the context and item for one load. Results go through static fields, so
 * only one bitmap and one popup are tracked at a time.
 */
public final class PanoramaPlayer implements Runnable {
    private final Context context;
    private final MediaItem panorama;
    private static Thread loadThread;
    private static volatile boolean loading;
    private static volatile boolean cancelled;
    /**
     * setupImageView reads this bitmap when the popup is built, and releaseBitmap recycles it and
     * nulls it when the popup closes.
     */
    private static volatile Bitmap bitmap;

    private PanoramaPlayer(Context context, MediaItem panorama) {
        this.context = context;
        this.panorama = panorama;
    }

    private static Bitmap bitmap() {
        return bitmap;
    }

    /**
     * After cancel(), a popup that is still showing is closed. Otherwise an open popup only
     * re-applies its control and image rotation.
     */
    public static void refresh() {
        if (cancelled && InternalPlayer.isInstanceShowing()) {
            InternalPlayer.close();
        } else {
            InternalPlayer.refreshIfShowing();
        }
    }

    /**
     * A null item is ignored, and a call made while a load thread is alive is dropped, not queued.
     * The task receives the result of panorama.copy() rather than the caller's object.
     */
    public static void loadPanorama(Context context, MediaItem panorama) {
        if (panorama == null) return;
        if (loadThread != null && loadThread.isAlive()) return;
        ProgressPopup.show(context, StringResource.LOADING, null);
        MediaItem sharedPanorama = panorama.copy();
        // Both flags are set before the thread starts, so isLoading() is already true and a cancel
        // left from an earlier load does not block this popup.
        loading = true;
        cancelled = false;
        PanoramaPlayer task = new PanoramaPlayer(context, sharedPanorama);
        loadThread = new Thread(task);
        loadThread.setName("panorama_load");
        loadThread.start();
    }

    /**
     * Package-level entry so InternalPlayer can clear loading from show() and close().
     */
    static void resetLoading() {
        clearLoading();
    }

    private static void clearLoading() {
        loading = false;
    }

    private static void releaseBitmap() {
        end.BitmapHelper.recycleBitmap(bitmap);
        bitmap = null;
    }

    private static boolean isCancelled() {
        return cancelled;
    }

    /**
     * Covers the whole span from loadPanorama until the popup closes. The thread check covers
     * decoding, loading covers the gap before show() runs, and the popup check covers the time it
     * is on screen.
     */
    public static boolean isLoading() {
        return loading
                || (loadThread != null && loadThread.isAlive())
                || InternalPlayer.isInstanceShowing();
    }

    /**
     * The interrupt only takes effect at run()'s isInterrupted check after decoding. The cancelled
     * flag also makes showPlayer skip a show that was already posted.
     */
    public static void cancel() {
        cancelled = true;
        if (loadThread != null) loadThread.interrupt();
        InternalPlayer.close();
    }

    static void onPlayerClosed() {
        releaseBitmap();
    }

    @Override
    public void run() {
        try {
            // A bitmap left from an earlier load is recycled before a new one is decoded.
            if (!end.BitmapHelper.isNullOrRecycled(bitmap)) {
                end.BitmapHelper.recycleBitmap(bitmap);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // If the source size cannot be read, bitmap keeps its recycled or null value, and the
            // next check ends the load.
            Dimensions source = end.BitmapHelper.getBitmapSize(context, panorama);
            if (source != null) {
                Dimensions target = new Dimensions(Focus.DeviceDisplay.getAdjustedWidth(), Focus.DeviceDisplay.getAdjustedHeight());
                bitmap = end.BitmapHelper.getBitmap(context, panorama, source, target, false, true);
            }
            // On a failed decode, the progress popup is hidden and loading is cleared so a later
            // loadPanorama can proceed.
            if (end.BitmapHelper.isNullOrRecycled(bitmap)) {
                ProgressPopup.hide(context);
                loading = false;
                return;
            }
            // Interrupted by cancel() after decoding: the new bitmap is recycled and no popup is
            // scheduled.
            if (Thread.currentThread().isInterrupted()) {
                end.BitmapHelper.recycleBitmap(bitmap);
                ProgressPopup.hide(context);
                return;
            }
            // The decoded bitmap is fitted within the adjusted display size before the popup is
            // given it.
            bitmap = end.BitmapHelper.scaleToMaxSize(
                    bitmap,
                    new Dimensions(Focus.DeviceDisplay.getAdjustedWidth(), Focus.DeviceDisplay.getAdjustedHeight()),
                    true
            );
            // The popup must be built on the main thread. loading stays true until show() resets
            // it.
            InternalPlayer.scheduleShow(context, panorama);
        } catch (Exception ex) {
            Logger.logError(
                    "PanoramaPlayerImp",
                    "run",
                    "Failed to load panorama image.",
                    ex
            );
            // Any failure ends the load the same way as a failed decode.
            ProgressPopup.hide(context);
            loading = false;
        }
    }

    /**
     * Full-screen popup holding the image view and the action buttons. A single static instance
     * lets the static helpers refresh or close it.
     */
    private static final class InternalPlayer
            extends PopupBase
            implements View.OnClickListener {
        private final MediaItem mediaItem;
        private TouchImageView imageView;
        /**
         * Null until the rotate button is first pressed. While null, the image follows the device
         * orientation; afterwards it keeps the angle the user chose.
         */
        private Integer rotation;
        private volatile static InternalPlayer instance;

        /**
         * mediaItem is assigned before setupImageView, which passes it to setEmptyState. That
         * method also reads the shared bitmap, so the loader must have set it before this
         * constructor runs.
         */
        InternalPlayer(Context context, MediaItem mediaItem) {
            super(context, false);
            setContentLayout(Velrorex.LayoutResource.MEDIA_PLAYER.id);
            updateSize(Focus.DeviceDisplay.getAdjustedWidth(), Focus.DeviceDisplay.getAdjustedHeight());
            this.mediaItem = mediaItem;
            setupButtons(mediaItem);
            setupImageView();
        }

        private void refreshControls() {
            try {
                // Every action button is turned to the device orientation, while the image below
                // uses the user's chosen rotation when one exists.
                int defaultRotation = OrientationManager.getRotation().degrees;
                AnimationHelper.rotate(
                        findViewById2(ViewId.ACTION_SHARE.id),
                        defaultRotation,
                        true
                );
                AnimationHelper.rotate(
                        findViewById2(ViewId.ACTION_DELETE.id),
                        defaultRotation,
                        true
                );
                AnimationHelper.rotate(
                        findViewById2(ViewId.ACTION_RESUME.id),
                        defaultRotation,
                        true
                );
                AnimationHelper.rotate(
                        findViewById2(ViewId.ACTION_PAUSE.id),
                        defaultRotation,
                        true
                );
                AnimationHelper.rotate(
                        findViewById2(ViewId.ACTION_OPEN_MEDIA_DETAILS.id),
                        defaultRotation,
                        true
                );
                AnimationHelper.rotate(
                        findViewById2(ViewId.ACTION_EDIT_EXIF.id),
                        defaultRotation,
                        true
                );
                AnimationHelper.rotate(
                        findViewById2(ViewId.ACTION_ROTATE.id),
                        defaultRotation,
                        true
                );

                int effectiveRotation = rotation != null ? rotation : defaultRotation;
                imageView.setImageRotation(effectiveRotation);

                // invalidate and requestLayout make the holder redraw and re-measure after the
                // image rotation changes.
                View playerHolder = findViewById2(ViewId.PLAYER_HOLDER.id);
                playerHolder.invalidate();
                playerHolder.requestLayout();
            } catch (Exception error) {
                // Failures while rotating are logged and otherwise ignored, so refreshIfShowing
                // and the rotate click never throw from here.
                Logger.logError(
                        "PanoramaPlayerImp",
                        "invalidate",
                        "Error invalidating.",
                        error
                );
            }
        }

        static boolean isInstanceShowing() {
            return instance != null && instance.isShowing();
        }

        public static void refreshIfShowing() {
            try {
                if (!isInstanceShowing()) return;
                // Any exception from the refresh is swallowed.
                instance.refreshControls();
            } catch (Exception ignored) {
            }
        }

        /**
         * Closes the delete and details dialogs and any visible popup first. The photogram panel
         * is re-shown only when its controller is active and ParamKeyCache is empty. The preview
         * paused in showPlayer is resumed before dismissing, and loading is reset in finally even
         * if a step throws.
         */
        public static void close() {
            try {
                if (instance == null) return;
                Unlock.DeleteDialog.dismissIfPossible();
                getmodifiers.MediaDetailsDialog.closeInstance();
                PopupBase.dismissVisible(instance.getContext());
                if (PhotogramManagerController.isActive() && shutterbutton.ParamKeyCache.cacheSize() == 0) {
                    PhotogramManagerController.showPanel(
                            instance.getContext()
                    );
                }
                preview.PreviewController.resume(
                        instance.getContext()
                );
                instance.dismiss();
            } catch (Exception error) {
                Logger.logError(
                        "PanoramaPlayerImp",
                        "close",
                        "Error closing dialog.",
                        error
                );
            } finally {
                resetLoading();
            }
        }

        /**
         * Replaces the static instance; an earlier popup is not dismissed here.
         */
        static InternalPlayer create(Context context, MediaItem mediaItem) {
            instance = new InternalPlayer(context, mediaItem);
            return instance;
        }

        /**
         * Sizes the view to the adjusted display, shows the shared bitmap, starts at the device
         * rotation, and adds the view to the player holder.
         */
        private void setupImageView() {
            imageView = new TouchImageView(getContext());
            imageView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            Focus.DeviceDisplay.getAdjustedWidth(),
                            Focus.DeviceDisplay.getAdjustedHeight()
                    )
            );
            imageView.setImageBitmap(bitmap());
            imageView.setEmptyState(mediaItem);
            Focus.RotationAngle rotation =
                    OrientationManager.getRotation();
            imageView.setImageRotation(rotation.degrees);
            ViewGroup holder =
                    (ViewGroup) findViewById2(ViewId.PLAYER_HOLDER.id);
            holder.addView(imageView);
        }

        /**
         * Runs on the main thread. The popup is skipped if the context is gone or cancel() was
         * called after the load was scheduled. When the context is alive, the progress popup is
         * hidden in either case.
         */
        private static void showPlayer(
                WeakReference<Context> ref,
                MediaItem mediaItem
        ) {
            Context context = ref.get();
            if (context != null) {
                if (!isCancelled()) {
                    // Pausing here is matched by the resume in close().
                    preview.PreviewController.pause(context);
                    create(context, mediaItem).show(
                            UIController.getMainView(context),
                            17,
                            0,
                            0,
                            PopupMode.BLOCK,
                            com9.PopupAnimation.NONE,
                            false
                    );
                }
                ProgressPopup.hide(context);
            }
        }

        private void setupButtons(MediaItem mediaItem) {
            // Share is offered only when the stored entry is writable and secure mode is off.
            boolean canEdit = new StorageEntry(
                    getContext(),
                    mediaItem.path
            ).hasWritePermission();
            boolean share = RectF.SecureMode.isSecureMode()
                    ? false
                    : canEdit;
            boolean editExif;
            if (canEdit) {
                canEdit = false;
                editExif = false;
            } else {
                editExif = canEdit;
            }

            if (share) {
                findViewById2(ViewId.ACTION_SHARE.id).setVisibility(View.VISIBLE);
                findViewById2(ViewId.ACTION_SHARE.id).setOnClickListener(this);
            } else {
                UIController.hide(
                        findViewById2(ViewId.ACTION_SHARE.id)
                );
            }

            if (canEdit) {
                findViewById2(ViewId.ACTION_DELETE.id).setVisibility(View.VISIBLE);
                findViewById2(ViewId.ACTION_DELETE.id).setOnClickListener(this);
            } else {
                UIController.hide(
                        findViewById2(ViewId.ACTION_DELETE.id)
                );
            }

            findViewById2(ViewId.ACTION_OPEN_MEDIA_DETAILS.id).setVisibility(View.VISIBLE);
            findViewById2(ViewId.ACTION_OPEN_MEDIA_DETAILS.id).setOnClickListener(this);

            Context context = getContext();
            if (editExif) {
                UIController.findView(
                        context,
                        ViewId.ACTION_EDIT_EXIF
                ).setVisibility(View.VISIBLE);
                findViewById2(ViewId.ACTION_EDIT_EXIF.id).setOnClickListener(this);
            } else {
                UIController.hideControl(
                        context,
                        ViewId.ACTION_EDIT_EXIF
                );
            }

            // In secure mode, the EXIF, details and share actions are hidden whatever was chosen
            // above.
            if (RectF.SecureMode.isSecureMode()) {
                UIController.hide(
                        findViewById2(ViewId.ACTION_EDIT_EXIF.id)
                );
                UIController.hide(
                        findViewById2(ViewId.ACTION_OPEN_MEDIA_DETAILS.id)
                );
                UIController.hide(
                        findViewById2(ViewId.ACTION_SHARE.id)
                );
            }

            findViewById2(ViewId.ACTION_PAUSE.id).setVisibility(View.GONE);
            // Resume and rotate get this popup as their click listener regardless of permissions.
            findViewById2(ViewId.ACTION_RESUME.id).setOnClickListener(this);
            findViewById2(ViewId.ACTION_ROTATE.id).setOnClickListener(this);
            findViewById2(ViewId.PANEL_PHOTOGRAM_MANAGER.id).setVisibility(View.VISIBLE);

            findViewById2(ViewId.ACTION_RESUME.id).setVisibility(View.GONE);
            findViewById2(ViewId.ACTION_PAUSE.id).setVisibility(View.GONE);
            findViewById2(ViewId.ACTION_DELETE.id).setVisibility(View.GONE);
            findViewById2(ViewId.ACTION_ROTATE.id).setVisibility(View.GONE);
            findViewById2(ViewId.ACTION_SHARE.id).setVisibility(View.GONE);
            findViewById2(ViewId.ACTION_EDIT_EXIF.id).setVisibility(View.GONE);
            findViewById2(ViewId.ACTION_OPEN_MEDIA_DETAILS.id).setVisibility(View.GONE);
            findViewById2(ViewId.PANEL_PHOTOGRAM_MANAGER.id).setVisibility(View.GONE);
        }

        /**
         * Called from the loader thread. showPlayer is posted to the main thread with only a weak
         * reference to the context, and the string names the posted task.
         */
        public static void scheduleShow(
                Context context,
                MediaItem mediaItem
        ) {
            WeakReference<Context> ref = new WeakReference<>(context);
            lPT4.ThreadUtils.runOnMainThread(
                    () -> showPlayer(ref, mediaItem),
                    "PanoramaPlayerImp".concat(".InternalPlayer.show")
            );
        }

        /**
         * The bitmap is detached from the view before onPlayerClosed recycles it, so the view is
         * not left holding a recycled bitmap.
         */
        public void releaseImage() {
            imageView.setImageBitmap(null);
            PanoramaPlayer.onPlayerClosed();
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id != ViewId.ACTION_RESUME.id) {
                // Every action except resume first calls awaitJobs().
                shutterbutton.JobRegistry.awaitJobs();
            }
            if (id == ViewId.ACTION_DELETE.id) {
                StorageEntry file = new StorageEntry(
                        getContext(),
                        mediaItem.path
                );
                // Deletion goes through a confirmation dialog, which close() dismisses if it is
                // still open.
                Unlock.DeleteDialog.confirmDelete(getContext(), file);
            } else if (id == ViewId.ACTION_RESUME.id) {
                close();
            } else if (id == ViewId.ACTION_OPEN_MEDIA_DETAILS.id) {
                getmodifiers.MediaDetailsDialog.show(
                        getContext(),
                        mediaItem
                );
            } else if (id == ViewId.ACTION_ROTATE.id) {
                // The first tap starts from the current device orientation. Each tap then adds
                // A90's degrees and wraps modulo A360's degrees, so repeated taps cycle back to
                // the start.
                if (rotation == null) {
                    rotation = OrientationManager
                            .getRotation().degrees;
                }
                rotation = (rotation
                        + Focus.RotationAngle.A90.degrees)
                        % Focus.RotationAngle.A360.degrees;
                refreshControls();
            }
        }

        @Override
        public void show(
                ViewGroup parent,
                int gravity,
                int x,
                int y,
                PopupMode mode,
                com9.PopupAnimation animation,
                boolean dismissable
        ) {
            // After the base popup appears, the holder is animated in and loading is cleared,
            // ending the span run() left open. The controls are then turned to the current
            // orientation.
            super.show(
                    parent,
                    gravity,
                    x,
                    y,
                    mode,
                    animation,
                    dismissable
            );
            AnimationHelper.animateVisibility(
                    (ViewGroup)
                            findViewById2(ViewId.PLAYER_HOLDER.id),
                    true,
                    false
            );
            PanoramaPlayer.resetLoading();
            refreshIfShowing();
        }

        @Override
        public void onDismiss() {
            // Hides any progress popup, releases the image and bitmap, and detaches the click
            // listeners so the buttons stop calling into this popup.
            try {
                ProgressPopup.hide(
                        getContext()
                );
                releaseImage();
                findViewById2(ViewId.ACTION_SHARE.id).setOnClickListener(
                        null
                );
                findViewById2(ViewId.ACTION_DELETE.id).setOnClickListener(
                        null
                );
                findViewById2(ViewId.ACTION_RESUME.id).setOnClickListener(
                        null
                );
                findViewById2(ViewId.ACTION_PAUSE.id).setOnClickListener(
                        null
                );
                findViewById2(
                        ViewId.ACTION_OPEN_MEDIA_DETAILS.id
                ).setOnClickListener(null);
                findViewById2(ViewId.ACTION_ROTATE.id).setOnClickListener(
                        null
                );
                PhotogramManagerController.getInstance(
                        instance.getContext()
                );
            } catch (Exception error) {
                // A failing cleanup step is logged, and the remaining steps in the try are
                // skipped.
                Logger.logError(
                        "PanoramaPlayerImp",
                        "onDismiss",
                        "Error dismissing panorama player.",
                        error
                );
            } finally {
                // Cleared in finally so isInstanceShowing() turns false even if cleanup throws.
                instance = null;
            }
        }
    }
}
