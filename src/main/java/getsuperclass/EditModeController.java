/*
 * Runs an image edit session: setMediaItem picks the item, and startEditing releases camera
 * resources, saves the current effect and border ids, and either finishes setup for an image
 * already loaded or starts a background load through EditModeImageLoader. waitForRender draws the
 * loaded image, and postLoadSetup builds the edit UI. When a step fails or the screen is not
 * resumed, resumeEditing schedules renderEdit on the main thread, which calls releaseEdit to
 * restore the saved ids and then rebuilds the camera renderer. Editing lasts while mediaItem is
 * non-null.
 */
package getsuperclass;

import Asset.LittlePlanetController;

import Velrorex.ViewId;

import Focus.EdgesController;
import Focus.RotationAngle;

import Handler.LevelsController;
import Handler.LevelsManager;

import Import.MediaItem;
import Import.StorageEntry;

import LPt8.ExpanderButtons;

import preview.PreviewController;

import android.content.Context;
import android.os.Build;

import app.ntv.NativeLibRender;

import app.quality.QualityController;

import aUX.MemoryManager;

import session.SessionResources;

import VELROREX.CameraFlashController;

import equals.CameraController;
import equals.CameraFaceController;

import getmodifiers.ModeController;

import getScrollY.CaptureController;
import getScrollY.PhotogramManagerController;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import isinterface.FavoriteFilterController;

import beltaVex.FilterEffectsController;

import render.Renderer;

import lPT4.ThreadUtils;

import motionEvent.FilterCategoryController;

import RectF.AppLifecycle;

import shutterbutton.ParamKeyCache;

import metadata.MetadataReader;

import GalleryActivity.NativeLibController;

import java.util.HashMap;

public class EditModeController
{
    // -10000 means no value is saved
    private static volatile int borderId;
    /**
     * Saved by startEditing. releaseEdit writes it back and resets it to -10000 only when it
     * differs from the renderer's effect.
     */
    private static volatile int effectId;
    /**
     * Non-null means editing. It is cleared by cancelEdit, by a failed postLoadSetup and by
     * releaseEdit.
     */
    private static volatile MediaItem mediaItem;
    /**
     * Metadata read from the edited image; getStoredSettings hands out a new map built from it.
     */
    private static volatile HashMap<String, String> storedSettings;

    public static void cancelEdit(Context appContext, boolean resume)
    {
        // With resume false, the item is only dropped and the load stopped; the camera view is not
        // rebuilt.
        mediaItem = null;
        EditModeImageLoader.stopLoading();
        if (resume)
            resumeEditing(appContext, EditModeController.class.getSimpleName() + ".cancel");
    }

    public static HashMap<String, String> getStoredSettings()
    {
        // Null until postLoadSetup reads metadata, and null again after releaseEdit.
        return storedSettings != null ? new HashMap<>(storedSettings) : null;
    }

    public static boolean isEditing()
    {
        return mediaItem != null;
    }

    static
    {
        effectId = -10000;
        borderId = -10000;
    }

