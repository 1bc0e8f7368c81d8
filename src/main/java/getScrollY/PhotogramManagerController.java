/*
 * Runs the review panel shown after a capture, using one listener instance for six action buttons
 * and two static flags shared by every method. getInstance must run before activate, because
 * activate returns early while no instance exists. activate marks the shot saved, sets active and
 * shows the panel. showPanel and updateSavedState then call updateProgress and updateButtons,
 * which enable the actions from savedState and the camera mode. resume and deactivate take the
 * screen back to capture, and release detaches the listeners and clears both flags.
 */
package getScrollY;

import VELROREX.CameraFlashController;

import Velrorex.UIController;
import Velrorex.DrawableResource;
import Velrorex.ViewId;

import Import.StorageEntry;
import Import.MediaItem;

import abstract_navigation.NavigationPanel;
import abstract_navigation.Tooltip;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import animate.TimerController;

import app.quality.QualityController;

import apP.GifRecorder;

import Asset.LittlePlanetController;

import RectF.AppLifecycle;
import aUX.IntentManager;
import system.Terminate;

import filters.FiltersController;

import Focus.EdgesController;

import getmodifiers.CameraModes;
import getmodifiers.CaptureMode;
import getmodifiers.MediaDetailsDialog;

import getsuperclass.EditModeController;
import getsuperclass.FlipMirrorController;

import Handler.LevelsController;

import IsFinal.VideoRecorder;

import app.log.Logger;

import render.Renderer;

import lPT4.ThreadUtils;

import panel.ToggleState;

import rotation.RotationState;

import Lpt3.CameraPreview;
import Lpt3.MiniPreviewOverlay;

import execute.GalleryLauncher;
import app.gallery.GalleryActivity;
import RectF.SecureMode;

import shutterbutton.JobRegistry;
import shutterbutton.ParamKeyCache;

import StringBuilder.QuickOption;
import StringBuilder.RalsaVexController;

import System.AnimationHelper;

import Unlock.DeleteDialog;

import throws_.ResetHelper;

public final class PhotogramManagerController implements View.OnClickListener {

    /**
     * Holds the listener attached to the action views, and is the only object that activate
     * accepts as proof of setup.
     */
    private static PhotogramManagerController instance;
    /**
     * Gates showPanel, updateButtons and onClick: while false, each of them returns without doing
     * anything.
     */
    private static volatile boolean active;
    /**
     * Read by updateButtons and onClick, and written only in updateSavedState, which setSavedState
     * posts to the main thread.
     */
    private static volatile boolean savedState;

    private PhotogramManagerController(final Context context) {
        setListeners(context);
    }

    /**
     * @return {@code true} if the photogram manager panel is active.
     */
    public static boolean isActive() {
        return active;
    }

    /**
     * @return the saved-state flag last applied through {@link #setSavedState(Context, boolean)}.
     */
    public static boolean isSavedState() {
        return savedState;
    }

    /**
     * Tears the panel down: it hides the panel, runs deactivate and removes the click listener
     * from all six action views. Any exception is logged, and the finally block still clears
     * instance and active, so a later activate is ignored until getInstance runs again.
     */
    public static void release(final Context context) {
        try {
            final LinearLayout panel = (LinearLayout) UIController.findView(context, ViewId.PANEL_PHOTOGRAM_MANAGER);
            if (panel != null) {
                UIController.hide(panel);
            }

            // Clears active before the listeners are removed, so a click that arrives during
            // teardown is already ignored by onClick.
            deactivate(context);
            instance = null;
            UIController.hideControl(context, ViewId.SHOOT_FLASHING_BACK);

            UIController.findView(context, ViewId.ACTION_RESUME).setOnClickListener(null);
            UIController.findView(context, ViewId.ACTION_EDIT).setOnClickListener(null);
            UIController.findView(context, ViewId.ACTION_SHARE).setOnClickListener(null);
            UIController.findView(context, ViewId.ACTION_OPEN_MEDIA_DETAILS).setOnClickListener(null);
            UIController.findView(context, ViewId.ACTION_EDIT_EXIF).setOnClickListener(null);
            UIController.findView(context, ViewId.ACTION_DELETE).setOnClickListener(null);
        }
        catch (Exception e) {
            Logger.logError(
                    PhotogramManagerController.class.getSimpleName(),
                    "release",
                    "Unexpected problem.",
                    e);
        }
        finally {
            instance = null;
            active = false;
        }
    }

