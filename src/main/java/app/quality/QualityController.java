/*
 * Chooses the active capture quality item and pushes it to the camera, the native layer and the
 * UI. buildItem picks an item from the capture mode, the interval timer and the quality level
 * stored per camera facing. applyItem stores that item in the shared static currentItem and sends
 * its output size to NativeLibIO. Unless capture is locked, it also configures camera sizes,
 * settings and JPEG quality, then runs adjustUi on the main thread. Levels are kept per facing
 * under a current-mode key and a previous-mode key, written by changeLevel and read by
 * currentLevel and previousLevel; settingKey maps a level and facing to the saved quality id.
 * getCaptureDimensions and changeLevel read currentItem directly, so loadCurrentItem or applyItem
 * must have set it first.
 */
package app.quality;

import Velrorex.UIController;
import Velrorex.ViewId;

import Focus.EdgesController;
import Focus.RotationAngle;

import Handler.LevelsController;

import IsFinal.VideoPreferences;

import StringBuilder.RalsaVexController;

import System.SlidingPanelAnimator;

import TextUtils.CameraFacing;

import abstract_navigation.NavigationPanel;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import animate.TimerController;

import app.ntv.NativeLibIO;

import base.AbsBaseActivity;

import Lpt3.CameraPreview;

import clearCanvas.QualityTier;

import camera.CameraSession;
import equals.CameraFaceController;
import equals.CameraSettings;
import equals.CameraSizes;

import filters.FiltersController;

import final_.CameraActions;
import app.quality.QualityType;
import final_.QualityLevel;

import geometry.Dimensions;

import getScrollY.HdCaptureController;
import getScrollY.PhotogramManagerController;

import getmodifiers.ModeController;
import getmodifiers.CameraModes;
import getmodifiers.CaptureMode;

import apP.GifSettings;

import ibinder.SettingsFile;
import ibinder.SettingsFile.QualitySetting;
import ibinder.AppSettingsStorage;

import beltaVex.FilterEffectsController;

import java.lang.ref.WeakReference;
import java.util.List;

import app.log.Logger;

import lpt9.PanoramaController;

import preview.PreviewController;

import ReadInt.ProgressPopup;

import render.Renderer;

import lPT4.ThreadUtils;
import lPT4.Gate;

import static TextUtils.CameraFacing.FRONT;
import static TextUtils.CameraFacing.REAR;
import static app.quality.QualityType.TYPE_HD;
import static final_.QualityLevel.EFFECTS;
import static final_.QualityLevel.HD;
import static final_.QualityLevel.SILENT;
import static getmodifiers.CaptureMode.MODE_GIF;
import static getmodifiers.CaptureMode.MODE_LITTLE_PLANET;
import static getmodifiers.CaptureMode.MODE_PANORAMA;
import static getmodifiers.CaptureMode.MODE_PHOTO;
import static getmodifiers.CaptureMode.MODE_VIDEO;

public final class QualityController {

    /**
     * Static and volatile because it is shared across threads: applyItem and loadCurrentItem write
     * it, and getters and getCaptureDimensions read it.
     */
    private static volatile QualityItem currentItem;
    /**
     * Starts at 90; loadCurrentItem replaces it with the stored value and saveJpegQuality with a
     * chosen one.
     */
    private static volatile int jpegQuality = 90;

    public static void refreshCurrent(@NonNull final Context context) {
        final CameraFacing cameraFacing = CameraFaceController.getCameraFace(context);

        // If no item resolves, the mode is reset to photo and the item is built again; should that
        // retry also give null, applyItem returns without changing anything.
        QualityItem item = buildItem(context, cameraFacing);
        if (item == null) {
            ModeController.resetToPhoto(context);
            item = buildItem(context, cameraFacing);
        }

        applyItem(context, item);
    }

    public static int getJpegQuality() {
        return jpegQuality;
    }

