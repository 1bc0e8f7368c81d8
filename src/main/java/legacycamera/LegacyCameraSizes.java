/*
 * Supplies the picture and preview sizes the legacy camera supports for each facing, and applies a
 * chosen quality item's sizes to the open camera. The two public getters fill four volatile caches
 * lazily: the first request for a facing acquires that camera through CameraSession, reads its
 * supported sizes, filters them through toSizeList and stores them, and later requests return the
 * stored lists. A list stays null when reading fails, so the next request for it reads again.
 * apply compares the current parameters with the requested sizes, writes them only when something
 * changed, and then runs LegacyParameters.applyOnResume.
 */
package legacycamera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import ntv.DimensionProvider;
import TextUtils.CameraFacing;

/**
 * This class is designed to provide methods for interacting with the camera size parameters.
 */
public class LegacyCameraSizes implements DimensionProvider {

    // Cache sizes for rear and front.
    private volatile List<geometry.Dimensions> rearPreviewSizes;
    /**
     * Each list is null until its facing has been read; after a rear read the picture list can
     * still be null, while the front picture list falls back to the front preview list.
     */
    private volatile List<geometry.Dimensions> rearPictureSizes;
    private volatile List<geometry.Dimensions> frontPreviewSizes;
    private volatile List<geometry.Dimensions> frontPictureSizes;

    // ========================================================
    // Supported Sizes
    // ========================================================

    @Override
    public List<geometry.Dimensions>
    getPictureSizes(Context context, CameraFacing facing) {
        List<geometry.Dimensions> picSizes;

        // Any facing other than REAR, including null, uses the front caches.
        if (facing == CameraFacing.REAR) {
            if (rearPictureSizes == null) {
                // Fills both rear lists in one pass, so a later preview request for the same
                // facing is served from the cache.
                cacheRearSizes(context);
            }
            picSizes = rearPictureSizes;
        } else {
            if (frontPictureSizes == null) {
                cacheFrontSizes(context);
            }
            picSizes = frontPictureSizes;
        }

        return picSizes;
    }

    @Override
    public List<geometry.Dimensions>
    getPreviewSizes(Context context, CameraFacing facing) {
        List<geometry.Dimensions> prevSizes;
        if (facing == CameraFacing.REAR) {
            if (rearPreviewSizes == null) {
                cacheRearSizes(context);
            }
            // May still be null if acquiring the camera or reading its sizes failed.
            prevSizes = rearPreviewSizes;
        } else {
            if (frontPreviewSizes == null) {
                cacheFrontSizes(context);
            }
            prevSizes = frontPreviewSizes;
        }

        return prevSizes;
    }

    // ========================================================
    // Apply Sizes
    // ========================================================
    @Override
    public void apply(Context context, app.quality.QualityItem sizes) {
        final String logTag = "Legacy_CameraApiSize";
        final String methodTag = "setCameraSizes";

        try {
            // Only read parameters while connected to the camera.
            if (!camera.CameraSession.hasInstance()) {
                return;
            }

            geometry.Dimensions hardwarePreviewSize = sizes.getPreviewStream();
            geometry.Dimensions hardwarePrictureSize = sizes.getCaptureHardware();

            String sizeInfo = "";
            boolean applied = false;

            // Get parameters
            Camera.Parameters cameraParameters =
                    camera.CameraSession.getParameters();

            // Set Picture format
            if (cameraParameters.getPictureFormat() != ImageFormat.JPEG) {
                // JPEG is forced, and a format change alone is enough to trigger a parameter
                // write.
                applied = true;
                cameraParameters.setPictureFormat(ImageFormat.JPEG);
            }

            // In this mode only the preview size is matched; the picture size is left as the
            // camera has it.
            if (sizes.isFx()) {

                // ONLY APPLY PREVIEW SIZE
                if ((cameraParameters.getPreviewSize().width != hardwarePreviewSize.width) ||
                        (cameraParameters.getPreviewSize().height != hardwarePreviewSize.height)) {

                    applied = true;
                    cameraParameters.setPreviewSize(hardwarePreviewSize.width, hardwarePreviewSize.height);
                    sizeInfo = sizeInfo + "Camera hardware 'PREVIEW' size set. WxH: " +
                            hardwarePreviewSize.toString();
                }

            } else {

                // SET PICTURE SIZE, IF IT MATTERS
                if (!sizes.isMotion()) {

                    if ((cameraParameters.getPictureSize().width != hardwarePrictureSize.width) ||
                            (cameraParameters.getPictureSize().height != hardwarePrictureSize.height)) {

                        applied = true;
                        cameraParameters.setPictureSize(hardwarePrictureSize.width, hardwarePrictureSize.height);
                        sizeInfo = sizeInfo + "Camera hardware 'PICTURE' size set. HxW: " +
                                hardwarePrictureSize.toString();
                    }
                }

                // SET PREVIEW SIZE
                if ((cameraParameters.getPreviewSize().width != hardwarePreviewSize.width) ||
                        (cameraParameters.getPreviewSize().height != hardwarePreviewSize.height)) {

                    applied = true;
                    cameraParameters.setPreviewSize(hardwarePreviewSize.width, hardwarePreviewSize.height);
                    sizeInfo = sizeInfo + "Camera hardware 'PREVIEW' size set. WxH: " +
                            hardwarePreviewSize.toString();
                }
            }

            // Set camera parameters
            if (applied) {
                camera.CameraSession.setParameters(cameraParameters);
            }

            // Runs whenever a session exists, even when no size changed; it is skipped only by the
            // early return or by an exception thrown before it.
            legacy.LegacyParameters.applyOnResume(context);
        } catch (Exception ex) {
            // Failures are logged and swallowed; the caller gets no signal that the sizes were not
            // applied.
            app.log.Logger.logError(logTag, methodTag, "Error setting camera size.", ex);
        }
    }