    /**
     * Only has an effect after getInstance. The saved flag is queued before active is set, and
     * showPanel then runs with active already true.
     */
    public static void activate(final Context context) {
        if (instance == null) {
            return;
        }

        setSavedState(context, true);
        active = true;
        FlipMirrorController.reset(context);
        // The capture disabled the panel with the rest of the capture UI; its buttons then follow
        // updateButtons.
        UIController.setViewEnabled(UIController.findView(context, ViewId.PANEL_PHOTOGRAM_MANAGER), true, true, false);
        showPanel(context);
    }

    /**
     * Returns true whenever the app is not resumed, whatever the option says. While the app is
     * resumed, it returns the PHOTO_REVIEW quick option, which defaults to false.
     */
    public static boolean shouldShowReview(final Context context) {
        if (!AppLifecycle.isResumed()) {
            return true;
        }

        return RalsaVexController.isEnabled(context, QuickOption.PHOTO_REVIEW, false);
    }

    public static void showPanel(final Context context) {
        if (!active) {
            return;
        }

        final LinearLayout panel = (LinearLayout) UIController.findView(context, ViewId.PANEL_PHOTOGRAM_MANAGER);

        // The panel is made visible only when it is hidden and none of the levels view,
        // little-planet dialog, filter strip or navigation panel is showing. If any of them is up,
        // the panel stays hidden.
        if (panel.getVisibility() != View.VISIBLE) {
            if (!LevelsController.isVisible()) {
                if (!LittlePlanetController.isDialogShowing()) {
                    if (!beltaVex.FilterEffectsController.isStripVisible()) {
                        if (!NavigationPanel.isPanelShowing()) {
                            panel.setVisibility(android.view.View.VISIBLE);
                            AnimationHelper.fadeVisibility(panel, true, false);
                            UIController.refreshUi(context);
                        }
                    }
                }
            }
        }

        // Runs even when the panel stayed hidden, so the button states stay current for when it is
        // shown later.
        updateProgress(context);
    }

    public static void hidePanel(final Context context) {
        final LinearLayout panel = (LinearLayout) UIController.findView(context, ViewId.PANEL_PHOTOGRAM_MANAGER);
        if (panel.getVisibility() == android.view.View.VISIBLE) {
            UIController.hide(panel);
        }
    }

    /**
     * Always posts the update through ThreadUtils.runOnMainThread, because updateSavedState
     * changes views. activate, deactivate and PostCaptureController all set the flag through this
     * method.
     */
    public static void setSavedState(final Context context, final boolean value) {
        ThreadUtils.runOnMainThread(
                () -> applySavedStateInternal(context, value),
                PhotogramManagerController.class.getSimpleName() + ".setSavedState");
    }

    private void setListeners(final Context context) {
        UIController.findView(context, ViewId.ACTION_RESUME).setOnClickListener(this);
        UIController.findView(context, ViewId.ACTION_EDIT).setOnClickListener(this);
        UIController.findView(context, ViewId.ACTION_SHARE).setOnClickListener(this);
        UIController.findView(context, ViewId.ACTION_OPEN_MEDIA_DETAILS).setOnClickListener(this);
        UIController.findView(context, ViewId.ACTION_EDIT_EXIF).setOnClickListener(this);
        UIController.findView(context, ViewId.ACTION_DELETE).setOnClickListener(this);
    }

    /**
     * Despite its name, it returns nothing. It creates the singleton on the first call, and on
     * later calls attaches the existing instance to the action views found in the given context.
     */
    public static void getInstance(final Context context) {
        if (instance != null) {
            instance.setListeners(context);
        }
        else {
            instance = new PhotogramManagerController(context);
        }
    }

