package ntv;

import android.content.Context;

/**
 * Registers entries against actions and reports whether an entry is attached.
 */
public interface Registry {
    void register(TextUtils.Iso response, TextUtils.CameraFacing pic);

    void unregister(TextUtils.CameraFacing decodeRequest);

    boolean isAttached(TextUtils.Iso response);

    TextUtils.Iso create(Context context);

    boolean isEnabled();
}
