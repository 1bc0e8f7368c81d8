/*
 * Works out the preview and JPEG rotations for the open camera from its sensor orientation, its
 * facing and the display rotation, then applies them to the camera and the renderer.
 * setCameraDisplayOrientation is the only writer of the three shared static rotations. The getters
 * return the last computed values, which stay A0 until the first successful call. The other
 * helpers query Android's camera list for facings.
 */
package LPt6;

import camera.CameraSession;
import android.content.Context;
import android.hardware.Camera;

import app.log.Logger;
import render.Renderer;
import TextUtils.CameraFacing;
import Focus.DeviceDisplay;
import Focus.QuarterTurn;
import Focus.RotationAngle;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class CameraOrientation {

    private static volatile RotationAngle previewRotation        = RotationAngle.A0;
    private static volatile RotationAngle jpegRotation           = RotationAngle.A0;
    private static volatile RotationAngle cameraInfoOrientation  = RotationAngle.A0;

    public static void setCameraDisplayOrientation(Context context) {
        try {
            if (!CameraSession.hasInstance()) return;
            QuarterTurn displayRotation = DeviceDisplay.getSurfaceRotation(context);
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The camera index is held as a string and parsed here. A non-numeric index throws
            // before any field changes, and the catch below logs it.
            final int id = Integer.parseInt(camera.CameraOpener.getCameraIndex());

            Camera.getCameraInfo(id, info);
            CameraFacing facing;
            cameraInfoOrientation = RotationAngle.fromDegrees(info.orientation);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) facing = CameraFacing.FRONT;
            else facing = CameraFacing.REAR;

            // For the front camera, the JPEG angle is the sum mod 360 and the preview angle is its
            // complement, which undoes the mirroring. A sensor at 270 with display 0 gives JPEG
            // 270 and preview (360 − 270) % 360 = 90.
            if (facing == CameraFacing.FRONT) {
                int newJpegOrientation = cameraInfoOrientation.degrees + displayRotation.degrees;
                // The sum of two non-negative angles needs no +360 before the modulo.
                newJpegOrientation %= RotationAngle.A360.degrees;
                jpegRotation = RotationAngle.fromDegrees(newJpegOrientation);

                int degrees = RotationAngle.A360.degrees;
                degrees -= newJpegOrientation;
                degrees %= RotationAngle.A360.degrees;
                previewRotation = RotationAngle.fromDegrees(degrees);
            } else {
                // For the rear camera, preview and JPEG share one angle. A sensor at 90 with
                // display 90 gives (90 − 90 + 360) % 360 = 0.
                int newJpegOrientation = cameraInfoOrientation.degrees - displayRotation.degrees;
                newJpegOrientation += RotationAngle.A360.degrees;
                newJpegOrientation %= RotationAngle.A360.degrees;

                computeRotation(facing, cameraInfoOrientation.degrees, displayRotation.degrees);
                previewRotation = RotationAngle.fromDegrees(newJpegOrientation);
                jpegRotation= RotationAngle.fromDegrees(newJpegOrientation);
            }

            CameraSession.getCamera().setDisplayOrientation(previewRotation.degrees);
            Camera.Parameters parameters = CameraSession.getParameters();
            // The parameter rotation is fixed at 0, so the camera does not rotate captured images
            // itself. The intended rotation is exposed separately through getJpegRotation.
            parameters.setRotation(RotationAngle.A0.degrees);
            CameraSession.setParameters(parameters);

            Renderer.setRotations(previewRotation, RotationAngle.A0);

            String desc = "Set camera orientations. ";
            desc += "[Camera Face: " + facing.toString() + "] ";
            desc += "[Display Rotation: " + Integer.toString(displayRotation.degrees) + "] ";
            desc += "[Preview Rotation: " + Integer.toString(previewRotation.degrees) + "] ";
            desc += "[JPEG Rotation: " + Integer.toString(jpegRotation.degrees) + "] ";
            desc += "[Camera Info Orientation: " + Integer.toString(cameraInfoOrientation.degrees) + "]";
        } catch (Exception e) {
            Logger.logError("Legacy_CameraApiDisplay", "setCameraDisplayOrientation", "Error setting camera display orientation.", e);
        }
    }

    public static RotationAngle getJpegRotation() {
        return jpegRotation;
    }

    public static List<CameraFacing> getAvailableFacings() {
        List<CameraFacing> facings = new ArrayList<>();
        // There is one entry per camera, so two rear cameras add REAR twice, and a facing that is
        // neither front nor back is skipped. The CameraInfo object is refilled on each pass.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) facings.add(CameraFacing.FRONT);
            else if(info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) facings.add(CameraFacing.REAR);
        }
        return facings;
    }

    public static RotationAngle getPreviewRotation() {
        return previewRotation;
    }

    public static RotationAngle getCameraInfoOrientation() {
        return cameraInfoOrientation;
    }

    public static CameraFacing getCameraFacing() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // This always reads camera index 0, not the camera whose index setCameraDisplayOrientation
        // uses.
        Camera.getCameraInfo(0, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? CameraFacing.FRONT
                : CameraFacing.REAR;
    }

    /**
     * For the front camera, degrees is taken from 360 before being added. With result 90 and
     * degrees 90, that gives 270 and then (90 + 270) % 360 = 0. For the rear camera the values are
     * added directly, giving 180.
     */
    private static int computeRotation(CameraFacing facing, int result, int degrees) {
        if (facing == CameraFacing.FRONT) {
            degrees = (RotationAngle.A360.degrees - degrees) % RotationAngle.A360.degrees;
            result = (result + degrees) % RotationAngle.A360.degrees;
        } else {
            result = (result + degrees) % RotationAngle.A360.degrees;
        }

        return result;
    }

}