    public static void resume(final Context context) {
        ThreadUtils.runOnMainThread(
                () -> resumeInternal(context),
                PhotogramManagerController.class.getSimpleName() + ".resume");
    }

    /**
     * Clears active before setSavedState, so the queued updateSavedState reaches updateButtons,
     * which then returns at once and leaves the action views alone.
     */
    public static void deactivate(final Context context) {
        active = false;
        hidePanel(context);
        setSavedState(context, true);
        FlipMirrorController.showButtons(context);
        UIController.hideControl(context, ViewId.SHOOT_FLASHING_BACK);
    }

    /**
     * Leaves the photogram manager and restores the capture UI.
     */
    private static void resumeInternal(final Context context) {
        FiltersController.refreshFilters(context);
        // Clears the cached capture entry only under ParamKeyCache's own inactive condition.
        ParamKeyCache.clearIfInactive();

        // While a panorama is still composed, editing is resumed through EditModeController instead of
        // hiding the mini preview and preparing a new capture.
        if (getmodifiers.ModeController.isPanoramaActive()) {
            EditModeController.resumeEditing(context, PhotogramManagerController.class.getSimpleName() + ".resume");
        }
        else {
            MiniPreviewOverlay.hide(context);
            CameraPreview.prepareCapture(context);
        }
        // Runs after the preview branch, so the shutter icon and panel state are reset only once
        // capture has been set up again.
        deactivate(context);
        HdCaptureController.clearCache();
        ToggleState.setToggleEnabled(context, Boolean.TRUE);
        UIController.refreshUi(context);
    }

    private static void applySavedStateInternal(final Context context, final boolean value) {
        updateSavedState(context, value);
    }

    private static void updateSavedState(
            final Context context,
            final boolean state) {

        final String compilationKey =
                "Flagging saved state: " + Boolean.toString(state);

        // Compared before the assignment, so the mini preview is hidden only on a real change:
        // true to false hides it, and true to true does not.
        final boolean changed = savedState != state;
        savedState = state;

        if (changed) {
            MiniPreviewOverlay.hide(context);
        }

        final View shootButton =
                UIController.findView(context, ViewId.SHOOT);

        final View shootFlashback =
                UIController.findView(context, ViewId.SHOOT_FLASHING_BACK);

        final int iconResId;

        // When the shot counts as saved, the shutter shows the icon for the mode, checked in this
        // priority: active panorama, GIF mode, video mode, panorama mode, then photo mode with a
        // timer. Anything else keeps CAMERA_PHOTO.
        if (state) {
            UIController.hide(shootFlashback);

            final CaptureMode mode = getmodifiers.ModeController.getCurrentMode();
            int iconId = DrawableResource.CAMERA_PHOTO.resId;

            if (getmodifiers.ModeController.isPanoramaActive()) {
                iconId = DrawableResource.SHOT_SAVE_ALPHA.resId;
            }
            else if (mode == CaptureMode.MODE_GIF) {
                final DrawableResource shutterIcon;
                // A starting GIF encoder wins over the recording state.
                if (GifRecorder.isStarting()) {
                    shutterIcon = DrawableResource.PROCESSING_STOP;
                }
                else if (!GifRecorder.isActive()) {
                    shutterIcon = DrawableResource.RECORD_START_GIF;
                }
                else {
                    shutterIcon = DrawableResource.RECORD_STOP;
                }
                iconId = shutterIcon.resId;
            }
            else if (mode == CaptureMode.MODE_VIDEO) {
                final DrawableResource shutterIcon;
                if (!VideoRecorder.isRecording()) {
                    shutterIcon = DrawableResource.RECORD_START_VIDEO;
                }
                else {
                    shutterIcon = DrawableResource.RECORD_STOP;
                }
                iconId = shutterIcon.resId;
            }
            else if (mode == CaptureMode.MODE_PANORAMA) {
                iconId = DrawableResource.CAMERA_PANORAMA.resId;
            }
            else if (CameraModes.isPhotoMode()
                    && TimerController.getInterval(context) > 0) {

                final DrawableResource shutterIcon;
                if (TimerController.isTimerActive()) {
                    shutterIcon = DrawableResource.TIMER_STOP;
                }
                else if (TimerController.isInfiniteLoop(context)) {
                    shutterIcon = DrawableResource.CAMERA_TIMER_INFINITE_LOOP;
                }
                else {
                    shutterIcon = DrawableResource.CAMERA_TIMER;
                }
                iconId = shutterIcon.resId;
            }

            iconResId = iconId;
        }
        else {
            // An unsaved shot only clears the flash-back animation instead of hiding the view, and
            // turns the shutter into the SHOT_SAVE icon.
            AnimationHelper.clearAnimation(shootFlashback);
            iconResId = DrawableResource.SHOT_SAVE.resId;
        }

        ((ImageView) shootButton).setImageResource(iconResId);

        updateProgress(context);

        // During an active panorama, the shutter is disabled while the shot counts as saved and
        // enabled while it does not. In every other case it stays clickable.
        if (getmodifiers.ModeController.isPanoramaActive()) {
            shootButton.setClickable(!state);
            shootButton.setEnabled(!state);
        }
        else {
            shootButton.setClickable(true);
            shootButton.setEnabled(true);
        }

        shootButton.invalidate();
        UIController.refreshUi(context);
    }

