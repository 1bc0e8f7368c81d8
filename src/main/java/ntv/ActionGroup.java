package ntv;

/**
 * Per-action visibility and show checks, plus binding to a VisibilityAdapter.
 */
public interface ActionGroup {
    boolean isActive();

    void setEnabled(boolean isActiveOnStart);

    TextUtils.WhiteBalance getDirection();

    boolean canShow(TextUtils.CameraFacing action);

    boolean isEmpty();

    void bind(TextUtils.WhiteBalance visibilityAdapter);

    boolean tryBind(TextUtils.CameraFacing action, TextUtils.WhiteBalance adapter);

    boolean isVisible(TextUtils.CameraFacing action);

    void clear();
}
