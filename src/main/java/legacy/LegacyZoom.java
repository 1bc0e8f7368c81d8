/*
 * Reports the legacy Camera's zoom support, range, current level and ratios through CameraSession,
 * and sets the zoom level. Support is cached per facing after the first successful read. A fixed
 * set of device models always reports no zoom, and that check is cached too. When no session
 * exists or the camera throws, the getters return false, 0 or null and setZoom does nothing.
 */
package legacy;

import camera.CameraSession;
import TextUtils.CameraFacing;
import coM6.DeviceModelChecker;
import coM6.DeviceModel;
import app.log.Logger;

import android.hardware.Camera;

import java.util.List;

public class LegacyZoom implements ntv.Metrics {
    /**
     * Null until isExcludedDevice first runs, then holds whether this device is on the exclusion
     * list.
     */
    private static volatile Boolean excludedDeviceCache;
    /**
     * Per-facing zoom support, where null means not yet read, so the next call queries the
     * parameters.
     */
    private static volatile Boolean rearZoomCache;
    private static volatile Boolean frontZoomCache;

    public LegacyZoom() {
    }

    // Devices on which zoom is reported as unsupported.
    private static boolean isExcludedDevice() {
        if (excludedDeviceCache != null) {
            return excludedDeviceCache;
        } else {
            // The result is stored before returning, so later calls reuse it without repeating the
            // model checks.
            excludedDeviceCache = DeviceModelChecker.isDevice(DeviceModel.MOTO_X_1ST_GEN) || DeviceModelChecker.isDevice(DeviceModel.MOTOROLA_DROID_MINI) || DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GALAXY_CORE) || DeviceModelChecker.isDevice(DeviceModel.HTC_ONE_M7);
            return excludedDeviceCache.booleanValue();
        }
    }

    @Override
    public boolean isZoomSupported(CameraFacing apiType) {
        // Excluded devices answer false before the session or the cache is consulted.
        if (isExcludedDevice()) {
            return false;
        } else if (!CameraSession.hasInstance()) {
            return false;
        } else {
            try {
                // Cached answers skip the parameter read and are keyed only by facing.
                if (apiType == CameraFacing.REAR && rearZoomCache != null) {
                    return rearZoomCache.booleanValue();
                } else if (apiType == CameraFacing.FRONT && frontZoomCache != null) {
                    return frontZoomCache.booleanValue();
                } else {
                    Camera.Parameters params = CameraSession.getParameters();
                    boolean isZoomSupported = params.isZoomSupported();
                    // A facing other than REAR or FRONT gets an answer but is not cached.
                    if (apiType == CameraFacing.REAR) {
                        rearZoomCache = isZoomSupported;
                    } else if (apiType == CameraFacing.FRONT) {
                        frontZoomCache = isZoomSupported;
                    }

                    return isZoomSupported;
                }
            } catch (Exception e) {
                // Failures return false without caching, so the next call reads again.
                Logger.logError("Legacy_CameraApiZoom", "supportsZoom", "Error getting camera zoom support setting.", e);
                return false;
            }
        }
    }

    @Override
    public int getMaxZoom() {
        if (!CameraSession.hasInstance()) {
            return 0;
        } else {
            try {
                Camera.Parameters params = CameraSession.getParameters();
                // This is the highest zoom index, not a ratio. A return of 0 also covers a missing
                // session or an error.
                int maxZoom = params.getMaxZoom();
                return maxZoom;
            } catch (Exception e) {
                Logger.logError("Legacy_CameraApiZoom", "getMaxZoomFactor", "Error getting max zoom factor.", e);
                return 0;
            }
        }
    }

    @Override
    public int getZoom() {
        if (!CameraSession.hasInstance()) {
            return 0;
        } else {
            try {
                Camera.Parameters params = CameraSession.getParameters();
                int zoom = params.getZoom();
                return zoom;
            } catch (Exception e) {
                Logger.logError("Legacy_CameraApiZoom", "getZoom", "Error getting zoom factor.", e);
                return 0;
            }
        }
    }

    @Override
    public void setZoom(int zoomValue) {
        if (CameraSession.hasInstance()) {
            try {
                Camera.Parameters params = CameraSession.getParameters();
                // zoomValue is an index from 0 to getMaxZoom and is passed to the camera as given.
                params.setZoom(zoomValue);
                CameraSession.setParameters(params);
            } catch (Exception e) {
                Logger.logError("Legacy_CameraApiZoom", "setZoom", "Error setting zoom factor. New Factor: " + zoomValue, e);
            }

        }
    }

    @Override
    public List<Integer> getZoomRatios() {
        if (!CameraSession.hasInstance()) {
            return null;
        } else {
            try {
                Camera.Parameters params = CameraSession.getParameters();
                // Ratios are in hundredths and indexed by zoom value, so 100 means 1x and 250
                // means 2.5x.
                return params.getZoomRatios();
            } catch (Exception e) {
                Logger.logError("Legacy_CameraApiZoom", "getZoomRatios", "Failed to get zoom ratios.", e);
                return null;
            }
        }
    }
}
