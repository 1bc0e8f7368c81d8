package equals;

import COm1.CameraIdCache;

import camera.CameraSession;

import LPt6.CameraOrientation;

import preview.PreviewState;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Abstracted access to the camera.
 */
public class CameraController {

    /**
     * Get a string report describing the camera or cameras.
     *
     * @param concise
     *         Set to {@code true} to return a concise report.
     *
     * @return The report or empty if not available.
     */
    public static String describeCamera(final boolean concise) {
        // Without Camera2 the report is an empty string, not null.
        return isCamera2()
                ? legacy.LegacyParameters.getFlattenedParameters(concise) // CAMERA 2 API
                : ""; // CAMERA API
    }

    /**
     * Enable/disable all camera auto locks.
     *
     * @param context
     *         The current context.
     * @param lock
     *         Set to {@code true} to lock all the camera auto modes.
     */
    public static void setAutoLocks(final Context context, boolean lock) {
        // Exposure Lock
        if (ExposureLockController.isSupported(context) && ExposureLockController.isLocked(context) != lock) {
            // The lock is only flipped when its state differs. isLocked reports false when the
            // lock is unsupported.
            ExposureLockController.setLock(context, lock);
        }
        // White Balance Lock
        if (opengl.WhiteBalanceHelper.isAvailable(context) && opengl.WhiteBalanceHelper.isSceneLocked(context) != lock) {
            // As with exposure, the call is made only on a change of state.
            opengl.WhiteBalanceHelper.setSceneLocked(context, lock);
        }
    }

    /**
     * Set the preview texture.
     *
     * @param context
     *         The current context.
     * @param surfaceTexture
     *         The surface texture.
     *
     * @throws CameraAccessException
     *         If the camera fails to handle desired texture.
     * @throws IOException
     *         If the setup of the camera fails.
     */
    public static void setPreviewTexture(final Context context,
                                         final SurfaceTexture surfaceTexture)
            throws CameraAccessException, IOException {
        if (isCamera2()) {
            // CAMERA 2 API
            CameraSession.startPreviewTexture(surfaceTexture);
        } else {
            // CAMERA API
            COm1.CameraSystem.startPreview(context, surfaceTexture);
        }
    }

    /**
     * Get the camera details.
     */
    public static String getCameraDetails() {
        return isCamera2()
                ? camera.CameraOpener.getCachedParameters() // CAMERA 2 API
                : ""; // CAMERA API
    }

    /**
     * Handle camera error detected by the manager.
     *
     * @param errorType
     *         The camera error type.
     */
    public static void handleCameraError(final int errorType) {
        if (isCamera2()) {
            CameraSession.onCameraError(errorType);
        } else {
            COm1.CameraSystem.onCameraError(errorType);
        }
    }

    /**
     * Check if the device has only front face camera.
     */
    static boolean hasOnlyFrontFaceCamera(final Context context) {
        // The result is false when the lookup throws; the error is logged and reported rather than
        // propagated.
        boolean result = false;
        try {
            if (isCamera2()) {
                result = CameraSession.isOnlyFrontCamera();
            } else {
                result = CameraIdCache.isFrontOnly(context);
            }
        } catch (Exception e) {
            app.log.Logger.logError("CameraController", "hasOnlyFrontFaceCamera", "Unexpected problem.", e);
            CameraErrorController.showError(context, TextUtils.CameraErrorCode.CHECK_IF_ONLY_FRONT);
        }
        return result;
    }

    /**
     * Set the camera mode.
     */
    public static void setCameraMode(final String mode) {
        if (isCamera2()) {
            CameraSession.stopPreview(mode);
        } else {
            // The legacy API has no mode setting, so it resets the camera instead and ignores the
            // mode.
            COm1.CameraSystem.resetCamera();
        }
    }

    /**
     * Reset the camera through setCameraMode when the capture mode or the edited media changes.
     */
    public static void reset() {
        setCameraMode("reset");
    }

    /**
     * Prepare the camera for use.
     *
     * @param context
     *         The current context.
     */
    public static void prepareCamera(final Context context) {
        if (isCamera2()) {
            // CAMERA 2 API
            CameraOrientation.setCameraDisplayOrientation(context);
        }
    }

