package COm1;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.text.TextUtils;

import app.log.Logger;
import TextUtils.CameraFacing;

/**
 * Handles caching of the camera ID's of the current device.
 */
public class CameraIdCache {
    /**
     * An empty string means either not cached yet or no camera with that facing.
     */
    private static volatile String frontId = "";
    private static volatile String rearId = "";
    /**
     * Null until cacheCameraIds has read the id list; after that it stays fixed.
     */
    private static volatile Boolean bothPresent;
    private static volatile Boolean frontOnly;

    /**
     * Get the Id to use in camera API 2 for the arg Context and camera face.
     * @param context Context.
     * @param current Face.
     * @return Camera ID string.
     */
    public static String getCameraId(final Context context, final CameraFacing current) {
        if(current == CameraFacing.FRONT) {
            if(TextUtils.isEmpty(frontId)) {
                cacheCameraIds(context);
            }
            return frontId;
        } else {
            if(TextUtils.isEmpty(rearId)) {
                cacheCameraIds(context);
            }
            return rearId;
        }
    }

    /**
     * Returns false when caching failed and left the flag null.
     */
    public static boolean isFrontOnly(final Context context) {
        if(frontOnly != null) {
            return frontOnly;
        }
        cacheCameraIds(context);
        return frontOnly == Boolean.TRUE;
    }

    /**
     * Internal method for caching the camera IDs. Don't call this directly.
     * @param context Context.
     */
    private static void cacheCameraIds(final Context context) {
        try {
            if(!TextUtils.isEmpty(frontId) || !TextUtils.isEmpty(rearId)) {
                return;
            }

            CameraManager manager = CameraSystem.getCameraManager(context);
            frontId = "";
            rearId = "";

            // With several cameras on one side, the last listed id wins.
            for(String id : manager.getCameraIdList()) {
                if(TextUtils.isEmpty(id)) {
                    continue;
                }

                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer camFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if(camFacing != null) {
                    if(camFacing == CameraMetadata.LENS_FACING_FRONT) {
                        frontId = id;
                    } else if(camFacing == CameraMetadata.LENS_FACING_BACK) {
                        rearId = id;
                    }
                }
            }

            // Both flags are written only when the id list was read without a
            // CameraAccessException.
            bothPresent = !TextUtils.isEmpty(frontId) && !TextUtils.isEmpty(rearId)
                    ? Boolean.TRUE
                    : Boolean.FALSE;

            // Rear-only devices and devices with no cameras both give false.
            if(!TextUtils.isEmpty(frontId) && TextUtils.isEmpty(rearId)) {
                frontOnly = Boolean.TRUE;
            } else {
                frontOnly = Boolean.FALSE;
            }

            "Cached camera Id list. REAR: ".concat(rearId)
                    .concat(" FRONT: ")
                    .concat(frontId);

        }  catch(CameraAccessException ex) {
            frontId = "";
            rearId = "";
            Logger.logError("CameraApiInfo", "cacheCamerasID", "Error caching camera Id list.", ex);
        }
    }


    /**
     * Does this device have a front and rear camera?
     * @param context Context.
     * @return true if there is a front and rear camera, else false.
     */
    public static boolean hasBothCameras(final Context context) {
        if(bothPresent != null) {
            return bothPresent;
        }

        cacheCameraIds(context);
        return bothPresent == Boolean.TRUE;
    }

    /**
     * Does this device have a front or rear camera?
     */
    public static boolean hasCamera(final Context context) {
        cacheCameraIds(context);
        return !TextUtils.isEmpty(frontId) || !TextUtils.isEmpty(rearId);
    }
}
