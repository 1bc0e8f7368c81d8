package getScrollY;

import VELROREX.CameraFlashController;

import Velrorex.StringResource;

import Handler.LevelsManager;

import Unlock.MessageDialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.interact.drawing.DrawingControls;
import app.interact.interaction_layer.InteractionLayerManager;
import app.quality.QualityController;
import app.quality.QualityItem;

import aUX.MemoryManager;
import aUX.IntentManager;

import Focus.EdgesController;
import Focus.FocusSettings;
import Focus.RotationAngle;

import app.quality.QualityType;

import beltaVex.FilterEffectsController;

import app.log.Logger;

import LPt6.CameraApiHooks;

import features.FeatureCheck;

import TextUtils.CameraFacing;

/**
 * Takes full-resolution HD pictures through the camera hardware.
 */
public class HdCaptureController {
    /**
     * Flag set when a capture has been requested, so not to launch again.
     */
    private static volatile boolean inProgress = false;

    /**
     * Sets whether HD capture is enabled.
     *
     * @param enable When set to false disables controller for current camera mode.
     */
    public static void setEnabled(final boolean enable) {
        enabled = enable;
    }

    /**
     * Clears the in-progress flag.
     */
    static void clearPending() {
        // Resets the guard checked by capture so that a new capture can start.
        inProgress = false;
    }

    /**
     * Clears any pending capture progress.
     */
    public static void clearCache() {
        try {
            clearPending();
        } catch (final Exception ex) {
            Logger.logError("HDCaptureController",
                    "clearCache",
                    "Error clearing HD cache.", ex);
        }
    }

    /**
     * Gets whether a capture is currently in progress.
     *
     * @return Returns true while a capture is in progress.
     */
    public static boolean isInProgress() {
        return inProgress;
    }

    /**
     * Gets whether the HD mode can be enabled or not, both according to application image quality
     * settings, current preview effect and the device itself.
     *
     * @param context Parent context.
     * @return Returns true if current camera mode has targeted at HD mode.
     */
    private static boolean isHdAvailable(final Context context) {
        final QualityItem qi = QualityController.getCurrentItem();
        final QualityType qtype = qi.getType();
        // Only FX-HD quality can qualify, and every further check below must also pass.
        boolean hdMatch = (qtype == QualityType.TYPE_FX_HD);
        if (hdMatch) {
            hdMatch = (FilterEffectsController.isDefaultEffect(context) && !FocusSettings.isPreviewFlag(context) &&
                    !EdgesController.isSquared() && !DrawingControls.isDrawingEnabled() &&
                    !LevelsManager.hasLevelChanges(context, FilterEffectsController.defaultEffectId) &&
                    FeatureCheck.isAvailable(context) && !IntentManager.isIntentCaptureRequest(context) && !InteractionLayerManager.mustRenderOverlay(context));
            if (hdMatch) {
                // Flash enabled together with virtual flash rules HD out.
                hdMatch = !(CameraFlashController.isFlashAvailable(context) &&
                        CameraFlashController.isVirtualFlash(context));
                if (hdMatch) {
                    // The front camera qualifies only when mirrored front is set; other facings
                    // pass this check.
                    hdMatch = qi.getFacing() != CameraFacing.FRONT ||
                            FocusSettings.isMirrorFrontFace(context);
                }
            }
        }
        else {
            hdMatch = false;
            String traceMsg = "Current quality type does not match requirement. Expected FX-HD, got:" + qtype.toString();
        }
        return hdMatch;
    }

    /**
     * Gets whether the HD high definition mode is enabled or not.
     *
     * @return When set to true, HD mode is currently enabled.
     */
    public static synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * Starts an HD capture by taking a photogram, unless a capture is already in progress.
     *
     * @param context Parent context.
     */
    public static void capture(final Context context) {
        // Repeated shutter presses are ignored until the flag is cleared.
        if (inProgress) {
            return;
        }
        // The start time feeds the duration trace when the picture comes back.
        captureStartTime = System.currentTimeMillis();
        // clearCache resets the flag just before it is set again below.
        clearCache();
        inProgress = true;
        // Frees memory before the full-resolution picture buffer arrives.
        MemoryManager.trimMemory();
        try {
            // This is a two-step capture: the photogram callback only triggers the hardware
            // picture, and its preview buffer is not used.
            CameraApiHooks.setOneShotCallback(context, previewBuffer -> onPhotogramData(context, previewBuffer));
        } catch (final Exception ex) {
            Logger.logError("HDCaptureController",
                    "capturePhotogram",
                    "Unexpected problem taking HD photogram.", ex);
            // Each call site passes its own code, so the error report shows where the capture
            // failed.
            showErrorDelayed(context, "ICP");
        }
    }

