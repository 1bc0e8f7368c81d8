package legacy;

import camera.CameraFacing;
import device.DeviceCheck;
import coM6.DeviceModel;
import logging.ErrorLog;

import android.hardware.Camera;

import java.util.List;

public class LegacyZoom implements ntv.Metrics {
    /**
     * Each cache is null until first computed; unsynchronized, so concurrent first calls may both
     * compute the same result.
     */
    private static volatile Boolean excludedDeviceCache;
    private static volatile Boolean rearZoomCache;
    private static volatile Boolean frontZoomCache;

    public LegacyZoom() {
    }

    // Devices on which zoom is reported as unsupported.
    private static boolean isExcludedDevice() {
        if (excludedDeviceCache != null) {
            return excludedDeviceCache;
        } else {
            excludedDeviceCache = DeviceCheck.isDevice(DeviceModel.MOTO_X_1ST_GEN) || DeviceCheck.isDevice(DeviceModel.MOTOROLA_DROID_MINI) || DeviceCheck.isDevice(DeviceModel.SAMSUNG_GALAXY_CORE) || DeviceCheck.isDevice(DeviceModel.HTC_ONE_M7);
            return excludedDeviceCache.booleanValue();
        }
    }

    @Override
    public boolean contains(CameraFacing apiType) {
        // Excluded devices report no zoom before any camera access.
        if (isExcludedDevice()) {
            return false;
        } else if (!CameraInstance.hasCamera()) {
            return false;
        } else {
            try {
                if (apiType == CameraFacing.REAR && rearZoomCache != null) {
                    return rearZoomCache.booleanValue();
                } else if (apiType == CameraFacing.FRONT && frontZoomCache != null) {
                    return frontZoomCache.booleanValue();
                } else {
                    // Facings other than REAR and FRONT are queried every time, since only those
                    // two are cached.
                    Camera.Parameters params = CameraInstance.getParameters();
                    boolean isZoomSupported = params.isZoomSupported();
                    "Operation completed. Zoom Support: ".concat(Boolean.toString(isZoomSupported));
                    if (apiType == CameraFacing.REAR) {
                        rearZoomCache = isZoomSupported;
                    } else if (apiType == CameraFacing.FRONT) {
                        frontZoomCache = isZoomSupported;
                    }

                    return isZoomSupported;
                }
            } catch (Exception e) {
                ErrorLog.logError("Legacy_CameraApiZoom", "supportsZoom", "Error getting camera zoom support setting.", e);
                // Failures are not cached, so the next call queries the camera again.
                return false;
            }
        }
    }

    @Override
    public int getMaxZoom() {
        if (!CameraInstance.hasCamera()) {
            // 0 is returned both with no camera and on failure, the same as a camera without zoom.
            return 0;
        } else {
            try {
                Camera.Parameters params = CameraInstance.getParameters();
                int maxZoom = params.getMaxZoom();
                "Obtained maximum Zoom factor: ".concat(Integer.toString(maxZoom));
                return maxZoom;
            } catch (Exception e) {
                ErrorLog.logError("Legacy_CameraApiZoom", "getMaxZoomFactor", "Error getting max zoom factor.", e);
                return 0;
            }
        }
    }

    @Override
    public int getZoom() {
        if (!CameraInstance.hasCamera()) {
            return 0;
        } else {
            try {
                Camera.Parameters params = CameraInstance.getParameters();
                int zoom = params.getZoom();
                "Obtained zoom value: ".concat(Integer.toString(zoom));
                return zoom;
            } catch (Exception e) {
                ErrorLog.logError("Legacy_CameraApiZoom", "getZoom", "Error getting zoom factor.", e);
                return 0;
            }
        }
    }

    @Override
    public void setZoom(int zoomValue) {
        if (CameraInstance.hasCamera()) {
            try {
                "About to set zoom. Factor: ".concat(Integer.toString(zoomValue));
                Camera.Parameters params = CameraInstance.getParameters();
                // Valid values run from 0 to getMaxZoom(); nothing is clamped here, and any
                // exception is only logged.
                params.setZoom(zoomValue);
                CameraInstance.setParameters(params);
            } catch (Exception e) {
                ErrorLog.logError("Legacy_CameraApiZoom", "setZoom", "Error setting zoom factor. New Factor: " + zoomValue, e);
            }

        }
    }

    @Override
    public List<Integer> getZoomRatios() {
        if (!CameraInstance.hasCamera()) {
            return null;
        } else {
            try {
                Camera.Parameters params = CameraInstance.getParameters();
                return params.getZoomRatios();
            } catch (Exception e) {
                ErrorLog.logError("Legacy_CameraApiZoom", "getZoomRatios", "Failed to get zoom ratios.", e);
                return null;
            }
        }
    }
}