    /**
     * Does nothing while EditModeImageLoader is running. The current effect and border ids are saved from
     * preferences so releaseEdit can restore them later.
     */
    public static void startEditing(Context context) {
        if (EditModeImageLoader.isLoaderRunning())
            return;

        SessionResources.release(context);
        CameraFaceController.release(context);
        // Defaults apply when nothing is saved: the default effect id, and border 0.
        effectId = AppSettingsStorage.getInteger(context, SettingsFile.FilterSetting.EFFECT_ID, FilterEffectsController.defaultEffectId);
        borderId = AppSettingsStorage.getInteger(context, SettingsFile.FilterSetting.BORDER_ID, 0);
        FilterEffectsController.resetStrip(context, false);
        PreviewController.setPreviewEnabled(context, false);
        SettingsFile.apply(context, true);
        CameraController.reset();
        // A selected random-effects button is reset when edit starts.
        if (FilterCategoryController.getSelectedId() == ViewId.BUTTON_EFFECTS_RANDOM.id)
            FilterCategoryController.resetSelectedId();
        // With the image already loaded, render and UI setup happen here; otherwise the loader
        // starts with the current item.
        if (EditModeImageLoader.wasLoadSuccessful()) {
            waitForRender(context);
            postLoadSetup(context);
            CameraController.prepareCamera(context);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Starting background load with image Uri: ");
        sb.append(mediaItem.uri);
        // mediaItem must already be set through setMediaItem, since its uri is read above.
        EditModeImageLoader.startLoading(context, mediaItem);
    }

    static void postLoadSetup(Context context) {
        // Setup needs the app resumed and the preview started; otherwise the item is dropped and
        // the camera view is restored through resumeEditing.
        if (AppLifecycle.isResumed() && AppLifecycle.isPreviewStarted()) {
            PreviewController.startPreview(context);
            EdgesController.setAspectRatio(context, false);
            // Metadata is read only when createSource returns an entry, which happens from SDK 29
            // on; below that storedSettings stays null.
            if (createSource(context) != null) {
                storedSettings = MetadataReader.read(context, mediaItem);
            }
            CaptureController.setUiState(context, true);
            PhotogramManagerController.setSavedState(context, true);
            PhotogramManagerController.release(context);
            LevelsController.setup(context, true, true);
            FlipMirrorController.showButtons(context);
            ModeController.releaseResources(context);
            CameraFlashController.onResume(context);
            ExpanderButtons.lock(context, false);
            return;
        }
        mediaItem = null;
        resumeEditing(context, EditModeController.class.getSimpleName() + ".postLoadSetup");
    }

    public static void setMediaItem(Context context, MediaItem value) {
        StringBuilder sb = new StringBuilder();
        sb.append("Setting edit mode media item to: ");
        sb.append(value == null ? "null" : value.uri);
        // Native buffers are released, levels saved and any running load stopped before the new
        // item is stored. A null value ends the edit state reported by isEditing.
        NativeLibRender.allocateDataBuffers(0, 0);
        ParamKeyCache.clearIfInactive();
        LevelsManager.saveLevels(context, true);
        FavoriteFilterController.load(context);
        EditModeImageLoader.stopLoading();
        mediaItem = value == null ? null : value.copy();
    }

    /**
     * Below SDK 29, the file is cached by path and null is returned. From 29 on, the entry of its
     * uri is cached and returned.
     */
    private static StorageEntry createSource(Context context) {
        ParamKeyCache.clearIfInactive();
        if (mediaItem != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                ParamKeyCache.bindEntryIfEnabled(context, new StorageEntry(context, mediaItem.path));
            } else {
                StorageEntry result = new StorageEntry(context, mediaItem.uri.toString());
                ParamKeyCache.bindEntryIfEnabled(context, result);
                return result;
            }
        }
        return null;
    }

    /**
     * Hides the edit overlays, calls releaseEdit, then rebuilds camera state. Levels and the
     * renderer are recreated only when the app is resumed, using targetId as the effect.
     */
    private static void renderEdit(Context context, int targetId) {
        LittlePlanetController.dismiss(context);
        LevelsController.hide(context);
        releaseEdit(context);
        CameraController.reset();
        CameraFaceController.getInstance(context);
        QualityController.refreshCurrent(context);
        EdgesController.setup(context);
        if (AppLifecycle.isResumed()) {
            LevelsManager.setLevels(context, targetId, false, true, false);
            Renderer.create(context, true, null);
        }
    }

    public static void resumeEditing(Context context, String source) {
        StringBuilder sb = new StringBuilder();
        sb.append("Resuming. Caller: ");
        sb.append(source);
        // effectId is read now, before the main-thread task runs, because releaseEdit inside it
        // may reset the field to -10000.
        int savedEffectId = effectId;
        ThreadUtils.runOnMainThread(() -> renderEdit(context, savedEffectId), EditModeController.class.getSimpleName() + ".resume");
    }