    /**
     * Refreshes the action buttons first. The rest runs only when ParamKeyCache holds a capture
     * entry.
     */
    private static void updateProgress(final Context context) {
        updateButtons(context);

        final StorageEntry mediaFile = ParamKeyCache.getEntry(context);
        if (mediaFile == null) {
            return;
        }

        final int iconResId = RotationState.getIcon().iconResId;
        final View actionResume = UIController.findView(context, ViewId.ACTION_RESUME);

        // The resume action takes its icon from the current RotationState.
        AnimationHelper.setIcon(actionResume, iconResId, false);

        // Runs after updateButtons, so whenever an entry exists, EDIT_EXIF and SHARE end up hidden
        // no matter what the saved flag enabled.
        UIController.hideControl(context, ViewId.ACTION_EDIT_EXIF);
        UIController.hideControl(context, ViewId.ACTION_SHARE);
    }

    /**
     * Does nothing while inactive. When active, share, media details, EXIF edit and delete are
     * enabled exactly when the saved flag is true.
     */
    private static void updateButtons(final Context context) {
        if (!isActive()) {
            return;
        }

        final boolean saved = isSavedState();

        final View actionEdit = UIController.findView(context, ViewId.ACTION_EDIT);
        final View actionShare = UIController.findView(context, ViewId.ACTION_SHARE);
        final View actionOpenMediaDetails = UIController.findView(context, ViewId.ACTION_OPEN_MEDIA_DETAILS);
        final View actionEditExif = UIController.findView(context, ViewId.ACTION_EDIT_EXIF);
        final View actionDelete = UIController.findView(context, ViewId.ACTION_DELETE);

        // These actions follow the saved-state flag
        UIController.setViewEnabled(actionShare, saved, true, false);
        UIController.setViewEnabled(actionOpenMediaDetails, saved, true, false);
        UIController.setViewEnabled(actionEditExif, saved, true, false);
        UIController.setViewEnabled(actionDelete, saved, true, false);

        // Edit is made visible again before it is enabled, because an earlier call may have hidden
        // it when canShowEdit was false.
        if (canShowEdit()) {
            actionEdit.setVisibility(android.view.View.VISIBLE);
            UIController.setViewEnabled(actionEdit, saved, true, false);
        }
        else {
            UIController.hide(actionEdit);
        }

        // Runs after the enabling above, so in secure mode the share action is always hidden.
        if (SecureMode.isSecureMode()) {
            UIController.hide(actionShare);
        }
    }