    static void saveJpegQuality(@NonNull final Context context, final int paramJpegQuality) {
        // The field, the stored setting and the camera session are updated together, so the
        // running session and a later loadCurrentItem agree.
        QualityController.jpegQuality = paramJpegQuality;
        AppSettingsStorage.setInteger(context,QualitySetting.JPEG_QUALITY, paramJpegQuality);
        CameraSession.setJpegQuality(paramJpegQuality);
    }

    public static boolean hasHdQuality(@NonNull final Context context) {
        // True only when camera modes are available, the mode is neither animated nor timelapse, a
        // current item exists, and some quality for that item's facing has TYPE_HD.
        if (!CameraModes.isAvailable(context)) return false;
        if (ModeController.isAnimatedMode()) return false;
        if (ModeController.isTimelapseMode()) return false;

        final QualityItem qualityItem = getCurrentItem();
        if (qualityItem != null) {
            final CameraFacing cameraFacing = qualityItem.getFacing();
            final List<QualityItem> items = QualityFactory.getQualities(context, cameraFacing);
            for (final QualityItem item : items) {
                final QualityType type = item.getType();
                if (type == TYPE_HD) {
                    return true;
                }
            }
        }

        return false;
    }

    static void saveQualitySetting(@NonNull final Context context, @NonNull final QualityItem item, final QualityLevel qualityLevel) {
        final CameraFacing cameraFacing = item.getFacing();
        final QualitySetting key;
        // Uses the same level-and-facing to key mapping as settingKey, so an id saved here is what
        // settingKey later reads back; levels other than HD, EFFECTS and SILENT save nothing.
        if (qualityLevel == HD) {
            key = cameraFacing == REAR ? QualitySetting.REAR_HD : QualitySetting.FRONT_HD;
        } else if (qualityLevel == EFFECTS) {
            key = cameraFacing == REAR ? QualitySetting.REAR_FX : QualitySetting.FRONT_FX;
        } else if (qualityLevel == SILENT) {
            key = cameraFacing == REAR ? QualitySetting.REAR_SILENT : QualitySetting.FRONT_SILENT;
        } else {
            return;
        }

        AppSettingsStorage.setString(context, key, item.getId());
    }

    public static QualityItem getCurrentItem() {
        return currentItem;
    }

    public static void resetActions() {
        CameraActions.reset();
    }

    public static void applyItem(@NonNull final Context context, final QualityItem item) {
        // A null item, for example from applyModeItem in an unsupported mode, leaves the current
        // state untouched.
        if (item == null) return;

        currentItem = item;

        final Dimensions output = item.getOutputTarget();
        // The native shot size is updated even while capture is locked; only the camera
        // configuration below waits for the lock to clear.
        NativeLibIO.setShotSize(output.width, output.height);

        if (!capture.CaptureState.isLocked()) {
            CameraSizes.applyQuality(context, currentItem);
            CameraSettings.applySettings(context, currentItem);
            CameraSession.setJpegQuality(jpegQuality);
            // HD capture is enabled when the item is ready for either capture or preview.
            HdCaptureController.setEnabled(item.isCaptureReady() || item.isPreviewReady());
        }

        // The UI update runs after the camera is configured, so adjustUi and EdgesController see
        // the new item.
        scheduleUiUpdate(context);
    }