    /**
     * Access the default camera face.
     */
    static TextUtils.CameraFacing getDefaultCameraFace(final Context context) {
        // REAR is the answer both before the lookup and when the lookup throws.
        TextUtils.CameraFacing face = TextUtils.CameraFacing.REAR;
        try {
            if (isCamera2()) {
                // CAMERA 2 API
                face = CameraOrientation.getCameraFacing();
            } else {
                // CAMERA API
                face = COm1.CameraFaces.getDefaultFacing(context);
            }
        } catch (Exception e) {
            app.log.Logger.logError("CameraController", "getDefaultCameraFace", "Unexpected problem.", e);
            CameraErrorController.showError(context, TextUtils.CameraErrorCode.CAMERA_DEFAULT_FACE);
        }
        return face;
    }

    /**
     * Access the rotation.
     */
    public static Focus.RotationAngle getRotation() {
        // The legacy path has no rotation source and reports A0.
        return isCamera2()
                ? CameraOrientation.getPreviewRotation() // CAMERA 2 API
                : Focus.RotationAngle.A0; // CAMERA API. Default to ZERO.
    }

    /**
     * Check if the device has a camera.
     *
     * @param context
     *         The current context.
     *
     * @return {@code false} if the context is null.
     */
    public static boolean hasCamera(final Context context) {
        // A null context always reports no camera.
        if (context == null) {
            return false;
        }
        return isCamera2()
                ? CameraSession.hasCamera() // CAMERA 2 API
                : CameraIdCache.hasCamera(context); // CAMERA API
    }

    /**
     * Acquire the camera to use it.
     *
     * @param context
     *         The current context.
     * @param cameraFace
     *         The desired camera Face.
     * @param caller
     *         The caller of this request for debugging purposes only.
     *
     * @return {@code true} if the requested camera is available.
     */
    public static boolean acquireCamera(final Context context,
                                        final TextUtils.CameraFacing cameraFace,
                                        final String caller) {
        "Requested to acquire camera. Face: ".concat(cameraFace.toString().concat(" Caller: ").concat(caller));
        // cameraFace must be non-null, because it is dereferenced for the trace before dispatch.
        // The Camera2 path receives the caller name with ".acquireCamera" appended.
        return isCamera2()
                ? CameraSession.acquireCamera(context, cameraFace, caller + ".acquireCamera") // CAMERA 2 API
                : COm1.CameraSystem.acquireCamera(context, cameraFace); // CAMERA API
    }

    /**
     * Access the supported faces camera faces of the device.
     *
     * @param context
     *         The current context.
     *
     * @return The supported camera Faces or {@code null} in case of error.
     */
    static List<TextUtils.CameraFacing> getSupportedCameraFaces(final Context context) {
        // This starts as null, so a failed lookup returns null. Callers must treat null like an
        // empty list, as CameraFaceController does.
        List<TextUtils.CameraFacing> faces = null;
        try {
            if (isCamera2()) {
                // CAMERA 2 API
                faces = CameraOrientation.getAvailableFacings();
            } else {
                // CAMERA API
                faces = COm1.CameraFaces.getAvailableFacings(context);
            }
        } catch (Exception e) {
            app.log.Logger.logError("CameraController", "getSupportedCameraFaces", "Unexpected problem.", e);
            CameraErrorController.showError(context, TextUtils.CameraErrorCode.CAMERA_SUPPORTED_FACES);
        }
        return faces;
    }

    /**
     * Close the Camera Device.
     */
    public static void closeCamera(final Context context) {
        // Only Camera2 has a device to close here; otherwise the call does nothing.
        if (isCamera2()) {
            // CAMERA 2 API
            CameraSession.stopPreview("closeCamera");
        }
    }

    /**
     * Setup the camera.
     */
    public static void onResume() {
        // The PreviewState detectors are set up for both APIs, and the legacy path also adds YUV
        // readers.
        final boolean useCamera2 = isCamera2();
        // Setup the detectors
        PreviewState.setupDetectors();
        if (!useCamera2) {
            // Camera API
            COm1.ImageReaders.closeReader(COm1.ImageReaders.ReaderFormat.YUV);
        }
    }

