/*
 * Lists the landscape or square output sizes a camera reports for YUV preview frames and JPEG
 * pictures, and caches both lists for a facing the first time either getter asks for it. A getter
 * that finds its field null calls cacheSizes, which looks up the camera id, queries both formats
 * through querySizes and stores the two results together, so one query also fills the other
 * getter's field. apply passes a quality profile's preview and capture sizes on to the image
 * reader setup.
 */
package camera;

import COm1.CameraSystem;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

import app.quality.QualityItem;
import TextUtils.CameraFacing;
import equals.CameraSizes;
import ntv.DimensionProvider;
import app.log.Logger;
import geometry.Dimensions;

public class CameraSizeProvider implements DimensionProvider {

    private volatile List<Dimensions> frontPreviewSizes = null;
    private volatile List<Dimensions> frontPictureSizes = null;
    private volatile List<Dimensions> rearPreviewSizes = null;
    private volatile List<Dimensions> rearPictureSizes = null;

    private void cacheSizes(Context context, CameraFacing cameraFacing) {
        String cameraId = COm1.CameraIdCache.getCameraId(context, cameraFacing);

        List<Dimensions> previewSizes = querySizes(
                context,
                cameraId,
                ImageFormat.YUV_420_888);
        List<Dimensions> pictureSizes = querySizes(
                context,
                cameraId,
                ImageFormat.JPEG);

        // Any facing other than REAR is stored in the front fields. A null result from querySizes
        // is stored as null, so the next getter call queries again.
        if (cameraFacing == CameraFacing.REAR) {
            rearPreviewSizes = previewSizes;
            rearPictureSizes = pictureSizes;
        } else {
            frontPreviewSizes = previewSizes;
            frontPictureSizes = pictureSizes;
        }

        CameraSizes.dumpSizes(previewSizes, cameraFacing.toString() + "_PREVIEW");
        CameraSizes.dumpSizes(pictureSizes, cameraFacing.toString() + "_PICTURE");
    }

    /**
     * Returns null, not an empty list, when the configuration map or the size array is missing,
     * when no size passes the filter, or when an exception came before any size was added. After a
     * later exception the sizes gathered so far are still returned.
     */
    private static List<Dimensions> querySizes(Context context, String cameraId, int imageFormat) {
        List<Dimensions> sizes = new ArrayList<>();

        try {
            CameraManager manager = CameraSystem.getCameraManager(context);
            CameraCharacteristics cameraSettings =
                    manager.getCameraCharacteristics(cameraId);

            StreamConfigurationMap streamConfigurationMap =
                    cameraSettings.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (streamConfigurationMap == null) { return null; }

            Size[] availableSizes = streamConfigurationMap.getOutputSizes(imageFormat);
            if (availableSizes == null || availableSizes.length == 0) { return null; }

            for(Size size : availableSizes) {
                int width = size.getWidth();
                int height = size.getHeight();

                // Keeps only positive landscape or square sizes: 1920x1080 and 1080x1080 pass,
                // 1080x1920 is dropped.
                if (width > 0 && height > 0 && width >= height) {
                    Dimensions cameraSize = new Dimensions(width, height);
                    sizes.add(cameraSize);
                }
            }

            CameraSizes.sort(sizes);
        } catch (Exception ex) {
            Logger.logError("CameraApiSize",
                    "getSupportedSizes",
                    "Unexpected problem.",
                    ex);
        }

        return (sizes.size() == 0) ? null : sizes;
    }

    // Getters and properties
    @Override
    public List<Dimensions> getPreviewSizes(Context context, CameraFacing cameraFacing) {
        // cacheSizes fills the preview and picture fields together, so after an earlier
        // getPictureSizes call for the same facing this check usually finds the list already
        // cached.
        if (cameraFacing == CameraFacing.REAR) {
            if (rearPreviewSizes == null) {
                cacheSizes(context, cameraFacing);
            }

            return rearPreviewSizes;
        }

        if (frontPreviewSizes == null) {
            cacheSizes(context, cameraFacing);
        }

        return frontPreviewSizes;
    }

    @Override
    public List<Dimensions> getPictureSizes(Context context, CameraFacing cameraFacing) {
        if (cameraFacing == CameraFacing.REAR) {
            if (rearPictureSizes == null) {
                cacheSizes(context, cameraFacing);
            }

            return rearPictureSizes;
        }

        if (frontPictureSizes == null) {
            cacheSizes(context, cameraFacing);
        }

        return frontPictureSizes;
    }

    @Override
    public void apply(Context context, QualityItem profile) {
        Dimensions previewSize = profile.getPreviewStream();
        Dimensions pictureSize = profile.getCaptureHardware();
        COm1.ImageReaders.initYuvReader(previewSize);
        COm1.ImageReaders.initReaders(pictureSize);
    }
}
