/*
 * Declares a callback told when visibility changes for a camera facing.
 */
package ntv;

public interface VisibilityListener {
    void onChanged(TextUtils.CameraFacing action, boolean visible);
}
