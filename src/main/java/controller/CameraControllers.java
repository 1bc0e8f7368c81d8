package controller;

import equals.CameraController;

import ntv.ActionGroup;

/**
 * Gives the white balance support of the camera API in use.
 */
public final class CameraControllers {
    private static volatile ActionGroup instance;

    public static ActionGroup get() {
        if (instance == null) {
            instance = CameraController.isCamera2()
                    ? new LPt6.CameraWhiteBalanceController()
                    : new camera.WhiteBalanceSupport();
        }
        return instance;
    }
}