    /**
     * Set the preview size.
     */
    public static void setPreviewSize(final geometry.Dimensions dimension) {
        final boolean useCamera2 = isCamera2();
        // The size is stored first. The Camera2 hook then gets PreviewState's value, while the
        // legacy path gets the argument.
        PreviewState.setSize(dimension);
        if (useCamera2) {
            LPt6.CameraApiHooks.setPreviewSize(PreviewState.getSize());
        } else {
            COm1.ImageReaders.initYuvReader(dimension);
        }
    }

    /**
     * Check if the camera in use has API >= 2.
     *
     * @return Set is Camera2 API is in use.
     */
    public static boolean isCamera2() {
        // This returns a constant, so every check in this class resolves to the Camera2 path.
        return true;
    }

    /**
     * Check if the camera has the capabilities to Auto-Exposure.
     */
    public static boolean isAutoExposureSupported() {
        return isCamera2()
                ? CameraSession.isAutoExposureSupported() // CAMERA 2 API
                : COm1.CameraSystem.isAutoExposureSupported(); // CAMERA API
    }

    /**
     * Access the device orientation.
     *
     * @return The device orientation.
     */
    public static Focus.RotationAngle getOrientation() {
        return isCamera2()
                ? CameraOrientation.getJpegRotation() // CAMERA 2 API
                : Focus.RotationAngle.A0; // CAMERA API
    }

    /**
     * Apply the desired rotation.
     *
     * @param rotation
     *         The desired rotation.
     */
    public static void applyRotation(final Focus.RotationAngle rotation) {
        if (isCamera2()) {
            // CAMERA 2 API
            LPt6.CameraApiHooks.applyRotation(rotation);
        } else {
            // CAMERA API
            render.Renderer.setRotations(rotation, Focus.RotationAngle.A0);
        }
    }

    /**
     * Access the camera rotation.
     *
     * @return The rotation.
     */
    public static Focus.RotationAngle getCameraRotation() {
        return isCamera2()
                ? CameraOrientation.getCameraInfoOrientation() // CAMERA 2 API
                : Focus.RotationAngle.A0; // CAMERA API
    }

    /**
     * Release the camera used.
     */
    public static void releaseCamera() {
        if (isCamera2()) {
            // CAMERA 2 API
            CameraSession.releaseCamera();
        } else {
            // CAMERA API
            COm1.CameraSystem.releaseCamera();
        }
    }

    /**
     * Set the preview display.
     */
    public static void setPreviewDisplay(final SurfaceHolder holder) throws IOException {
        // Only Camera2 takes a display holder; otherwise the holder is ignored.
        if (isCamera2()) {
            // CAMERA 2 API
            CameraSession.startPreviewDisplay(holder);
        }
    }

    /**
     * Check if a camera is held and usable.
     */
    public static boolean isOpen() {
        return isCamera2()
                ? CameraSession.hasInstance() // CAMERA 2 API
                : COm1.CameraSystem.isCameraReady(); // CAMERA API
    }

    /**
     * Set the receiver of the preview frames, or {@code null} to stop delivering them.
     */
    public static void setFrameCallback(final ntv.ByteSink callback) {
        if (isCamera2()) {
            // CAMERA 2 API
            LPt6.CameraApiHooks.setFrameSink(callback);
        } else {
            // CAMERA API
            COm1.PreviewSession.setFrameListener(callback);
        }
    }

    /**
     * Start the camera preview again after it was stopped.
     */
    public static void restartPreview() {
        // The other path's stopPreview only drops the frame listener, so it has nothing to restart.
        if (isCamera2()) {
            // CAMERA 2 API
            CameraSession.restartPreview();
        }
    }

    /**
     * Stop the camera preview.
     */
    public static void stopPreview() {
        if (isCamera2()) {
            // CAMERA 2 API
            CameraSession.stopPreview("CameraController.stopPreview");
        } else {
            // CAMERA API
            COm1.PreviewSession.setFrameListener(null);
        }
    }
}
