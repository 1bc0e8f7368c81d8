package opengl;

import TextUtils.CameraFacing;
import TextUtils.WhiteBalance;

import android.content.Context;

import controller.CameraControllers;

import system.PlatformFlags;

import ibinder.AppSettingsStorage;

/**
 * Helper for the white balance feature.
 */
public class WhiteBalanceHelper {
    /**
     * This is volatile, so a read from any thread sees the latest write. It is AUTO until
     * setWhiteBalance first runs.
     */
    private static volatile WhiteBalance currentWhiteBalance = WhiteBalance.AUTO;

    /**
     * The feature must also be ready, and the controller must allow it for the current camera.
     */
    public static boolean isAvailable(Context context) {
        if (PlatformFlags.featureDisabled) {
            return false;
        }

        if (PlatformFlags.isRestricted) {
            return false;
        }

        if (!isReady(context)) {
            return false;
        }

        CameraFacing cameraInfo = equals.CameraFaceController.getCameraFace(context);
        return CameraControllers.get().canShow(cameraInfo);
    }

    public static boolean isReady(Context context) {
        if (PlatformFlags.featureDisabled) {
            return false;
        }

        if (PlatformFlags.isRestricted) {
            return false;
        }

        CameraFacing cameraInfo = equals.CameraFaceController.getCameraFace(context);
        return CameraControllers.get().isReady(cameraInfo);
    }

    public static boolean isAdjustable(Context context) {
        if (!isReady(context)) {
            return false;
        }

        return CameraControllers.get().isAdjustable();
    }

    public static void refresh(Context context) {
        if (!isReady(context)) {
            return;
        }

        CameraControllers.get().refresh();
    }

    /**
     * When the feature is unavailable, this returns false instead of asking the controller.
     */
    public static boolean isSceneLocked(Context context) {
        if (!isAvailable(context)) {
            return false;
        }

        return CameraControllers.get().isSceneLocked();
    }

    public static void setSceneLocked(Context context, boolean value) {
        // When the feature is unavailable, the request is silently dropped.
        if (!isAvailable(context)) {
            return;
        }

        CameraControllers.get().setSceneLocked(value);
    }

    /**
     * Applies a different white balance first and then the stored one again.
     */
    public static void toggleAuto(Context context) {
        if (!isReady(context)) {
            return;
        }

        // this is the white balance that the user has chosen
        WhiteBalance wb = WhiteBalance.fromValue(AppSettingsStorage.getInteger(
                context,
                ibinder.SettingsFile.CapturePref.WHITE_BALANCE,
                ibinder.SettingsFile.CapturePref.whiteBalanceValue));

        // temporary value: AUTO, or when AUTO is stored, INCANDESCENT if supported, else DAYLIGHT
        WhiteBalance autoValueToCheck = WhiteBalance.AUTO;
        // The setting falls back to autoId when nothing is stored.
        if (wb.value == WhiteBalance.AUTO.value) {
            CameraFacing cameraInfo = equals.CameraFaceController.getCameraFace(context);

            if (CameraControllers.get().tryBind(cameraInfo, WhiteBalance.INCANDESCENT)) {
                autoValueToCheck = WhiteBalance.INCANDESCENT;
            }
            else {
                autoValueToCheck = WhiteBalance.DAYLIGHT;
            }
        }
        // The temporary value must be applied first so the stored one ends up active. The setting
        // and currentWhiteBalance are left unchanged. For example, stored DAYLIGHT applies AUTO
        // then DAYLIGHT, while stored AUTO applies INCANDESCENT or DAYLIGHT, then AUTO.
        CameraControllers.get().applyWhiteBalance(autoValueToCheck);

        // apply the stored white balance again
        CameraControllers.get().applyWhiteBalance(wb);
    }

    /**
     * Applies the white balance stored in the settings.
     */
    public static void restoreWhiteBalance(Context context) {
        // There is no ready check here; setWhiteBalance performs it.
        WhiteBalance wb = WhiteBalance.fromValue(AppSettingsStorage.getInteger(
                context,
                ibinder.SettingsFile.CapturePref.WHITE_BALANCE,
                ibinder.SettingsFile.CapturePref.whiteBalanceValue));
        setWhiteBalance(context, wb);
    }

    /**
     * Sets the white balance for the current camera, falling back to AUTO when the
     * camera does not support it, and stores it in the settings.
     */
    static void setWhiteBalance(Context context, WhiteBalance wb) {
        // When not ready, nothing changes: not the field, the setting or the camera.
        if (!isReady(context)) {
            return;
        }

		currentWhiteBalance = wb;
		CameraFacing cameraInfo = equals.CameraFaceController.getCameraFace(context);
		// An unsupported value is replaced by AUTO before it is stored, so the setting and the
		// camera both receive AUTO.
		if (!CameraControllers.get().tryBind(cameraInfo, currentWhiteBalance) )
			currentWhiteBalance = WhiteBalance.AUTO;

        // update setting
        AppSettingsStorage.setInteger(
                context,
                ibinder.SettingsFile.CapturePref.WHITE_BALANCE,
                currentWhiteBalance.value);

        // The setting is written before the camera is updated.
        CameraControllers.get().applyWhiteBalance(currentWhiteBalance);
    }

    /**
     * Returns the last selected white balance.
     */
    public static WhiteBalance getCurrentWhiteBalance() {
        // This is the value after the AUTO fallback. The temporary applies in toggleAuto do not
        // change it.
        return currentWhiteBalance;
    }

    /**
     * Dismisses the white balance dialog if it is displayed.
     */
    public static void dismissDialog() {
        WhiteBalanceDialog.dismissDialog();
    }

}
