/*
 * Reads the lens facing of the device's cameras through the CameraManager that CameraSystem hands
 * out. getDefaultFacing inspects only the first camera ID, while getAvailableFacings maps every ID
 * to REAR or FRONT. Both get the ID list from getCameraIds, which turns a null or empty list into
 * an IllegalStateException. Cameras whose facing is missing, or is neither back nor front, are
 * skipped, and getAvailableFacings rethrows every failure unchanged, checked ones included.
 */
package COm1;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;

import TextUtils.CameraFacing;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles detecting the faces of the camera.
 */
public class CameraFaces {

    /**
     * Gets the default camera face.
     * @param context Context.
     * @return default camera face; throws IllegalStateException if it is neither front nor rear.
     */
    public static CameraFacing getDefaultFacing(final Context context) throws CameraAccessException {
        String[] list = getCameraIds(context);
        // Only the first reported ID counts, so a rear camera listed second is never considered
        // here.
        final String id = list[0];
        CameraCharacteristics chars = CameraSystem.getCameraManager(context).getCameraCharacteristics(id);
        Integer facing = chars.get(CameraCharacteristics.LENS_FACING);
        if(facing != null) {
            if(facing == CameraMetadata.LENS_FACING_BACK) {
                return CameraFacing.REAR;
            } else if(facing == CameraMetadata.LENS_FACING_FRONT) {
                return CameraFacing.FRONT;
            }
        }

        // Reached for a null LENS_FACING and for an external lens.
        throw new IllegalStateException("no valid default camera face detected");
    }

    private static String[] getCameraIds(final Context context) throws CameraAccessException {
        CameraManager manager = CameraSystem.getCameraManager(context);
        String[] list = manager.getCameraIdList();
        if(list == null || list.length == 0) {
            throw new IllegalStateException("no camera faces detected");
        }

        return list;
    }

    public static List<CameraFacing> getAvailableFacings(final Context context) {
        try {
            String[] list = getCameraIds(context);
            if(list == null || list.length == 0) {
                throw new IllegalStateException("no camera faces detected");
            }

            List<CameraFacing> faces = new ArrayList<>();
            CameraManager manager = CameraSystem.getCameraManager(context);
            // Duplicates are kept: two rear cameras and one front give [REAR, REAR, FRONT], in ID
            // order.
            for(String id : list) {
                CameraCharacteristics chars = manager.getCameraCharacteristics(id);
                Integer character = chars.get(CameraCharacteristics.LENS_FACING);
                if(character != null) {
                    if(character == CameraMetadata.LENS_FACING_BACK) {
                        faces.add(CameraFacing.REAR);
                    } else if(character == CameraMetadata.LENS_FACING_FRONT) {
                        faces.add(CameraFacing.FRONT);
                    }
                }
            }

            if(faces.isEmpty()) {
                throw new IllegalStateException("no valid camera faces detected");
            }

            return faces;
        } catch(Throwable thrown) {
            // A CameraAccessException from the manager leaves here as itself, undeclared and not
            // wrapped; the IllegalStateExceptions pass through the same way.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows any throwable, checked ones included, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
