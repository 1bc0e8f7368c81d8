/*
 * Answers which autofocus modes the open camera supports for each facing, and keeps one callback
 * shared by all instances. The first time isAllowed is asked about a facing, it reads
 * CONTROL_AF_AVAILABLE_MODES from CameraSystem's open camera. It maps each value through
 * toFocusMode into a set stored for that facing, and answers later calls for that facing from the
 * set. Every entry point first checks CameraSystem.isCameraReady and returns false or nothing when
 * no camera is open. open only records the callback, and reset does no work past that check.
 */
package COm1;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;

import app.log.Logger;
import ntv.MessageController;
import TextUtils.CameraFacing;
import TextUtils.FocusMode;

import java.util.HashSet;

/**
 * Handles focus state.
 */
public class CameraFocus implements MessageController {
    /**
     * Shared by all instances and replaced whenever open receives a different callback.
     */
    private static MessageController.Callback focusCallback;

    private static volatile HashSet<FocusMode> rearModes;
    private static volatile HashSet<FocusMode> frontModes;

    /**
     * Values other than the four listed, such as CONTROL_AF_MODE_OFF, map to NONE, which isAllowed
     * leaves out of the set.
     */
    private static FocusMode toFocusMode(final int val) {
        if (val == CameraCharacteristics.CONTROL_AF_MODE_MACRO) {
            return FocusMode.MACRO;
        } else if (val == CameraMetadata.CONTROL_AF_MODE_AUTO) {
            return FocusMode.AUTO;
        } else if (val == CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE) {
            return FocusMode.CONTINOUS_PICTURE;
        } else if (val == CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO) {
            return FocusMode.CONTINOUS_VIDEO;
        }

        return FocusMode.NONE;
    }

    @Override
    public boolean open(Context context, CameraFacing current, FocusMode mode, Rect region, MessageController.Callback callback, boolean setLocked) {
        if(!CameraSystem.isCameraReady()) {
            return false;
        }

        if(focusCallback != callback) {
            focusCallback = callback;
        }

        return true;
    }

    @Override
    public void reset() {
        if(!CameraSystem.isCameraReady()) {
            return;
        }
    }

    @Override
    public boolean isAllowed(final CameraFacing current, final FocusMode mode) {
        if(!CameraSystem.isCameraReady()) {
            return false;
        }

        try {
            // A facing counts as cached once its set exists, even an empty one, so a camera
            // reporting no AF modes answers false from then on without another query.
            if(current == CameraFacing.REAR  && rearModes != null) {
                return rearModes.contains(mode);
            } else if(current == CameraFacing.FRONT && frontModes != null) {
                return frontModes.contains(mode);
            }

            "About to prompt focus mode support for: ".concat(mode.toString());
            // These are the characteristics of the camera CameraSystem has open, not looked up
            // from the facing argument, so current must match the open camera for the cached set
            // to be right.
            CameraCharacteristics info = CameraSystem.getCameraCharacteristics();
            if(info == null) {
                return false;
            }

            if(current == CameraFacing.REAR) {
                rearModes = new HashSet<>();
            } else  if(current == CameraFacing.FRONT) {
                frontModes = new HashSet<>();
            }

            int[] modes = info.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            if(modes == null || modes.length == 0) {
                return false;
            }

            HashSet<FocusMode> set;
            if(current == CameraFacing.REAR) {
                set = rearModes;
            } else {
                set = frontModes;
            }

            for (int val: modes) {
                FocusMode convertedMode = toFocusMode(val);
                if (convertedMode != FocusMode.NONE) {
                    set.add(convertedMode);
                }
            }

            // For example, modes AUTO and CONTINUOUS_PICTURE give a set of AUTO and
            // CONTINOUS_PICTURE, so asking for MACRO returns false.
            return set.contains(mode);
        } catch(Exception ex) {
            Logger.logError("CameraApiFocus", "supportsFocusMode", "Failed to get camera Focus mode support setting for: " + mode.toString(), ex);
        }

        return false;
    }
}