    /**
     * Returns false during an active panorama, when the camera is closed, or when there is no
     * current quality item. Otherwise it returns that item's isEditSupported.
     */
    private static boolean canShowEdit() {
        if (getmodifiers.ModeController.isPanoramaActive()) {
            return false;
        }

        if (!equals.CameraController.isOpen()) {
            return false;
        }

        return (QualityController.getCurrentItem() != null) && QualityController.getCurrentItem().isEditSupported();
    }

    /**
     * Handles clicks on photogram management controls.
     */
    @Override
    public void onClick(final View v) {
        // Clicks are ignored while the panel is inactive. While the renderer is updating a texture
        // or changing an effect, the click only stops focusing and then returns.
        if (!active) {
            return;
        }

        velroRex.CameraFocusController.stopFocus(v.getContext());

        if (Renderer.isTextureUpdating() || Renderer.isChangingEffect()) {
            return;
        }

        // Each accepted click first closes quick settings, the tooltip, both dialogs and the
        // levels view, so no overlay stays on top of what the action opens.
        CameraFlashController.init();

        RalsaVexController.closeQuickSettings(v.getContext());
        Tooltip.close(v.getContext());

        DeleteDialog.dismissIfPossible();
        MediaDetailsDialog.dismissInstance();
        ResetHelper.reset();
        FiltersController.refreshFilters(v.getContext());
        LevelsController.hide(v.getContext());
        LittlePlanetController.loadLevels(v.getContext());

        // Every action except resume first blocks on JobRegistry.awaitJobs on the UI thread.
        if (v.getId() != ViewId.ACTION_RESUME.resId) {
            JobRegistry.awaitJobs();
        }

        if (v.getId() == ViewId.ACTION_RESUME.resId) {
            final boolean shouldReturnToCamera =
                    IntentManager.isIntentCaptureRequest(v.getContext());

            // When the activity was started by an image-capture intent, resume ends the activity
            // through Terminate instead of going back to the preview.
            if (shouldReturnToCamera) {
                Terminate.terminate(
                        v.getContext(),
                        false,
                        PhotogramManagerController.class.getSimpleName() + ".onClick");
                return;
            }

            resume(v.getContext());
        }
        else if (v.getId() == ViewId.ACTION_EDIT.resId) {
            // Edit needs both a cached entry and a MediaItem built from its URI, and it returns
            // quietly if either one is null. The gallery launch flag is cleared before the item is
            // handed to EditModeController and the gallery opens.
            final StorageEntry mediaFile = ParamKeyCache.getEntry(v.getContext());
            if (mediaFile == null) {
                return;
            }

            final Uri uri = mediaFile.getUri();

            final MediaItem mediaItem = MediaItem.fromUri(v.getContext(), uri);
            if (mediaItem == null) {
                return;
            }

            GalleryLauncher.setResumed(v.getContext(), false);
            EditModeController.setMediaItem(v.getContext(), mediaItem);
            GalleryActivity.launch(v.getContext());
        }
        else if (v.getId() == ViewId.ACTION_OPEN_MEDIA_DETAILS.resId) {
            // Details open only for a shot that counts as saved, and only when ParamKeyCache still
            // has an entry.
            if (!isSavedState()) {
                return;
            }

            final StorageEntry mediaFile = ParamKeyCache.getEntry(v.getContext());
            if (mediaFile == null) {
                return;
            }

            final Uri uri = mediaFile.getUri();

            final MediaItem mediaItem = MediaItem.fromUri(v.getContext(), uri);
            MediaDetailsDialog.show(v.getContext(), mediaItem);
        }
        else if (v.getId() == ViewId.ACTION_DELETE.resId) {
            // Delete asks for confirmation of the cached entry. When there is no entry left, the
            // click acts like resume instead.
            if (!isSavedState()) {
                return;
            }

            if (savedState && ParamKeyCache.getEntry(v.getContext()) != null) {
                final StorageEntry mediaFile = ParamKeyCache.getEntry(v.getContext());
                if (mediaFile != null) {
                    DeleteDialog.confirmDelete(v.getContext(), mediaFile);
                }
            }
            else {
                resume(v.getContext());
            }
        }
    }
}
