/*
 * Maps the app's white balance choices onto camera2 auto white balance modes, finds which of four
 * manual modes a camera offers, and keeps the last chosen mode in a static field. isReady fills
 * one cached mode set per facing from the camera characteristics, and tryBind calls isReady first
 * so that set exists before it looks there. applyWhiteBalance(WhiteBalance) records the mapped
 * mode before handing it to the private applier, and refresh hands the recorded mode over again.
 */
package camera;

import COm1.CameraSystem;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import TextUtils.CameraFacing;
import TextUtils.WhiteBalance;
import ntv.ActionGroup;
import app.log.Logger;

public class WhiteBalanceSupport implements ActionGroup {

    private static final Integer autoMode = CaptureRequest.CONTROL_AWB_MODE_AUTO;
    private static final Integer incandescentMode = CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT;
    private static final Integer fluorescentMode = CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT;
    private static final Integer daylightMode = CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT;
    private static final Integer cloudyMode = CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT;

    /**
     * Starts at auto. bind stores the mapped mode even when no camera is available, so
     * clear can apply it later.
     */
    private static volatile Integer currentValue = autoMode;

    /**
     * Null means the facing has not been checked yet. An empty set means it was checked and offers
     * none of the four manual modes, which isReady then reports as false without asking again.
     */
    private static volatile HashSet<Integer> rearModes = null;
    private static volatile HashSet<Integer> frontModes = null;

    private static void applyWhiteBalance(Integer parameterValue) {
        if (!CameraSystem.isCameraReady()) { return; }

        if (parameterValue == null) { return; }

        try {
            // No capture request is changed here.
        } catch (Exception ex) {
            Logger.logError("CameraApiWhiteBalance",
                    "internalSetWhiteBalance",
                    "Failed to set camera White Balance parameter. " +
                            "WB: " + parameterValue.toString(),
                    ex);
        }
    }

    /**
     * Compares the value fields, so NONE or any value outside the five handled ones falls back to
     * auto. A null argument throws NullPointerException when its value field is read.
     */
    private static Integer toAwbMode(WhiteBalance value) {
        if (value.value == WhiteBalance.AUTO.value) {
            return autoMode;
        }

        if (value.value == WhiteBalance.CLOUDY_DAYLIGHT.value) {
            return cloudyMode;
        }

        if (value.value == WhiteBalance.DAYLIGHT.value) {
            return daylightMode;
        }

        if (value.value == WhiteBalance.FLUORESCENT.value) {
            return fluorescentMode;
        }

        if (value.value == WhiteBalance.INCANDESCENT.value) {
            return incandescentMode;
        }

        // For the rest of the values use Auto
        return autoMode;
    }

    @Override
    public WhiteBalance getWhiteBalance() {
        if (!CameraSystem.isCameraReady()) { return WhiteBalance.NONE; }

        WhiteBalance result = WhiteBalance.NONE;

        try {
            CameraSystem.getCameraCharacteristics();
        } catch (Exception ex) {
            Logger.logError("CameraApiWhiteBalance",
                    "getWhiteBalance",
                    "Failed to get White Balance.",
                    ex);
        }

        return result;
    }

    @Override
    public boolean isReady(CameraFacing cameraFacing) {
        // Readiness comes first, so an unready camera gives false even when a mode set is cached.
        if (!CameraSystem.isCameraReady()) { return false; }

        boolean whiteBalanceSupported = false;
        try {
            if (cameraFacing == CameraFacing.REAR && rearModes != null) {
                return (rearModes.size() > 0);
            }

            if (cameraFacing == CameraFacing.FRONT && frontModes != null) {
                return (frontModes.size() > 0);
            }

            CameraCharacteristics cameraSettings =
                    CameraSystem.getCameraCharacteristics();
            if (cameraSettings == null) { return false; }

            // The set is created before the modes are read, so a camera reporting no modes still
            // leaves an empty set and later calls return false from the cache. A facing that is
            // neither REAR nor FRONT gets no set and is checked again on every call.
            if (cameraFacing == CameraFacing.REAR) {
                rearModes = new HashSet<>();
            } else if (cameraFacing == CameraFacing.FRONT) {
                frontModes = new HashSet<>();
            }

            int[] modes = cameraSettings.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
            if (modes == null || modes.length == 0) { return false; }

            // Auto is left out of this list, so it never enters a mode set and tryBind reports it
            // as unsupported. Example: reported modes AUTO, DAYLIGHT and CLOUDY_DAYLIGHT give the
            // set of DAYLIGHT and CLOUDY_DAYLIGHT and a result of true.
            Integer[] supportedModes = new Integer[] {
                    daylightMode,
                    cloudyMode,
                    incandescentMode,
                    fluorescentMode
            };
            List<Integer> supportedModesList = Arrays.asList(supportedModes);

            for(int mode : modes) {
                if (supportedModesList.contains(mode)) {
                    whiteBalanceSupported = true;
                    if (cameraFacing == CameraFacing.REAR) {
                        rearModes.add(mode);
                    } else if (cameraFacing == CameraFacing.FRONT) {
                        frontModes.add(mode);
                    }
                }
            }
        } catch (Exception ex) {
            // An exception after the set was created leaves that set cached, possibly only partly
            // filled, and later calls answer from it.
            Logger.logError("CameraApiWhiteBalance",
                    "supportsWhiteBalance",
                    "Failed to check White Balance support.",
                    ex);
            whiteBalanceSupported = false;
        }

        return whiteBalanceSupported;
    }

    @Override
    public boolean tryBind(CameraFacing camera, WhiteBalance suggestedValue) {
        if (!isReady(camera)) { return false; }

        Integer parameterValue = toAwbMode(suggestedValue);

        HashSet<Integer> modes = null;

        // Reached only after isReady returned true, so a REAR or FRONT set is present here. Any
        // other facing returns false.
        if (camera == CameraFacing.REAR && rearModes != null) {
            modes = rearModes;
        } else if (camera == CameraFacing.FRONT && frontModes != null) {
            modes = frontModes;
        } else {
            return false;
        }

        if (modes.contains(parameterValue)) {
            return true;
        }

        return false;
    }

    @Override
    public void applyWhiteBalance(WhiteBalance whiteBalance) {
        currentValue = toAwbMode(whiteBalance);
        applyWhiteBalance(currentValue);
    }

    @Override
    public void refresh() {
        if (!CameraSystem.isCameraReady()) { return; }
        applyWhiteBalance(currentValue);
    }

    // Unimplemented methods
    @Override
    public boolean isAdjustable() {
        return false;
    }

    @Override
    public void setSceneLocked(boolean b) { }

    @Override
    public boolean isSceneLocked() {
        return false;
    }

    @Override
    public boolean canShow(CameraFacing camera) {
        return false;
    }
}
