package device;

import equals.CameraController;

import ntv.Metrics;

/**
 * Gives the zoom support of the camera API in use.
 */
public final class CameraService {
    private static volatile Metrics instance;

    public static Metrics getInstance() {
        if (instance == null) {
            instance = CameraController.isCamera2()
                    ? new legacy.LegacyZoom()
                    : new camera.ZoomSupport();
        }
        return instance;
    }
}
