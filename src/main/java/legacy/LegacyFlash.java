/*
 * Probes and switches legacy Camera flash for the rear and front cameras. matches answers whether
 * a facing supports NORMAL or TORCH flash. It reads the camera's supported flash modes once and
 * caches both answers per facing in four static flags. handle sets the camera flash to off, on or
 * torch, but for NORMAL and TORCH it acts only once matches has cached TRUE for that facing, so
 * matches must run first. A static lock serializes the parameter read-modify-write in handle, and
 * all instances share the flags.
 */
package legacy;

import camera.CameraSession;
import TextUtils.CameraFacing;
import TextUtils.FlashMode;
import app.log.Logger;
import Focus.FocusSettings;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

public class LegacyFlash implements ntv.ActionHandler {
    /**
     * Guards the get, modify and set of camera parameters in handle so that two callers cannot
     * interleave their updates.
     */
    private static final Object lock;
    /**
     * Per-facing flash support flags, where null means not yet probed. Each NORMAL flag is written
     * together with its TORCH counterpart in matches.
     */
    private static volatile Boolean rearNormalFlash;
    private static volatile Boolean frontNormalFlash;
    private static volatile Boolean rearTorchFlash;
    private static volatile Boolean frontTorchFlash;

    public LegacyFlash() {
    }

    /**
     * Maps a mode to a camera flash string. TORCH gives torch, and OFF or any other mode gives
     * off. NORMAL gives on, unless FocusSettings.isFlashFix is set and torch is cached as
     * supported, in which case torch is used.
     */
    private static String flashModeValue(Context context, CameraFacing apiType, FlashMode mode) {
        if (mode == FlashMode.NORMAL) {
            // The identity test against Boolean.TRUE works because the cached values come from
            // autoboxing, which yields the canonical Boolean constants. A null cache entry counts
            // as unsupported.
            return FocusSettings.isFlashFix(context) && cachedFlash(apiType, FlashMode.TORCH) == Boolean.TRUE ? "torch" : "on";
        } else {
            return mode == FlashMode.TORCH ? "torch" : "off";
        }
    }

    @Override
    public boolean matches(CameraFacing apiType, FlashMode mode) {
        // Only NORMAL and TORCH can be probed. Other modes, or the lack of a camera session,
        // return false without touching the cache.
        if (mode != FlashMode.NORMAL && mode != FlashMode.TORCH) {
            "Flash mode not handled: ".concat(mode.toString());
            return false;
        } else if (!CameraSession.hasInstance()) {
            return false;
        } else {
            // A cached answer, even false, returns at once without reading the camera parameters.
            Boolean supports = cachedFlash(apiType, mode);
            if (supports != null) {
                return supports;
            } else {
                try {
                    Camera.Parameters params = CameraSession.getParameters();
                    List modes;
                    Boolean supportsFlashNormal;
                    Boolean supportsFlashTorch;
                    // Null parameters, a null mode list or an empty one leave both answers null.
                    // The next steps turn these into false, so a camera that lists no flash modes
                    // caches false for both.
                    if (params != null && (modes = params.getSupportedFlashModes()) != null && !modes.isEmpty()) {
                        supportsFlashNormal = modes.contains("on");
                        supportsFlashTorch = modes.contains("torch");
                    } else {
                        supportsFlashNormal = null;
                        supportsFlashTorch = null;
                    }

                    if (supportsFlashNormal == null) {
                        supportsFlashNormal = false;
                    }

                    if (supportsFlashTorch == null) {
                        supportsFlashTorch = false;
                    }

                    // Both modes are cached at once so later queries skip the camera parameters.
                    cacheFlash(apiType, FlashMode.NORMAL, supportsFlashNormal);
                    cacheFlash(apiType, FlashMode.TORCH, supportsFlashTorch);
                    "Operation completed. [Flash Normal: ".concat(supportsFlashNormal.toString()).concat("] [Flash Torch: ").concat(supportsFlashTorch.toString()).concat("]");
                    // Reading back from the cache picks the answer for the requested mode. It is
                    // null only when apiType is neither REAR nor FRONT, which falls through to
                    // false.
                    supports = cachedFlash(apiType, mode);
                    if (supports != null) {
                        return supports;
                    }
                } catch (Exception e) {
                    // An exception thrown before caching leaves the flags null, so the call
                    // returns false and the next call probes again.
                    Logger.logError("Legacy_CameraApiFlash", "supportsFlash", "Error getting flash support camera parameter.", e);
                }

                return false;
            }
        }
    }

