package managers;

import equals.CameraController;

import ntv.VisibilityListener;

/**
 * Gives the per-facing settings applier of the camera API in use.
 */
public final class SettingsManager {
    private static volatile VisibilityListener instance;

    public static VisibilityListener getInstance() {
        if (instance == null) {
            instance = CameraController.isCamera2()
                    ? new LPt6.FpsController()
                    : new COm1.NoOpFocusListener();
        }
        return instance;
    }
}
