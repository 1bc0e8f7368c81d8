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
        // Wakes any thread blocked in awaitOperation.
        camera.CameraAsyncThread.stopThread();
    }

    @Override
    public void onDisconnected(CameraDevice device) {
        // The permit held by acquireCamera is returned first, so the acquire inside releaseCamera
        // does not block on it.
        CameraSystem.unlockCamera();
        device.close();
        CameraSystem.releaseCamera();
        camera.CameraAsyncThread.stopThread();
    }

    @Override
    public void onError(CameraDevice device, int error) {
        String errorCodeString = Integer.toString(error);
        "Camera state error. Code: ".concat(errorCodeString);
        CameraSystem.unlockCamera();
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
        CameraSystem.onDeviceReady(device);
        camera.CameraAsyncThread.stopThread();
    }
};