    @Override
    public void handle(Context context, CameraFacing apiType, FlashMode mode) {
        // Modes other than OFF, NORMAL and TORCH fall through with no effect.
        if (mode != FlashMode.OFF && mode != FlashMode.NORMAL && mode != FlashMode.TORCH) {
            "Flash mode not handled: ".concat(mode.toString());
        } else if (mode == FlashMode.OFF || cachedFlash(apiType, mode) == Boolean.TRUE) {
            if (CameraSession.hasInstance()) {
                // Resolved outside the lock, because it reads only FocusSettings and the cache,
                // not the camera.
                String value = flashModeValue(context, apiType, mode);

                try {
                    synchronized(lock) {
                        Camera.Parameters params = CameraSession.getParameters();
                        List modes = params.getSupportedFlashModes();
                        // A camera that lists no flash modes is left untouched.
                        if (modes == null || modes.isEmpty()) {
                            return;
                        }

                        // A null current mode is treated as empty, so compareTo cannot throw and
                        // any requested value differs from it.
                        String currentMode = params.getFlashMode() == null ? "" : params.getFlashMode();
                        if (mode == FlashMode.OFF) {
                            if (currentMode.compareTo("off") == 0) {
                                return;
                            }

                            params.setFlashMode("off");
                            CameraSession.setParameters(params);
                        } else {
                            // Skips the write when the value is already active, for example when
                            // torch is current and TORCH resolves to torch.
                            if (currentMode.compareTo(value) == 0) {
                                return;
                            }

                            params.setFlashMode(value);
                            CameraSession.setParameters(params);
                        }
                    }
                } catch (Exception e) {
                    Logger.logError("Legacy_CameraApiFlash", "setCameraFlash", "Error setting flash camera parameter.", e);
                }

            }
        }
    }

    /**
     * Returns false for modes other than NORMAL and TORCH. Otherwise it returns the stored flag,
     * or null when the flag is unset or the facing is neither REAR nor FRONT.
     */
    private static Boolean cachedFlash(CameraFacing apiType, FlashMode mode) {
        if (mode != FlashMode.NORMAL && mode != FlashMode.TORCH) {
            return false;
        } else {
            if (apiType == CameraFacing.REAR) {
                if (mode == FlashMode.NORMAL && rearNormalFlash != null) {
                    return rearNormalFlash;
                }

                if (mode == FlashMode.TORCH && rearTorchFlash != null) {
                    return rearTorchFlash;
                }
            } else if (apiType == CameraFacing.FRONT) {
                if (mode == FlashMode.NORMAL && frontNormalFlash != null) {
                    return frontNormalFlash;
                }

                if (mode == FlashMode.TORCH && frontTorchFlash != null) {
                    return frontTorchFlash;
                }
            }

            return null;
        }
    }

    /**
     * Stores the answer in the flag for this facing and mode, ignoring any other mode or facing.
     */
    private static void cacheFlash(CameraFacing apiType, FlashMode mode, Boolean flash) {
        if (mode == FlashMode.NORMAL || mode == FlashMode.TORCH) {
            if (apiType == CameraFacing.REAR) {
                if (mode == FlashMode.NORMAL) {
                    rearNormalFlash = flash;
                } else if (mode == FlashMode.TORCH) {
                    rearTorchFlash = flash;
                }
            } else if (apiType == CameraFacing.FRONT) {
                if (mode == FlashMode.NORMAL) {
                    frontNormalFlash = flash;
                } else if (mode == FlashMode.TORCH) {
                    frontTorchFlash = flash;
                }
            }

        }
    }

    static {
        // Created once in the static initializer, so a single lock is shared by every LegacyFlash
        // instance.
        lock = new Object();
    }
}
