package managers;

import equals.CameraController;

import ntv.DimensionProvider;

/**
 * Gives the camera size support of the camera API in use.
 */
public final class SizesManager {
    private static volatile DimensionProvider instance;

    public static DimensionProvider getInstance() {
        if (instance == null) {
            instance = CameraController.isCamera2()
                    ? new legacycamera.LegacyCameraSizes()
                    : new camera.CameraSizeProvider();
        }
        return instance;
    }
}
