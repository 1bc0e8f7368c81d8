/*
 * Declares a per-facing selectability check and a setter for the selected state.
 */
package ntv;

public interface Selectable {

    boolean isSelectable(TextUtils.CameraFacing action);

    void setSelected(boolean selected);

}
