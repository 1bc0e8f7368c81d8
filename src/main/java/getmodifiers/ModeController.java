/*
 * Holds the current capture mode in one static field and answers mode-dependent status queries by
 * combining that mode with the state of the capture, panorama, GIF, video and renderer
 * controllers. Edit state overrides the stored mode: getCurrentMode reports photo while an image
 * is being edited, and so do the checks that call it. Each switch method runs applyMode, which
 * cancels the timer, stores the mode in the field and in settings, and refreshes dependent
 * controllers. The switch method then prepares the preview, picks a quality item, resets the
 * filter strip and recreates the renderer for the new mode. restoreMode reads the saved mode back.
 */
package getmodifiers;

import Asset.LittlePlanetController;
import IsFinal.VideoRecorder;
import StringBuilder.RalsaVexController;

import android.content.Context;

import animate.TimerController;

import app.quality.QualityController;

import Lpt3.CameraPreview;

import equals.CameraController;
import equals.CameraFaceController;

import filters.FiltersController;

import getScrollY.CaptureController;
import getScrollY.PhotogramManagerController;

import getsuperclass.EditModeController;
import getsuperclass.EditModeImageLoader;

import apP.GifController;
import apP.GifPlayer;
import apP.GifRecorder;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import beltaVex.FilterEffectsController;

import lpt9.PanoramaController;
import panorama.PanoramaPlayer;

import preview.PreviewController;

import render.Renderer;

import aUX.IntentManager;

import capture.CaptureState;

import motionEvent.FilterCategoryController;

public final class ModeController
{
    /**
     * Written by the switch methods, restoreMode and resetToPhoto, and volatile so other threads
     * read the latest value. Several checks read this field directly, so they still see the stored
     * mode during edit state, unlike getCurrentMode.
     */
    private static volatile CaptureMode currentMode;

    public static boolean hasNonPhotoState()
    {
        // True outside photo mode, where edit state counts as photo, or when the quality
        // controller has no current item. For example, photo mode with a null item still returns
        // true.
        return getCurrentMode() != CaptureMode.MODE_PHOTO || QualityController.getCurrentItem() == null;
    }

    public static boolean isBusy() {
        // Photo and little planet are busy while a capture runs or the texture updates, and
        // panorama also while composing or processing. GIF and video always return false here.
        if (currentMode == CaptureMode.MODE_PHOTO || currentMode == CaptureMode.MODE_LITTLE_PLANET)
            return CaptureController.isCapturing() || Renderer.isTextureUpdating();
        else if (currentMode == CaptureMode.MODE_PANORAMA)
            return PanoramaController.isComposing() || PanoramaController.isProcessing() || Renderer.isTextureUpdating();

        return false;
    }

    public static boolean isEncodingOrLoading()
    {
        // Only GIF and panorama can report true; every other mode returns false.
        if (currentMode == CaptureMode.MODE_GIF)
            return GifRecorder.isActive();
        else if (currentMode == CaptureMode.MODE_PANORAMA)
            return PanoramaController.isComposing();

        return false;
    }

    public static boolean isGifOrVideoActive()
    {
        if (currentMode == CaptureMode.MODE_GIF)
            return GifController.isBusy();
        else if (currentMode == CaptureMode.MODE_VIDEO)
            return VideoRecorder.isRecording();

        return false;
    }

    public static boolean isGalleryIdle() {
        // Needs the photogram manager active and the capture state unlocked.
        return PhotogramManagerController.isActive() && !CaptureState.isLocked();
    }

    public static boolean isPhotoIdle()
    {
        // The raw field is checked as well as edit state, because getCurrentMode would report
        // photo while editing.
        return !isEditState() && currentMode == CaptureMode.MODE_PHOTO;
    }

    /**
     * Same as isBusy, except that panorama ignores Renderer.isTextureUpdating and GIF reports encoding.
     */
    public static boolean isPanoramaReady() {
        if (currentMode == CaptureMode.MODE_PHOTO || currentMode == CaptureMode.MODE_LITTLE_PLANET)
            return CaptureController.isCapturing() || Renderer.isTextureUpdating();
        else if (currentMode == CaptureMode.MODE_PANORAMA)
            return PanoramaController.isComposing() || PanoramaController.isProcessing();
        else if (currentMode == CaptureMode.MODE_GIF)
            return GifRecorder.isActive();

        return false;
    }