    // ========================================================
    // Private methods
    // ========================================================

    private static List<geometry.Dimensions>
    getPictureSizes(Context context, boolean sendErrorMessage) {
        final String logTag = "Legacy_CameraApiSize";
        final String methodTag = "getSupportedPictureSizes";

        // Records how far the method got, so the error log can tell which call failed: 1 after
        // reading parameters, 2 after the supported list, 3 to 10 inside the fallback, 13 when the
        // output error is shown.
        int step = 0;

        List<Camera.Size> selectSizes = null;
        List<geometry.Dimensions> picSizes = null;
        Camera.Size cameraSize = null;
        Camera.Parameters cameraParameters = null;
        try {
            // Get camera sizes
            cameraParameters = camera.CameraSession.getParameters();
            step = 1;
            selectSizes = cameraParameters.getSupportedPictureSizes();
            step = 2;

            // Convert to 'Dimensions'
            picSizes = toSizeList(selectSizes);
            // With no usable supported sizes, the current picture size becomes the only entry if
            // it is at least 320x240; for example 640x480 gives [640x480], while 320x200 fails
            // because its height is under 240.
            if (picSizes == null) {

                // No usable supported sizes; try the current picture size instead.
                step = 3;

                cameraSize = cameraParameters.getPictureSize();
                if (cameraSize != null) {
                    step = 4;
                }
                if ((cameraSize == null) ||
                        (cameraSize.width < 320) || (cameraSize.height < 240)) {

                    step = 5;
                    // Cannot workaround.
                    picSizes = null;

                    String pictureSize;
                    if (cameraSize == null) {
                        pictureSize = "NULL";
                    } else {
                        pictureSize = (new geometry.Dimensions(cameraSize.width, cameraSize.height)).toString();
                    }

                    step = 6;
                    String resultFailed = "Failed picture size workaround. PICTURE-SIZE: " +
                            pictureSize;
                } else {

                    // Use the current picture size as the only entry.
                    step = 8;
                    geometry.Dimensions size = new geometry.Dimensions(cameraSize.width, cameraSize.height);
                    step = 9;
                    picSizes = new ArrayList<>();
                    picSizes.add(size);

                    step = 10;
                    String workaround = "Workaround picture size: " + size.toString();
                }
            }

            // Only the caching path for the rear camera passes true; the front path passes false
            // and falls back to preview sizes instead.
            if ((picSizes == null) && sendErrorMessage) {
                step = 13;
                equals.CameraErrorController.showError(context, TextUtils.CameraErrorCode.CAMERA_PICTURE_SIZE_FAIL_OUTPUT);
            }

        } catch (Exception ex) {

            // ERROR - log and return null
            TextUtils.CameraErrorCode errorCode;
            // The code is chosen by what had been assigned before the exception: no parameters
            // means getParameters threw, and no list means the supported-sizes call had not
            // produced a list.
            if (cameraParameters == null) {
                errorCode = TextUtils.CameraErrorCode.CAMERA_PICTURE_SIZE_FAIL_NULL_PARAM;
            } else if (selectSizes == null) {
                errorCode = TextUtils.CameraErrorCode.CAMERA_PICTURE_SIZE_FAIL_EMPTY_LIST;
            } else {
                errorCode = TextUtils.CameraErrorCode.CAMERA_PICTURE_SIZE_FAIL;
            }
            app.log.Logger.logError(logTag, methodTag, "Failed to get camera picture sizes. " +
                    "FailOnError: " + Boolean.toString(sendErrorMessage) + " " +
                    "Step: " + Integer.toString(step) + " " +
                    "Error Code: " + errorCode.name(), ex);
            if (sendErrorMessage) {
                equals.CameraErrorController.showError(context, errorCode);
            }

            picSizes = null;
        }

        return picSizes;
    }