    private static QualityItem buildItem(@NonNull final Context context, @NonNull final CameraFacing cameraFacing) {
        final boolean isLocked = capture.CaptureState.isLocked();
        // While capture is locked, an existing item is kept as it is, so the quality cannot change
        // mid-capture.
        if (isLocked && currentItem != null) {
            return currentItem;
        }

        final List<QualityItem> items = QualityFactory.getQualities(context, cameraFacing);
        // A null list makes the result null, which refreshCurrent treats as the cue to fall back
        // to photo mode; the list is otherwise only used for this check.
        if (items == null) {
            return null;
        }

        // resolve mode
        final QualityItem item;
        final QualityLevel qualityLevel;
        final CaptureMode mode = ModeController.getCurrentMode();

        // Order matters: GIF, panorama and video win over the timer, and an interval timer above 0
        // is checked before little planet. Little planet with a running timer therefore gets
        // getQuality rather than getLittlePlanet.
        if (mode == MODE_GIF) {
            item = photoItem(context);
        } else if (mode == MODE_PANORAMA) {
            item = panoramaItem(context);
        } else if (mode == MODE_VIDEO) {
            item = videoItem(context);
        } else if (TimerController.getInterval(context) > 0) {
            // The interval timer and little planet both use the previous level rather than the
            // current one.
            qualityLevel = previousLevel(context, cameraFacing);
            item = QualityFactory.getQuality(context, cameraFacing, qualityLevel);
        } else if (mode == MODE_LITTLE_PLANET) {
            qualityLevel = previousLevel(context, cameraFacing);
            final String qualityId = settingKey(context, cameraFacing, qualityLevel);
            item = QualityFactory.getLittlePlanet(context, cameraFacing, qualityId, qualityLevel);
        } else {
            qualityLevel = currentLevel(context, cameraFacing);
            final String qualityId = settingKey(context, cameraFacing, qualityLevel);
            item = QualityFactory.getQualityForSize(context, cameraFacing, qualityId, qualityLevel);
        }

        return item;
    }

    /**
     * Writes the stored mode for the current item's facing; a facing that is neither REAR nor
     * FRONT, or any other level, writes nothing.
     */
    public static void changeLevel(@NonNull final Context context, final QualityLevel qualityLevel) {
        final QualityItem qualityItem = getCurrentItem();
        final CameraFacing facing = qualityItem.getFacing();

        if (qualityLevel == EFFECTS) {
            final SettingsFile.SettingKey key;
            if (facing == REAR) {
                AppSettingsStorage.setInteger(context, SettingsFile.QualitySetting.QUALITY_MODE_REAR, EFFECTS.value);
                key = SettingsFile.QualitySetting.QUALITY_PREV_MODE_REAR;
            } else if (facing == FRONT) {
                AppSettingsStorage.setInteger(context, SettingsFile.QualitySetting.QUALITY_MODE_FRONT, EFFECTS.value);
                key = SettingsFile.QualitySetting.QUALITY_PREV_MODE_FRONT;
            } else {
                return;
            }
            // For EFFECTS, and likewise SILENT, the previous-mode key is set to the new level as
            // well.
            AppSettingsStorage.setInteger(context, key, EFFECTS.value);
        } else if (qualityLevel == HD) {
            // keep the previous level stored as PREV
            final QualityLevel prevHdFx = previousLevel(context, facing);

            final SettingsFile.SettingKey keyPrev;
            if (facing == REAR) {
                AppSettingsStorage.setInteger(context, SettingsFile.QualitySetting.QUALITY_MODE_REAR, HD.value);
                keyPrev = SettingsFile.QualitySetting.QUALITY_PREV_MODE_REAR;
            } else if (facing == FRONT) {
                AppSettingsStorage.setInteger(context, SettingsFile.QualitySetting.QUALITY_MODE_FRONT, HD.value);
                keyPrev = SettingsFile.QualitySetting.QUALITY_PREV_MODE_FRONT;
            } else {
                return;
            }
            AppSettingsStorage.setInteger(context, keyPrev, prevHdFx.value);
        } else if (qualityLevel == SILENT) {
            final SettingsFile.SettingKey key;
            if (facing == REAR) {
                AppSettingsStorage.setInteger(context, SettingsFile.QualitySetting.QUALITY_MODE_REAR, SILENT.value);
                key = SettingsFile.QualitySetting.QUALITY_PREV_MODE_REAR;
            } else if (facing == FRONT) {
                AppSettingsStorage.setInteger(context, SettingsFile.QualitySetting.QUALITY_MODE_FRONT, SILENT.value);
                key = SettingsFile.QualitySetting.QUALITY_PREV_MODE_FRONT;
            } else {
                return;
            }
            AppSettingsStorage.setInteger(context, key, SILENT.value);
        }
    }