    static void waitForRender(Context context) {
        // Needs a ready renderer, a successful load and an uninterrupted calling thread; otherwise
        // the edit is abandoned with the tag render.A.
        if (Renderer.isReady() && EditModeImageLoader.wasLoadSuccessful() && !Thread.currentThread().isInterrupted()) {
            Renderer.finish();
            // wait at most 10 s for each step to become idle
            long setupWaitStart = System.currentTimeMillis();
            // Each loop spins without sleeping until its condition clears or 10000 ms have passed.
            while (NativeLibController.isGLSetupInProgress() && System.currentTimeMillis() - setupWaitStart <= 10000) {
            }
            long renderWaitStart = System.currentTimeMillis();
            while (Renderer.isRendering() && System.currentTimeMillis() - renderWaitStart <= 10000) {
            }
            long disposeWaitStart = System.currentTimeMillis();
            while (NativeLibController.isDisposing() && System.currentTimeMillis() - disposeWaitStart <= 10000) {
            }
            long lockWaitStart = System.currentTimeMillis();
            // A failed load during this wait abandons the edit at once with render.B, while a
            // timeout breaks out to the check below.
            while (Renderer.isRendererLocked()) {
                if (!EditModeImageLoader.wasLoadSuccessful()) {
                    resumeEditing(context, EditModeController.class.getSimpleName() + ".render.B");
                    return;
                } else if (System.currentTimeMillis() - lockWaitStart > 10000) {
                    break;
                }
            }
            if (!EditModeImageLoader.wasLoadSuccessful()) {
                resumeEditing(context, EditModeController.class.getSimpleName() + ".render.C");
                return;
            }
            // The image is drawn with the default effect, no rotation and no flip before the
            // renderer is initialized.
            Renderer.renderWith(FilterEffectsController.defaultEffectId, RotationAngle.A0);
            Renderer.setFlip(false, false);
            Renderer.renderSafe();
            Renderer.initialize(context);
            Renderer.finish();
            return;
        }
        resumeEditing(context, EditModeController.class.getSimpleName() + ".render.A");
    }

    private static void releaseEdit(Context context) {
        // No-op when nothing was loaded and no item is set, so a repeated call does nothing.
        if (!EditModeImageLoader.wasLoadSuccessful() && mediaItem == null) {
            return;
        }
        if (EditModeImageLoader.wasLoadSuccessful()) {
            NativeLibRender.allocateDataBuffers(0, 0);
        }
        EditModeImageLoader.stopLoading();
        storedSettings = null;
        mediaItem = null;
        LevelsController.setup(context, false, true);
        // Written back only if an id was saved and the renderer now shows another one. Saved 5
        // with the renderer at 7 restores 5 and sets the field to -10000; saved 5 with the
        // renderer at 5 leaves the field at 5.
        if (effectId != -10000 && Renderer.getEffectId() != effectId) {
            AppSettingsStorage.setInteger(context, SettingsFile.FilterSetting.EFFECT_ID, effectId);
            FilterEffectsController.setEffect(context, effectId);
            effectId = -10000;
        }
        // Same rule for the border, compared with the preview's current id.
        if (borderId != -10000 && PreviewController.getPreviewId() != borderId) {
            AppSettingsStorage.setInteger(context, SettingsFile.FilterSetting.BORDER_ID, borderId);
            PreviewController.setPreviewBorder(context, borderId, false);
            borderId = -10000;
        }
        FavoriteFilterController.load(context);
        ParamKeyCache.clearIfInactive();
        MemoryManager.trimMemory();
    }

    /**
     * Stops an image load under way when the camera screen pauses. The item stays set, so
     * startEditing loads it again.
     */
    public static void pause(Context context) {
        EditModeImageLoader.stopLoading();
    }
}
