package camera;

import camera.CameraOptions.Facing;
import features.AeLockControl;

/**
 * isSelectable reports true for every facing. setLocked returns early when no camera is available.
 */
public class AeLockSupport implements AeLockControl {

    @Override
    public boolean isSelectable(Facing camera) {
        return true;
    }

    @Override
    public void setLocked(boolean lock) {
        if (!CameraSystem.isCameraAvailable()) { return; }
    }
}
