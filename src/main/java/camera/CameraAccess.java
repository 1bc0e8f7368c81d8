package camera;

import equals.CameraController;

import ntv.Registry;

/**
 * Gives the ISO support of the camera API in use.
 */
public final class CameraAccess {
    private static volatile Registry instance;

    public static Registry getCamera() {
        if (instance == null) {
            instance = CameraController.isCamera2()
                    ? new IsoController()
                    : new COm1.DefaultRegistry();
        }
        return instance;
    }
}
