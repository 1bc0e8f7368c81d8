/*
 * Decides whether the flash can be used in NORMAL or TORCH mode for a camera facing and caches
 * each answer in one of four static fields, one per facing and mode. matches is the only path that
 * reads camera characteristics and fills the cache. handle consults only the cache, so for any
 * mode except OFF it does nothing until matches has stored TRUE for that facing and mode. flashId
 * turns a mode into the number handle looks up.
 */
package camera;

import COm1.CameraSystem;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;

import TextUtils.CameraFacing;
import TextUtils.FlashMode;
import ntv.ActionHandler;
import app.log.Logger;
import COm1.CameraSystem;

public class FlashSupport implements ActionHandler {

    // Variables to cache flash support status
    private static volatile Boolean rearNormalSupport = null;
    private static volatile Boolean rearTorchSupport = null;
    private static volatile Boolean frontNormalSupport = null;
    private static volatile Boolean frontTorchSupport = null;

    /**
     * Returns false for modes other than NORMAL and TORCH, the cached value when one is stored,
     * and null when nothing is cached yet or the facing is neither REAR nor FRONT, so callers must
     * tell null apart from false.
     */
    private static Boolean cachedSupport(
            CameraFacing cameraFacing,
            FlashMode flashMode) {
        if (flashMode != FlashMode.NORMAL &&
                flashMode != FlashMode.TORCH) {
            return false;
        }

        if (cameraFacing == CameraFacing.REAR) {
            if (flashMode == FlashMode.NORMAL && rearNormalSupport != null) {
                return rearNormalSupport;
            } else if (flashMode == FlashMode.TORCH && rearTorchSupport != null) {
                return rearTorchSupport;
            }
        } else if (cameraFacing == CameraFacing.FRONT) {
            if (flashMode == FlashMode.NORMAL && frontNormalSupport != null) {
                return frontNormalSupport;
            } else if (flashMode == FlashMode.TORCH && frontTorchSupport != null) {
                return frontTorchSupport;
            }
        }

        return null;
    }

    /**
     * Writes nothing for other modes or facings, so for them matches queries again on every call.
     */
    private static void cacheSupport(
            CameraFacing cameraFacing,
            FlashMode flashMode,
            Boolean supported) {
        if (flashMode != FlashMode.NORMAL &&
                flashMode != FlashMode.TORCH) {
            return;
        }

        if (cameraFacing == CameraFacing.REAR) {
            if (flashMode == FlashMode.NORMAL) {
                rearNormalSupport = supported;
            } else if (flashMode == FlashMode.TORCH) {
                rearTorchSupport = supported;
            }
        } else if (cameraFacing == CameraFacing.FRONT) {
            if (flashMode == FlashMode.NORMAL) {
                frontNormalSupport = supported;
            } else if (flashMode == FlashMode.TORCH) {
                frontTorchSupport = supported;
            }
        }
    }

    /**
     * NORMAL gives 1, TORCH gives 2, and OFF or any other mode gives 0.
     */
    private static int flashId(FlashMode flashMode) {
        int flashId = 0;

        if (flashMode == FlashMode.NORMAL) {
            flashId = 1;
        } else if (flashMode == FlashMode.TORCH) {
            flashId = 2;
        } else if (flashMode == FlashMode.OFF) {
            flashId = 0;
        }

        return flashId;
    }

    @Override
    public boolean matches(CameraFacing camera, FlashMode flashMode) {
        if (flashMode != FlashMode.NORMAL &&
                flashMode != FlashMode.TORCH) {
            return false;
        }

        // Readiness is checked before the cache, so an unready camera gives false even when TRUE
        // was cached.
        if (!CameraSystem.isCameraReady()) { return false; }

        Boolean result = cachedSupport(camera, flashMode);
        if (result != null) {
            return result;
        }

        try {
            CameraCharacteristics cameraSettings =
                    CameraSystem.getCameraCharacteristics();

            // The same flash-available flag answers both NORMAL and TORCH, but each mode is cached
            // on its own, so the first call for each mode reads the characteristics. They are
            // fetched without a facing argument, while the answer is cached under the facing
            // passed in.
            result = cameraSettings.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (result == null) { result = false; }

            cacheSupport(camera, flashMode, result);

        } catch (Exception ex) {
            Logger.logError("CameraApiFlash",
                    "supportsFlash",
                    "Error getting flash support camera parameter.",
                    ex);

            // A failure is not cached, so the next call tries the query again.
            result = false;
        }

        return result;
    }

    @Override
    public void handle(Context context, CameraFacing camera, FlashMode flashMode) {
        if (flashMode != FlashMode.OFF &&
                flashMode != FlashMode.NORMAL &&
                flashMode != FlashMode.TORCH)
        {
            return;
        }

        // OFF skips the support check. Other modes need a cached TRUE, and an uncached mode
        // returns without querying, so matches must run first.
        Boolean flashSupport = true;
        if (flashMode != FlashMode.OFF) {
            flashSupport = cachedSupport(camera, flashMode);
            if (flashSupport != Boolean.TRUE) { return; }
        }

        if (!CameraSystem.isCameraReady()) { return; }

        int flashParameterId = flashId(flashMode);

        try {
            // The flash mode is not applied to a capture request here.
        } catch (Exception ex) {
            Logger.logError("CameraApiFlash",
                    "setCameraFlash",
                    "Error setting flash camera parameter.",
                    ex);
        }
    }
}
