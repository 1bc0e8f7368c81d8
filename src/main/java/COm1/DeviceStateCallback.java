package COm1;

import android.content.Context;
import android.hardware.camera2.CameraDevice;

import equals.CameraErrorController;
import TextUtils.CameraErrorCode;

/**
 * Handles internal logic for communicating when the camera has been opened or closed.
 */
class DeviceStateCallback extends CameraDevice.StateCallback {
    /**
     * Used only for the error message in onError; nulled in finalize.
     */
    private Context appContext;

    /**
     * Set once onOpened has returned the acquire-time permit.
     */
    private boolean deviceOpened;

    public DeviceStateCallback(final Context context) {
        this.appContext = context;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        appContext = null;
    }

    @Override
    public void onClosed(CameraDevice device) {
        super.onClosed(device);
        CameraSystem.clearCameraId();
        deviceOpened = false;
        // Wakes any thread blocked in awaitOperation.
        camera.CameraAsyncThread.stopThread();
    }

    @Override
    public void onDisconnected(CameraDevice device) {
        // Unless onOpened already returned it, the permit held by acquireCamera is returned first,
        // so the acquire inside releaseCamera does not block on it.
        if (!deviceOpened) {
            CameraSystem.unlockCamera();
        }
        device.close();
        CameraSystem.releaseCamera();
        camera.CameraAsyncThread.stopThread();
    }

    @Override
    public void onError(CameraDevice device, int error) {
        String errorCodeString = Integer.toString(error);
        "Camera state error. Code: ".concat(errorCodeString);
        if (!deviceOpened) {
            CameraSystem.unlockCamera();
        }
        device.close();
        CameraSystem.releaseCamera();
        CameraErrorController.showErrorDetails(appContext, CameraErrorCode.UNKNOWN_TERMINATE, errorCodeString, "");
        camera.CameraAsyncThread.stopThread();
    }

    /**
     * Returns the acquire-time permit and publishes the device before waking acquireCamera, so its
     * isCameraReady check sees the device.
     */
    @Override
    public void onOpened(CameraDevice device) {
        CameraSystem.unlockCamera();
        deviceOpened = true;
        CameraSystem.onDeviceReady(device);
        camera.CameraAsyncThread.stopThread();
    }
};