    private static void scheduleUiUpdate(@NonNull final Context context) {
        // adjustUi signals the gate when it returns early and after its try block, including after
        // a caught Exception, so a wait on it is released.
        final Gate sem = new Gate();
        // The weak reference keeps the posted task from holding the context alive; adjustUi skips
        // its work if the context is gone.
        final WeakReference<Context> weakContext = new WeakReference<>(context);

        final String threadName = "QualityController" + ".updateUI";
        ThreadUtils.runOnMainThread(() -> adjustUi(weakContext, sem), threadName);
        sem.await(0L);
    }

    public static Dimensions getCaptureDimensions(final RotationAngle angle, final QualityType captureType) {
        final Dimensions result = new Dimensions(0, 0);

        switch (captureType) {
            case TYPE_HD: {
                // HD uses the hardware capture size and swaps the sides for a vertical angle; for
                // example 4000x3000 becomes 3000x4000.
                final Dimensions target = currentItem.getCaptureHardware();
                if (!RotationAngle.isVerticalAxis(angle)) {    // is Horizontal
                    result.width = target.getWidth();
                    result.height = target.getHeight();
                } else {
                    result.width = target.getHeight();
                    result.height = target.getWidth();
                }
                break;
            }
            case TYPE_LITTLE_PLANET:
            case TYPE_VIDEO:
            case TYPE_FX:
            case TYPE_FX_HD:
            case TYPE_GIF: {
                final Dimensions target = currentItem.getOutputTarget();
                // Squared output uses the target height for both sides; for example 1920x1080
                // gives 1080x1080 whatever the angle.
                if (EdgesController.isSquared()) {
                    result.width = target.getHeight();
                    result.height = target.getHeight();
                } else {
                    if (!RotationAngle.isVerticalAxis(angle)) {    // is Horizontal
                        result.width = target.getWidth();
                        result.height = target.getHeight();
                    } else {
                        result.width = target.getHeight();
                        result.height = target.getWidth();
                    }
                }
                break;
            }
            case TYPE_PANORAMA: {
                // Panorama takes its size from PanoramaController, not from currentItem.
                final Dimensions dimensions = PanoramaController.getDimensions();
                result.width = dimensions.width;
                result.height = dimensions.height;
                break;
            }
            default: {
                new StringBuilder().append("Failed to resolve the final capture dimension. Type not handled: ")
                        .append(captureType.toString());

                // Unhandled types return the initial 0x0 dimensions.
                return result;
            }
        }

        return result;
    }

    public static QualityItem videoItem(final Context context) {
        final QualityTier mode = VideoPreferences.getProfileType(context);
        final CameraFacing facing = CameraFaceController.getCameraFace(context);
        return QualityFactory.getVideoQuality(facing, mode);
    }

    public static QualityItem photoItem(final Context context) {
        // The GIF quality depends on facing and the stored dither setting.
        final boolean warmTone = GifSettings.isDither(context);
        final CameraFacing facing = CameraFaceController.getCameraFace(context);
        return QualityFactory.getGifQuality(facing, warmTone);
    }

    private static QualityItem panoramaItem(final Context context) {
        final CameraFacing facing = CameraFaceController.getCameraFace(context);
        return QualityFactory.getPanorama(facing);
    }

    /**
     * Only GIF, panorama and video produce an item; any other mode passes null, so applyItem
     * changes nothing.
     */
    public static void applyModeItem(@NonNull final Context context, final CaptureMode mode) {
        QualityItem item;
        if (mode == MODE_GIF) {
            item = photoItem(context);
        } else if (mode == MODE_PANORAMA) {
            item = panoramaItem(context);
        } else if (mode == MODE_VIDEO) {
            item = videoItem(context);
        } else {
            item = null;
        }

        applyItem(context, item);
    }

