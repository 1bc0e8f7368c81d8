package ntv;

import android.content.Context;

/**
 * ISO support of a camera: the supported values and the applied value per facing.
 */
public interface Registry {
    void setIso(TextUtils.Iso iso, TextUtils.CameraFacing facing);

    void initIso(TextUtils.CameraFacing facing);

    boolean supportsIso(TextUtils.Iso iso);

    TextUtils.Iso getIso(Context context);

    boolean supportsManualIso();
}