    /**
     * Informs the Camera that we are ready to take the real picture.
     *
     */
    private static void onPhotogramData(final Context context, final byte[] previewBuffer) {
        takeHardwarePicture(context);
    }

    /**
     * Sends "take picture" to camera.
     */
    private static void takeHardwarePicture(final Context context) {
        try {
            CameraApiHooks.takePicture(context, (angle, jpegBuffer) -> processPicture(context, angle, jpegBuffer));
        } catch (final Exception ex) {
            Logger.logError("HDCaptureController",
                    "processOnShotPreviewCallback",
                    "Failed to take hardware camera picture.", ex);
            showErrorDelayed(context, "POSPC2");
        }
    }

    /**
     * Handles the picture taken by the camera hardware, saving it as HD or effect picture.
     *
     * @param context          Associated context.
     * @param rotationAngle    Device rotation angle, at time of shot.
     * @param pictureBufferJpg Data buffer containing picture.
     */
    private static void handlePicture(final Context context,
                                      final RotationAngle rotationAngle,
                                      final byte[] pictureBufferJpg) {
        // The shutter is resumed first, on every outcome, including empty data.
        CameraFlashController.onResume(context);
        final QualityItem qi = QualityController.getCurrentItem();
        if (pictureBufferJpg == null || pictureBufferJpg.length == 0) {
            // The code suffix records whether HD was active when the empty buffer arrived.
            showErrorDelayed(context, "HPTC." + (qi.isHd() ? "H" : "F"));
        } else {
            // When neither HD nor an effect is active, the buffer is dropped and no completion is
            // sent here.
            if (qi.isHd()) {
                // HD activated.
                HdSaver.save(context, rotationAngle, pictureBufferJpg);
            } else if (qi.isFx()) {
                // HD not activated -> effect treatment.
                if (isHdAvailable(context)) {
                    // Effect mode still uses the HD save when isHdAvailable confirms every
                    // condition; otherwise the buffer goes to the effect renderer.
                    HdSaver.save(context, rotationAngle, pictureBufferJpg);
                } else {
                    HdSaver.saveFxHd(context, pictureBufferJpg);
                }
            }
        }
    }

    /**
     * Displays an error message stating that the HD picture has failed, with error code attached.
     *
     * @param context   Calling context.
     * @param errorCode Identifying error code, associated to method call where it appeared.
     */
    private static void showError(final Context context, final String errorCode) {
        CameraFlashController.onResume(context);
        // The message contains HTML line-break markup between the failure text and the error code.
        String msg = context.getString(StringResource.CAMERA_ERROR_FAILED_PICTURE.resId) + "<br />" + context.getString(StringResource.ERROR_CODE.resId) + " " + errorCode;
        MessageDialog.prepare();
        MessageDialog.show(context, msg);
        // A null Uri marks the capture as failed.
        PostCaptureController.notifyCaptureCompleted(context, null);
    }

    /**
     * Displays the error message on the main thread, slightly delayed.
     *
     * @param context   Calling context.
     * @param errorCode Identifying error code, relative to method calling it.
     */
    private static void showErrorDelayed(final Context context, final String errorCode) {
        final Runnable runner = () -> {
            showError(context, errorCode);
        };
        // Posting through the main Looper lets this be called from camera or worker threads; the
        // error appears after 250 ms.
        new Handler(Looper.getMainLooper()).postDelayed(runner, 250L);
    }

    /**
     * Handles the picture taken by the camera hardware, showing an error on failure.
     *
     * @param context           Calling context.
     * @param pictureBufferJpeg Picture buffer fed by camera.
     */
    private static void processPicture(final Context context,
                                       final RotationAngle angle,
                                       final byte[] pictureBufferJpeg) {
        try {
            handlePicture(context, angle, pictureBufferJpeg);
        } catch (final Exception ex) {
            Logger.logError("HDCaptureController",
                    "processShotPreviewCallback.takePicture.onPictureTaken",
                    "Failed to take hardware camera picture.", ex);
            showErrorDelayed(context, "POSPC1");
        }
    }

    /**
     * The start timestamp, in order to get the capture operation duration.
     */
    private static volatile long captureStartTime;

    /**
     * Enabled flag.
     */
    private static volatile boolean enabled = true;
}
