package control;

import equals.CameraController;

import ntv.ActionHandler;

/**
 * Gives the flash support of the camera API in use.
 */
public final class FlashController {
    private static volatile ActionHandler instance;

    public static ActionHandler getInstance() {
        if (instance == null) {
            instance = CameraController.isCamera2()
                    ? new legacy.LegacyFlash()
                    : new camera.FlashSupport();
        }
        return instance;
    }
}
