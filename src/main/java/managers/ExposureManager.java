package managers;

import equals.CameraController;

import ntv.Selectable;

/**
 * Gives the exposure lock support of the camera API in use.
 */
public final class ExposureManager {
    private static volatile Selectable instance;

    public static Selectable getInstance() {
        if (instance == null) {
            instance = CameraController.isCamera2()
                    ? new legacycamera.LegacyCameraExposure()
                    : new camera.AeLockSupport();
        }
        return instance;
    }
}