    public static void applyQuality(@NonNull final Context context, final CameraFacing cameraFacing, final QualityLevel qualityLevel) {
        // quality item
        final String prefKey = settingKey(context, cameraFacing, qualityLevel);
        // Resolves the item from the id saved for this facing and level, but does not call
        // applyItem, so currentItem is not changed here.
        final QualityItem qualityItem = QualityFactory.getQualityForSize(context, cameraFacing, prefKey, qualityLevel);

        // progress
        ProgressPopup.refresh(context);

        // hide panel
        if (!SlidingPanelAnimator.isHandlingControl()) {
            RalsaVexController.closeQuickSettings(context);
            NavigationPanel.close();
        }

        // Filters, the effects strip, preview and levels are rebuilt only for preview-ready items;
        // capture preparation and renderer creation run for every item.
        if (qualityItem.isPreviewReady()) {
            FiltersController.refreshFilters(context);
            FilterEffectsController.resetStrip(context, false);
            PreviewController.prepare(context);
            LevelsController.setup(context, true, false);
        }

        CameraPreview.prepareCapture(context);

        Renderer.create(context, false, qualityItem);
    }

    private static QualityLevel currentLevel(@NonNull final Context context, @NonNull final CameraFacing cameraFacing) {
        // Any facing other than REAR reads the front key; a missing value defaults to EFFECTS.
        final QualitySetting qmode = cameraFacing == REAR ? QualitySetting.QUALITY_MODE_REAR : QualitySetting.QUALITY_MODE_FRONT;
        final int level = AppSettingsStorage.getInteger(context, qmode, EFFECTS.value);
        return QualityLevel.fromValue(level);
    }

    public static QualityLevel previousLevel(@NonNull final Context context, @NonNull final CameraFacing cameraFacing) {
        final SettingsFile.SettingKey key;
        if (cameraFacing == REAR) {
            key = QualitySetting.QUALITY_PREV_MODE_REAR;
        } else if (cameraFacing == FRONT) {
            key = QualitySetting.QUALITY_PREV_MODE_FRONT;
        } else {
            return EFFECTS;
        }

        int level = AppSettingsStorage.getInteger(context, key, EFFECTS.value);
        return QualityLevel.fromValue(level);
    }

    public static boolean isSilentQuality(@NonNull final Context context) {
        final CameraFacing cameraFacing = CameraFaceController.getCameraFace(context);
        final QualityLevel qualityLevel = currentLevel(context, cameraFacing);
        return qualityLevel == SILENT;
    }

    /**
     * Returns the quality id saved for the level and facing, or "" when the level is not HD,
     * EFFECTS or SILENT or nothing is saved.
     */
    static String settingKey(@NonNull final Context context, @NonNull final CameraFacing cameraFacing, @NonNull final QualityLevel qualityLevel) {
        String key = "";
        final SettingsFile.SettingKey prefKey;
        if (qualityLevel == HD) {
            prefKey = cameraFacing == REAR ? SettingsFile.QualitySetting.REAR_HD : SettingsFile.QualitySetting.FRONT_HD;
        } else if (qualityLevel == EFFECTS) {
            prefKey = cameraFacing == REAR ? SettingsFile.QualitySetting.REAR_FX : SettingsFile.QualitySetting.FRONT_FX;
        } else if (qualityLevel == SILENT) {
            prefKey = cameraFacing == REAR ? SettingsFile.QualitySetting.REAR_SILENT : SettingsFile.QualitySetting.FRONT_SILENT;
        } else {
            return key;
        }
        key = AppSettingsStorage.getString(context, prefKey, "");
        return key;
    }

