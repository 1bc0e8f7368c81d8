/*
 * Holds the app-wide selected flash mode and keeps the toolbar flash icon in step with it. It also
 * sends hardware flash requests to the flash controller on the main thread. setMode changes the
 * stored mode and the icon at once. setFlashState checks the capture state and then lets
 * applyFlash choose among off, virtual flash, torch and normal flash.
 */
package flash;

import Velrorex.DrawableResource;
import Velrorex.ViewId;

import android.content.Context;
import android.widget.ImageView;

import VELROREX.CameraFlashController;

public class CameraFlashStateManager {

    /**
     * Starts as OFF; setMode writes it, and getCurrentMode and updateFlashIcon read it.
     */
    private static volatile FlashMode currentMode = FlashMode.OFF;

    public static FlashMode getCurrentMode() {
        return currentMode;
    }

    /**
     * Maps the mode to a drawable; OFF falls through to the FLASH_OFF default. The FLASH view is
     * cast to ImageView, so it must be one.
     */
    static void updateFlashIcon(Context context) {
        int iconResource = DrawableResource.FLASH_OFF.id;
        if (currentMode == FlashMode.NORMAL) {
            iconResource = DrawableResource.FLASH_ON.id;
        } else if (currentMode == FlashMode.AUTO) {
            iconResource = DrawableResource.FLASH_AUTO.id;
        } else if (currentMode == FlashMode.TORCH) {
            iconResource = DrawableResource.FLASH_TORCH.id;
        }
        ImageView imageView = (ImageView) Velrorex.UIController.findView(context, ViewId.FLASH);
        imageView.setImageResource(iconResource);
    }

    /**
     * Requests are dropped silently while capture is busy. Non-OFF requests are also dropped while
     * capture is locked, so OFF still gets through. The hardware change is posted to the main
     * thread.
     */
    public static void setFlashState(Context context, TextUtils.FlashMode requestedFlashState) {
        if (capture.CaptureState.isBusy() || (requestedFlashState != TextUtils.FlashMode.OFF && capture.CaptureState.isLocked()))
            return;
        lPT4.ThreadUtils.runOnMainThread(() -> applyFlash(context, requestedFlashState), "CameraFlashStateManager" + ".setFlash");
    }

    public static void setMode(Context context, FlashMode flashMode) {
        // The mode is stored before updating the icon, so the icon shows the new value.
        currentMode = flashMode;
        updateFlashIcon(context);
    }

    /**
     * Turns the hardware off and hides the virtual flash when OFF is asked for or no flash is
     * available. VIRTUAL shows the virtual flash only when flash hardware exists. TORCH and NORMAL
     * are forwarded only if supported, and any other request changes nothing.
     */
    private static void applyFlash(Context context,
                                   TextUtils.FlashMode requestedFlashState) {
        // The camera facing is read when the request runs, not when it was posted.
        TextUtils.CameraFacing cameraId = equals.CameraFaceController.getCameraFace(context);
        if (requestedFlashState == TextUtils.FlashMode.OFF ||
                !CameraFlashController.isFlashAvailable(context)) {
            control.FlashController.getInstance().handle(context, cameraId, TextUtils.FlashMode.OFF);
            CameraFlashController.setVirtualFlashVisible(context, false);
        } else if (requestedFlashState == TextUtils.FlashMode.VIRTUAL && CameraFlashController.hasFlashHardware(context)) {
            CameraFlashController.setVirtualFlashVisible(context, true);
        } else if ((requestedFlashState == TextUtils.FlashMode.TORCH &&
                CameraFlashController.supportsTorch(context)) ||
                (requestedFlashState == TextUtils.FlashMode.NORMAL &&
                        CameraFlashController.supportsNormalFlash(context))) {
            control.FlashController.getInstance().handle(context, cameraId, requestedFlashState);
        }
    }
}
