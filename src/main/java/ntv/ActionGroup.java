package ntv;

/**
 * White balance support of a camera: supported values per facing, the applied value and the
 * scene lock.
 */
public interface ActionGroup {
    boolean isSceneLocked();

    void setSceneLocked(boolean locked);

    TextUtils.WhiteBalance getWhiteBalance();

    boolean canShow(TextUtils.CameraFacing action);

    boolean isAdjustable();

    void applyWhiteBalance(TextUtils.WhiteBalance whiteBalance);

    boolean tryBind(TextUtils.CameraFacing action, TextUtils.WhiteBalance adapter);

    boolean isReady(TextUtils.CameraFacing action);

    void refresh();
}
