/*
 * Holds the one open camera as static state and serializes opening and closing it with a
 * single-permit semaphore. acquireCamera closes any current device and takes the permit. It then
 * opens the ID that CameraIdCache gives for the facing and blocks on the async thread until
 * DeviceStateCallback reports back; its onOpened returns the permit and calls onDeviceReady to
 * store the device and ID. releaseCamera takes the permit again to close the device. isCameraReady
 * and getCameraCharacteristics expose this state to the other camera classes.
 */
package COm1;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import equals.CameraErrorController;
import app.log.Logger;
import TextUtils.CameraErrorCode;
import TextUtils.CameraFacing;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * System state scoped to access to a camera instance.
 */
public class CameraSystem {
    /**
     * One permit, taken in acquireCamera and returned by the device callback or an error path, and
     * taken again inside releaseCamera while the device closes.
     */
    private static Semaphore cameraLock = new Semaphore(1);

    public static void releaseCamera() {

        // Without an open device there is nothing to close, and the permit is left alone.
        if(getCameraDevice() == null) {
            return;
        }

        try {
            cameraLock.acquire();
            clearCameraId();
            if(cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        } catch (Exception ex) {
            Logger.logError("CameraApiSystem", "releaseCamera", "Failed to release camera", ex);
        } finally {
            // Runs after success and failure alike, so past the early exit the ID ends empty and
            // the permit is returned.
            clearCameraId();
            unlockCamera();
        }

    }

    /**
     * Releases the lock but does not clear the camera.
     */
    public static void unlockCamera() {
        // Semaphore.release has no owner check: each call must pair with one taken permit, or the
        // count rises above one and two callers get in at once.
        cameraLock.release();
    }

    public static void resetCamera() {
    }

    public static void clearCameraId() {
        cameraId = "";
    }

    private static volatile CameraManager cameraManager = null;
    public static CameraManager getCameraManager(final Context context) {
        // Created on first use and kept; acquireCamera overwrites it from its context on every
        // call.
        if(cameraManager == null) {
            cameraManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
        }

        return  cameraManager;
    }

    private static volatile CameraDevice cameraDevice = null;
    private static volatile String cameraId = "";
    public static boolean isCameraReady() {
        // All three must hold: onDeviceReady sets the device and ID, and getCameraManager or
        // acquireCamera sets the manager.
        return cameraDevice != null && !TextUtils.isEmpty(cameraId) && cameraManager != null;
    }

    public static void startPreview(final Context context, final SurfaceTexture texture) throws CameraAccessException {
        Surface surface = new Surface(texture);
        // Needs an open device from acquireCamera; PreviewSession builds the request once the
        // session is configured.
        CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        builder.addTarget(surface);
        PreviewSession.createPreviewSession(context, surface, builder);
    }

    public static boolean acquireCamera(final Context context, final CameraFacing current) {
        boolean permitHeld = false;
        try {
            releaseCamera();
            // Waits up to 2500 ms for the permit, for example while an earlier open still awaits
            // its callback.
            if(!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                CameraErrorController.showError(context, CameraErrorCode.AQUIRE);
                return false;
            }
            permitHeld = true;

            // Wire up the camera manager.
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

            String internalId = CameraIdCache.getCameraId(context, current);
            DeviceStateCallback callback = new DeviceStateCallback(context);
            Handler handler = camera.CameraAsyncThread.startThread("acquireCamera");

            // Open the camera device. Note we have to block on the camera listener.
            try {
                cameraManager.openCamera(internalId, callback, handler);
                // From here the callback hands the permit back.
                permitHeld = false;
                camera.CameraAsyncThread.waitForThread();
            } catch(SecurityException secEx) {
                // A security exception is logged and the permit and thread are returned; the ready
                // check below then reports the missing instance.
                camera.CameraAsyncThread.stopThread();
                permitHeld = false;
                unlockCamera();
                Logger.logError("CameraApiSystem", "acquireCamera", "Security exception opening system camera.", secEx);
            }
        }  catch(Exception ex) {
            // Make sure to cleanup the thread.
            camera.CameraAsyncThread.stopThread();
            releaseCamera();
            // The permit is returned here only while it had not yet been handed over; after
            // openCamera it belongs to DeviceStateCallback.
            if(permitHeld) {
                unlockCamera();
            }
            Logger.logError("CameraApiSystem", "acquireCamera", "Failed to acquire hardware Camera instance.", ex);
            CameraErrorController.showError(context, CameraErrorCode.AQUIRE_EXCEPTION);
            return false;
        }

        // True only if onOpened stored a device and ID during the wait above.
        if(isCameraReady()) {
            return true;
        }

        CameraErrorController.showError(context, CameraErrorCode.AQUIRE_NO_INSTANCE);
        return false;
    }

    /**
     * The open camera's auto-exposure lock support. False without characteristics.
     */
    public static boolean isAutoExposureSupported() {
        CameraCharacteristics characteristics = getCameraCharacteristics();
        return characteristics != null
                && Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE));
    }

    public static void onCameraError(final int errorCode) {

    }

    public static void onDeviceReady(final CameraDevice device) {
        cameraDevice = device;
        cameraId = device.getId();
        "Camera device ready. Camera Id: ".concat(cameraId);
    }

    public static CameraDevice getCameraDevice() {
        return cameraDevice;
    }

    public static CameraCharacteristics getCameraCharacteristics() {
        // Verify the system is initialized.
        if(cameraManager == null) {
            return null;
        }

        // Verify the camera is ready.
        if(TextUtils.isEmpty(cameraId)) {
            return null;
        }

        CameraCharacteristics params = null;
        try {
            // Queried fresh on each call rather than cached; a failure is logged and yields null,
            // as does a missing manager or ID.
            params = cameraManager.getCameraCharacteristics(cameraId);
        } catch(Exception ex) {
            Logger.logError("CameraApiSystem", "getParameters", "Failed to get camera characteristics.", ex);
        }

        return params;
    }


}