    public static boolean isPendingOrLoading()
    {
        // refreshMode returns at once unless this is true.
        return GifPlayer.isShowing() || PanoramaPlayer.isLoading();
    }

    public static boolean isLittlePlanet()
    {
        return currentMode == CaptureMode.MODE_LITTLE_PLANET && !isEditState();
    }

    /** A panorama is being composed: the shutter waits, and leftover photograms are not restarted. */
    public static boolean isPanoramaActive()
    {
        return currentMode == CaptureMode.MODE_PANORAMA && PanoramaController.isComposing();
    }

    public static boolean isPlainMode() {
        // True in every mode except little planet, and false in edit state whatever the mode.
        return !isEditState() && !isLittlePlanet();
    }

    /**
     * Timelapse is the interval timer shooting a sequence.
     */
    public static boolean isTimelapseMode() {
        return animate.TimerController.isTimerActive();
    }

    public static boolean isAnimatedMode() {
        CaptureMode type = getCurrentMode();
        // Goes through getCurrentMode, so edit state, reported as photo, yields false.
        return type == CaptureMode.MODE_GIF || type == CaptureMode.MODE_VIDEO;
    }

    public static void finishCapture(Context context, boolean flag) {
        // Only GIF and video have something to finish: GIF is cancelled, and video is asked to
        // stop with the flag passed through. Other modes do nothing.
        CaptureMode type = getCurrentMode();
        if (type == CaptureMode.MODE_GIF) {
            GifController.cancel(context);
        } else if (type == CaptureMode.MODE_VIDEO) {
            VideoRecorder.requestStop(context, flag);
        }
    }

    public static void startCapture(Context context) {
        CaptureMode type = getCurrentMode();
        if (type == CaptureMode.MODE_GIF) {
            GifController.startRecording(context);
            // The capture UI state is updated after GIF recording starts; the video branch makes
            // no such call.
            CaptureController.setUiStateDetailed(context, false, true, true);
        } else if (type == CaptureMode.MODE_VIDEO) {
            VideoRecorder.startRecording(context);
        }
    }

    private static void applyMode(Context context, CaptureMode mode) {
        TimerController.cancel(context);
        // The field is set before the controllers below run, so they see the new mode.
        currentMode = mode;
        // Persisted so restoreMode brings the same mode back later.
        AppSettingsStorage.setInteger(context, SettingsFile.GeneralSetting.MEDIA_MODE, mode.value);
        CameraFaceController.setup(context);
        RalsaVexController.cleanup(context);
        FiltersController.refreshFilters(context);
        // The GIF panel and the video options show in their own mode only, once the mode is in force.
        GifController.update(context);
        VideoRecorder.initialize(context);
    }

    public static void setPhotoMode(Context context, boolean force) {
        // Without force this is a no-op when getCurrentMode already reports photo, which includes
        // edit state. With force, the camera controller is reset before applyMode and again after
        // the preview is prepared.
        if (!force) {
            if (getCurrentMode() == CaptureMode.MODE_PHOTO) {
                return;
            }
        } else {
            CameraController.reset();
        }
        applyMode(context, CaptureMode.MODE_PHOTO);
        CameraPreview.prepareCapture(context);
        if (force) {
            CameraController.reset();
        }
        // Photo and little planet refresh the current quality item, while GIF, panorama and video
        // apply an item chosen for their mode.
        QualityController.refreshCurrent(context);
        FilterEffectsController.resetStrip(context, false);
        Renderer.create(context, true, null);
    }

    public static void switchToGif(Context context, boolean force) {
        // Runs only on force or when the mode differs, following the same sequence as
        // setPhotoMode.
        if (force || getCurrentMode() != CaptureMode.MODE_GIF) {
            applyMode(context, CaptureMode.MODE_GIF);
            CameraPreview.prepareCapture(context);
            if (force) {
                CameraController.reset();
            }
            // applyMode has just set currentMode, so this passes the GIF mode.
            QualityController.applyModeItem(context, currentMode);
            FilterEffectsController.resetStrip(context, false);
            Renderer.create(context, true, null);
        }
    }

