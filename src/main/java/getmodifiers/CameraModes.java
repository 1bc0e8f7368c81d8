package getmodifiers;

import android.content.Context;

import app.quality.QualityController;
import app.quality.QualityItem;

import capture.CaptureState;

import features.FeatureCheck;

import TextUtils.FocusMode;

import velroRex.FocusModeManager;


/**
 * Checks based on the current capture mode
 */
public class CameraModes {

    /**
     * Returns {@code true} if the current mode is photo, video, panorama or little planet and a usable camera is present
     * @return true if video mode is allowed
     */
    public static boolean isVideoModeAllowed() {
        CaptureMode mode = ModeController.getCurrentMode();
        // Excludes MODE_GIF and MODE_NONE.
        boolean result = (mode == CaptureMode.MODE_PHOTO || mode == CaptureMode.MODE_VIDEO || mode == CaptureMode.MODE_PANORAMA || mode == CaptureMode.MODE_LITTLE_PLANET);
        // The camera is queried only when the mode matches; a null or closed camera gives false.
        if (result) {
            result = isAvailable();
        }
        return result;
    }

    /**
     * Returns {@code true} if the current mode is photo and a usable camera is present
     * @return true if photo capture is ready
     */
    public static boolean isPhotoCaptureReady() {
        CaptureMode photoMode = ModeController.getCurrentMode();
        boolean result = (photoMode == CaptureMode.MODE_PHOTO);
        if (result) {
            result = isAvailable();
        }
        return result;
    }

    /**
     * Returns {@code true} if the current mode is photo, little planet or panorama
     * @return {@code true} if the current mode is a still mode
     */
    public static boolean isStillMode() {
        // False for MODE_VIDEO, MODE_GIF and MODE_NONE.
        CaptureMode mode = ModeController.getCurrentMode();
        return mode == CaptureMode.MODE_PHOTO || mode == CaptureMode.MODE_LITTLE_PLANET || mode == CaptureMode.MODE_PANORAMA;
    }

    /**
     * Returns {@code true} if the current mode is photo, GIF or little planet and a usable camera is present
     * @return true if video capture is ready
     */
    public static boolean isVideoCaptureReady() {
        CaptureMode mode = ModeController.getCurrentMode();
        // Accepts photo, GIF and little planet only; the camera must also be present and open.
        boolean result = (mode == CaptureMode.MODE_PHOTO || mode == CaptureMode.MODE_GIF || mode == CaptureMode.MODE_LITTLE_PLANET);
        if (result) {
            result = isAvailable();
        }
        return result;
    }

    /**
     * True in photo, little planet or video mode when capture is not busy and the app is not
     * locked; the camera is not checked.
     */
    public static boolean isCaptureAllowed(Context context) {
        CaptureMode capture = ModeController.getCurrentMode();
        boolean result = (capture == CaptureMode.MODE_PHOTO || capture == CaptureMode.MODE_LITTLE_PLANET || capture == CaptureMode.MODE_VIDEO);
        if (result) {
            result = (!ModeController.isBusy() && !CaptureState.isLocked());
        }
        return result;
    }

    /**
     * True when a quality item is selected, the feature is available and the app is not locked.
     */
    public static boolean canShowPrompt(Context context) {
        QualityItem photoItem = QualityController.photoItem(context);
        boolean result = (photoItem != null);
        if (result) {
            result = (FeatureCheck.isAvailable(context) && !CaptureState.isLocked());
        }
        return result;
    }

    /**
     * True when a camera is held and usable.
     */
    public static boolean isAvailable() {
        return equals.CameraController.isOpen();
    }

    public static boolean isAvailable(Context context) {
        return isAvailable();
    }

    /**
     * Returns {@code true} if the current mode is photo-mode
     * @return true if the current mode is photo-mode
     */
    public static boolean isPhotoMode() {
        return ModeController.getCurrentMode() == CaptureMode.MODE_PHOTO;
    }

    /**
     * True in photo or panorama mode when capture is not busy and the camera is present and open.
     */
    public static boolean isPanoramaCaptureReady() {
        CaptureMode panoramaMode = ModeController.getCurrentMode();
        boolean result = (panoramaMode == CaptureMode.MODE_PHOTO || panoramaMode == CaptureMode.MODE_PANORAMA);
        if (result) {
            result = (!ModeController.isBusy() && isAvailable());
        }
        return result;
    }

    /**
     * Returns {@code true} if the current mode is photo or little planet
     * @return {@code true} if the current mode is photo or little planet
     */
    public static boolean isPhotoOrLittlePlanetMode() {
        CaptureMode capture = ModeController.getCurrentMode();
        return capture == CaptureMode.MODE_PHOTO || capture == CaptureMode.MODE_LITTLE_PLANET;
    }

    /**
     * Ignores the capture mode; needs a preset and an unlocked app.
     */
    public static boolean hasQualityItem(Context context) {
        return QualityController.videoItem(context) != null && !CaptureState.isLocked();
    }

    /**
     * True when a photo quality item exists and the app is not restricted.
     */
    public static boolean isGifAvailable(Context context) {
        return QualityController.photoItem(context) != null && !system.PlatformFlags.isRestricted;
    }

    /**
     * True when a video quality item exists, the current camera can encode video and the app is
     * not restricted.
     */
    public static boolean isVideoAvailable(Context context) {
        boolean result = (QualityController.videoItem(context) != null);
        if (result) {
            result = (clearCanvas.EncodingProfileFactory.supportsEncoding(context, equals.CameraFaceController.getCameraFace(context)) && !system.PlatformFlags.isRestricted);
        }
        return result;
    }

    /**
     * Returns {@code true} if the current mode is photo, panorama or little planet and auto or macro focus is supported
     * @return {@code true} if focus is possible
     */
    public static boolean isFocusModeAvailable(Context context) {
        CaptureMode captureMode = ModeController.getCurrentMode();
        boolean result = (captureMode == CaptureMode.MODE_PHOTO || captureMode == CaptureMode.MODE_PANORAMA || captureMode == CaptureMode.MODE_LITTLE_PLANET);
        if (result) {
            // Either AUTO or MACRO support is enough.
            result = (FocusModeManager.isAllowed(context, FocusMode.AUTO) || FocusModeManager.isAllowed(context, FocusMode.MACRO));
        }
        return result;
    }
}
