/*
 * Reports auto exposure lock as selectable for every camera facing, and setSelected returns at
 * once while the camera system is not ready.
 */
package camera;

import COm1.CameraSystem;
import TextUtils.CameraFacing;
import ntv.Selectable;

public class AeLockSupport implements Selectable {

    @Override
    public boolean isSelectable(CameraFacing camera) {
        return true;
    }

    @Override
    public void setSelected(boolean lock) {
        if (!CameraSystem.isCameraReady()) { return; }
    }
}
