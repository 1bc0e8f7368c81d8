/*
 * Reports whether the connected legacy camera supports auto-exposure lock, and turns that lock on
 * or off through the shared CameraSession parameters. isSelectable answers from a static cache
 * kept per facing and falls back to queryLockSupported, which reads the current parameters and
 * fills the REAR or FRONT slot. setSelected passes straight to setExposureLock, which writes the
 * parameters back. Every public path returns false or does nothing while
 * PlatformFlags.bypassHardware is set, and parameter reads and writes are skipped when
 * CameraSession has no instance.
 */
package legacycamera;

import android.hardware.Camera;

import TextUtils.CameraFacing;

public class LegacyCameraExposure implements ntv.Selectable {

    @Override
    public void setSelected(boolean lock) {
        if (system.PlatformFlags.bypassHardware) {
            return;
        }

        setExposureLock(lock);
    }

    // ==============================================================
    // PRIVATE/INTERNAL METHODS
    // ==============================================================
    // Cached exposure lock support per camera facing.
    private static volatile Boolean rearLockSupported = null;
    /**
     * A null slot means the facing has not been answered yet; results that fail or come while no
     * session exists are not stored, so the next isSelectable call queries again.
     */
    private static volatile Boolean frontLockSupported = null;


    /**
     * captureFacing only picks which cache slot is filled. The answer is read from whichever
     * camera CameraSession holds at the time.
     */
    private static boolean queryLockSupported(final CameraFacing captureFacing) {
        final String logTag = "Legacy_CameraApiExposure";
        final String methodTag = "internalSupportsExposureLock";

        if (system.PlatformFlags.bypassHardware) {
            return false;
        }

        // Only read parameters while connected to the camera.
        if (!camera.CameraSession.hasInstance()) {
            // Returns false without caching, so the answer is not fixed before a camera is open.
            return false;
        }

        try {
            Camera.Parameters cameraParameters = camera.CameraSession.getParameters();
            boolean isSupported = cameraParameters.isAutoExposureLockSupported();

            // Cache result
            if (captureFacing == CameraFacing.REAR) {
                rearLockSupported = isSupported;
            } else if (captureFacing == CameraFacing.FRONT) {
                // Any other facing, such as null, gets an answer that is never cached.
                frontLockSupported = isSupported;
            }

            return isSupported;
        }
        catch (Exception ex) {
            app.log.Logger.logError(logTag, methodTag, "Unexpected problem checking " +
                    "for exposure lock support.", ex);
            // A failed read is reported as unsupported but not cached.
            return false;
        }
    }

    private static void setExposureLock(boolean exposureLock) {
        final String logTag = "Legacy_CameraApiExposure";
        final String methodTag = "internalSetExposureLock";

        if (system.PlatformFlags.bypassHardware) {
            return;
        }

        try {
            // Only read parameters while connected to the camera.
            if (!camera.CameraSession.hasInstance()) {
                return;
            }

            Camera.Parameters cameraParameters =
                    camera.CameraSession.getParameters();

            // Clear any existing lock before locking again.
            if (exposureLock) {
                cameraParameters.setAutoExposureLock(false);
                camera.CameraSession.setParameters(cameraParameters);
            }

            // When locking, the lock is written false and then true, so the camera gets two
            // parameter updates; unlocking writes false once.
            cameraParameters.setAutoExposureLock(exposureLock);
            camera.CameraSession.setParameters(cameraParameters);
        }
        catch (Exception ex) {
            app.log.Logger.logError(logTag, methodTag, "Error locking Auto Exposure.", ex);
        }
    }

    @Override
    public boolean isSelectable(final CameraFacing facing) {

        if (system.PlatformFlags.bypassHardware) {
            return false;
        }

        // A cached answer is returned even when no camera session exists.
        if ((facing == CameraFacing.REAR) && (rearLockSupported != null)) {
            return rearLockSupported;
        } else if ((facing == CameraFacing.FRONT) && (frontLockSupported != null)) {
            return frontLockSupported;
        } else {
            return queryLockSupported(facing);
        }
    }
}
