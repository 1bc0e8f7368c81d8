package managers;

import equals.CameraController;

import ntv.Waitable;

/**
 * Gives the shutter sound control of the camera API in use.
 */
public final class ShutterManager {
    private static volatile Waitable instance;

    public static Waitable getInstance() {
        if (instance == null) {
            instance = CameraController.isCamera2()
                    ? new LPt6.ShutterSoundControl()
                    : new COm1.DefaultFocusCallback();
        }
        return instance;
    }
}