    public static void setLittlePlanetMode(Context context, boolean force) {
        if (force || getCurrentMode() != CaptureMode.MODE_LITTLE_PLANET) {
            applyMode(context, CaptureMode.MODE_LITTLE_PLANET);
            CameraPreview.prepareCapture(context);
            if (force) {
                CameraController.reset();
            }
            QualityController.refreshCurrent(context);
            Renderer.create(context, true, null);
            // Little planet skips the filter strip reset and loads its levels after the renderer
            // is created.
            LittlePlanetController.loadLevels(context);
        }
    }

    public static void switchToPanorama(Context context, boolean force) {
        if (force || getCurrentMode() != CaptureMode.MODE_PANORAMA) {
            applyMode(context, CaptureMode.MODE_PANORAMA);
            CameraPreview.prepareCapture(context);
            if (force) {
                CameraController.reset();
            }
            QualityController.applyModeItem(context, currentMode);
            FilterEffectsController.resetStrip(context, false);
            Renderer.create(context, true, null);
        }
    }

    public static void switchToVideo(Context context, boolean force) {
        if (force || getCurrentMode() != CaptureMode.MODE_VIDEO) {
            applyMode(context, CaptureMode.MODE_VIDEO);
            CameraPreview.prepareCapture(context);
            if (force) {
                CameraController.reset();
            }
            QualityController.applyModeItem(context, currentMode);
            FilterEffectsController.resetStrip(context, false);
            // VideoRecorder.initialize already ran inside applyMode; it runs again here after the
            // video quality item is applied.
            VideoRecorder.initialize(context);
            Renderer.create(context, true, null);
        }
    }

    public static void restoreMode(Context context) {
        // Capture and send intents always start in photo, because the saved mode is overwritten
        // before it is read back.
        if (IntentManager.isIntentCaptureRequest(context) || IntentManager.isSendIntent(context)) {
            AppSettingsStorage.setInteger(context, SettingsFile.GeneralSetting.MEDIA_MODE, CaptureMode.MODE_PHOTO.value);
        }
        // Falls back to photo when no mode was saved, mapping the stored integer through
        // CaptureMode.fromValue.
        currentMode = CaptureMode.fromValue(AppSettingsStorage.getInteger(context, SettingsFile.GeneralSetting.MEDIA_MODE, CaptureMode.MODE_PHOTO.value));
        FilterCategoryController.loadSelectedId(context);
    }

    public static void resetToPhoto(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("Reset current media mode to photo. Current: ");
        sb.append(currentMode.toString());
        // Unlike applyMode, only the field and the saved setting change; no controller is
        // refreshed.
        currentMode = CaptureMode.MODE_PHOTO;
        AppSettingsStorage.setInteger(context, SettingsFile.GeneralSetting.MEDIA_MODE, currentMode.value);
    }

    public static void prepareCamera(Context context) {
        // Without available camera modes the preview starts directly; otherwise it is prepared and
        // then shown.
        if (!CameraModes.isAvailable()) {
            PreviewController.startPreview(context);
            return;
        }
        PreviewController.prepare(context);
        PreviewController.show(context);
    }

    public static void releaseResources(Context context) {
        // EditModeController.postLoadSetup calls this after an image loads. It reruns the per-mode
        // controller setup and stores the photogram saved state again with its current value.
        VideoRecorder.initialize(context);
        GifController.update(context);
        PanoramaController.resetPanorama(context);
        LittlePlanetController.loadLevels(context);
        RalsaVexController.setup(context);
        PhotogramManagerController.setSavedState(context, PhotogramManagerController.isSavedState());
    }

    public static void refreshMode(Context context) {
        if (!isPendingOrLoading()) {
            return;
        }
        // At most one action per call, tried in order: close the GIF player, then cancel a
        // panorama load.
        if (GifPlayer.isShowing()) {
            GifPlayer.close(context);
        } else if (PanoramaPlayer.isLoading()) {
            PanoramaPlayer.cancel();
        } else if (isEditState()) {
            PhotogramManagerController.resume(context);
        }
    }

    public static boolean isEditState() {
        // Edit state holds while an image load has succeeded or an edit item is set.
        return EditModeImageLoader.wasLoadSuccessful() || EditModeController.isEditing();
    }

    public static CaptureMode getCurrentMode() {
        // Edit state masks the stored mode as photo without changing the field, so leaving edit
        // returns to the saved mode.
        return isEditState() ? CaptureMode.MODE_PHOTO : currentMode;
    }

    static {
        currentMode = CaptureMode.MODE_PHOTO;
    }
}
