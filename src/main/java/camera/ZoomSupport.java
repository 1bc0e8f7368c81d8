/*
 * Answers whether a camera facing supports digital zoom from the reported maximum digital zoom
 * factor, caching the answer per facing in two static fields. getMaxZoom reads the same
 * characteristic again on each call, and the remaining zoom accessors return fixed values.
 */
package camera;

import COm1.CameraSystem;
import android.hardware.camera2.CameraCharacteristics;

import java.util.List;

import TextUtils.CameraFacing;
import ntv.Metrics;
import app.log.Logger;

public class ZoomSupport implements Metrics {

    private static volatile Boolean rearZoomSupported = null;
    private static volatile Boolean frontZoomSupported = null;

    @Override
    public boolean isZoomSupported(CameraFacing cameraFacing) {
        // Readiness is checked before the cache, so an unready camera gives false even when TRUE
        // was cached.
        if (!CameraSystem.isCameraReady()) { return false; }

        boolean supported = false;
        try {
            if (cameraFacing == CameraFacing.REAR && rearZoomSupported != null) {
                return rearZoomSupported;
            }

            if (cameraFacing == CameraFacing.FRONT && frontZoomSupported != null) {
                return frontZoomSupported;
            }

            // The characteristics come from a call without a facing argument, while the answer is
            // cached under the facing passed in. A facing other than REAR or FRONT is never
            // cached.
            CameraCharacteristics cameraSettings = CameraSystem.getCameraCharacteristics();
            Float maxZoomFactor = cameraSettings.get(
                    CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            // Only a maximum above 1.0 counts, since a reported maximum of 1.0 allows no zoom.
            supported = (maxZoomFactor != null && maxZoomFactor > 1.0f);

            if (cameraFacing == CameraFacing.REAR) {
                rearZoomSupported = supported;
            } else if (cameraFacing == CameraFacing.FRONT) {
                frontZoomSupported = supported;
            }
        } catch (Exception ex) {
            // After an exception nothing is cached and false is returned, so the next call queries
            // again.
            Logger.logError("CameraApiZoom",
                    "supportsZoom",
                    "Error getting camera zoom support setting.",
                    ex);
        }

        return supported;
    }

    @Override
    public int getMaxZoom() {
        if (!CameraSystem.isCameraReady()) { return 0; }

        try {
            CameraCharacteristics cameraSettings = CameraSystem.getCameraCharacteristics();
            Float maxFactor = cameraSettings.get(
                    CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            // A missing factor returns 0 here, the same value a failed read or the end of the
            // method gives.
            if (maxFactor == null) { return 0; }
        } catch (Exception ex) {
            Logger.logError("CameraApiZoom",
                    "getMaxZoomFactor",
                    "Error getting max zoom factor.",
                    ex);
        }

        return 0;
    }

    @Override
    public List<Integer> getZoomRatios() {
        return null;
    }

    @Override
    public int getZoom() {
        return 0;
    }
    @Override
    public void setZoom(int factor) {}
}