    private static void adjustUi(@NonNull final WeakReference<?> weakContext, @NonNull final Gate sem) {
        try {
            // The context can be collected while the task waits for the main thread; in that case
            // only the gate is signaled.
            final Context context = (Context) weakContext.get();
            if (context == null) {
                sem.signal();
                return;
            }

            final boolean isLocked = capture.CaptureState.isLocked();
            // While capture is locked the layout is left alone, and only the filter button icon is
            // refreshed.
            if (!isLocked) {
                final boolean isMediaReady = ModeController.isEditState();
                // Outside edit state the levels holder is shown and the strip, preview and levels
                // are rebuilt. In edit state the filters and levels holders are just made visible,
                // and only while the navigation panel is hidden.
                if (!isMediaReady) {
                    UIController.findView(context, ViewId.ACTION_LEVELS_HOLDER).setVisibility(View.VISIBLE);
                    FilterEffectsController.resetStrip(context, false);
                    PreviewController.prepare(context);
                    LevelsController.setup(context, true, false);
                } else if (!NavigationPanel.isPanelShowing()) {
                    final View filters = UIController.findView(context, ViewId.ACTION_FILTERS_HOLDER);
                    filters.setVisibility(View.VISIBLE);

                    final View levels = UIController.findView(context, ViewId.ACTION_LEVELS_HOLDER);
                    levels.setVisibility(View.VISIBLE);
                }

                EdgesController.update(context);
            }

            FiltersController.setFilterButtonIcon(context);
        } catch (final Exception ex) {
            // Exceptions are logged rather than thrown, so control still reaches the signal below.
            Logger.logError("QualityController", "adjustUI.runnable.run", "Error adjusting UI.", ex);
        }

        sem.signal();
    }

    public static QualityItem loadCurrentItem(@NonNull final Context context) {
        // Resets pending camera actions before building the item; the item is stored but not
        // applied to the camera, which is left to applyItem.
        resetActions();

        final CameraFacing cameraFacing = CameraFaceController.getCameraFace(context);
        currentItem = buildItem(context, cameraFacing);

        jpegQuality = AppSettingsStorage.getInteger(context, SettingsFile.QualitySetting.JPEG_QUALITY, 90);
        // Only 75 to 100 in steps of 5 are accepted; any other stored value, for example 70, falls
        // back to 90.
        final boolean valid = jpegQuality == 100
                || jpegQuality == 95
                || jpegQuality == 90
                || jpegQuality == 85
                || jpegQuality == 80
                || jpegQuality == 75;
        if (!valid) {
            jpegQuality = 90;
        }

        return currentItem;
    }

    public static void showQualityPanel(@NonNull final Context context) {
        // Nothing happens until the renderer is ready.
        if (!Renderer.isReady()) return;

        // while recording, the quality panel is not opened
        final CaptureMode mode = ModeController.getCurrentMode();
        // During video recording, pending actions are reset instead of opening a panel.
        if (mode == MODE_VIDEO && CameraActions.isRecording()) {
            CameraActions.reset();
            return;
        }

        // stop a running timer
        if (TimerController.isTimerActive()) {
            // A running timer is cancelled and the photogram panel hidden before the quality UI
            // opens.
            TimerController.cancel(context);
        }

        if (PhotogramManagerController.isActive()) {
            PhotogramManagerController.hidePanel(context);
        }

        // show quality panel
        if (mode == MODE_PHOTO || mode == MODE_LITTLE_PLANET) {
            // The context must be the camera activity here, or the cast throws.
            ActivityQuality.launch((AbsBaseActivity) context);
        } else if (mode == MODE_VIDEO) {
            // Video quality is chosen through the CameraActions panel rather than the quality
            // activity; other modes open nothing.
            CameraActions.openPanel(context);
        } else {
            new StringBuilder()
                    .append("Requested to open quality list panel, but media mode doesn't support quality selection. Media Mode: ")
                    .append(mode.toString());
        }
    }
}