    /**
     * Unlike the picture variant, errors are always shown to the user here; no flag turns them
     * off.
     */
    private static List<geometry.Dimensions> getPreviewSizes(Context context) {
        final String logTag = "Legacy_CameraApiSize";
        final String methodTag = "getSupportedPreviewSizes";

        List<Camera.Size> selectSizes = null;
        List<geometry.Dimensions> prevSizes = null;

        Camera.Parameters cameraParameters = null;
        try {
            // Get camera sizes
            cameraParameters = camera.CameraSession.getParameters();
            selectSizes = cameraParameters.getSupportedPreviewSizes();

            // Convert to 'Dimensions'
            prevSizes = toSizeList(selectSizes);

            // Report when no usable preview size was found.
            if ((prevSizes == null)) {
                equals.CameraErrorController.showError(context, TextUtils.CameraErrorCode.CAMERA_PREVIEW_SIZE_FAIL_OUTPUT);
                // Null is returned after the error is shown, and the caller then skips reading
                // picture sizes.
                return prevSizes;
            }
        } catch (Exception ex) {

            // ERROR - log, report and return null
            app.log.Logger.logError(logTag, methodTag, "Failed to get camera preview sizes.", ex);

            TextUtils.CameraErrorCode errorCode;
            if (cameraParameters == null) {
                errorCode = TextUtils.CameraErrorCode.CAMERA_PREVIEW_SIZE_FAIL_NULL_PARAM;
            } else if (selectSizes == null) {
                errorCode = TextUtils.CameraErrorCode.CAMERA_PREVIEW_SIZE_FAIL_EMPTY_LIST;
            } else {
                errorCode = TextUtils.CameraErrorCode.CAMERA_PREVIEW_SIZE_FAIL;
            }

            equals.CameraErrorController.showError(context, errorCode);

            prevSizes = null;
        }

        return prevSizes;
    }

    /**
     * Keeps only non-null entries with positive sides and width at least height; for example
     * 1920x1080 and 640x640 are kept, while 1080x1920 and 0x480 are dropped. Null input, an empty
     * input and a result with nothing kept all give null, never an empty list.
     */
    private static List<geometry.Dimensions> toSizeList(List<Camera.Size> selectSizes) {
        if ((selectSizes == null) || selectSizes.isEmpty()) {
            return null;
        }

        List<geometry.Dimensions> prevSizes = new ArrayList<>();
        for (Camera.Size t : selectSizes) {
            if ((t != null) && (t.width > 0) && (t.height > 0) && (t.width >= t.height)) {
                prevSizes.add(new geometry.Dimensions(t.width, t.height));
            }
        }

        if (prevSizes.isEmpty()) {
            return null;
        } else {
            return prevSizes;
        }
    }

    /**
     * If the camera cannot be acquired, both front lists stay as they were, so the next request
     * tries again.
     */
    private void cacheFrontSizes(Context context) {
        equals.CameraFaceController.setup(context);

        // Acquire the camera we will need
        if (!camera.CameraSession.acquireCamera(context, CameraFacing.FRONT, "cacheSizesFront")) {
            return;
        }

        // Only the front path applies the resume parameters before reading sizes; the rear path
        // reads them directly.
        legacy.LegacyParameters.applyOnResume(context);

        // Find supported sizes
        frontPreviewSizes = getPreviewSizes(context);
        if (frontPreviewSizes != null) {
            // Use preview sizes as default
            frontPictureSizes = getPictureSizes(context, false);
            if (frontPictureSizes == null) {
                frontPictureSizes = frontPreviewSizes;
            }
        }

        // Lists may be null here when reading failed.
        equals.CameraSizes.dumpSizes(frontPictureSizes, "FACE_FRONT_PICTURE");
        equals.CameraSizes.dumpSizes(frontPreviewSizes, "FACE_FRONT_PREVIEW");
    }

    /**
     * Unlike the front path, picture-size errors are shown and there is no fallback to preview
     * sizes, so the rear picture list can stay null while the preview list is set; each later
     * picture request then acquires the camera and reads both rear lists again.
     */
    private void cacheRearSizes(Context context) {
        equals.CameraFaceController.setup(context);

        // Acquire the camera we will need
        if (!camera.CameraSession.acquireCamera(context, CameraFacing.REAR, "cacheSizesRear")) {
            return;
        }

        boolean sendErrorMessage = true;

        // Find supported sizes
        rearPreviewSizes = getPreviewSizes(context);

        if ((rearPreviewSizes != null) && !rearPreviewSizes.isEmpty()) {
        }

        // Picture sizes are only read when preview sizes were found.
        if (rearPreviewSizes != null) {
            rearPictureSizes = getPictureSizes(context, sendErrorMessage);
        }

        equals.CameraSizes.dumpSizes(rearPreviewSizes, "FACE_REAR_PREVIEW");
        equals.CameraSizes.dumpSizes(rearPictureSizes, "FACE_REAR_PICTURE");
    }
}
