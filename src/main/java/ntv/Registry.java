package ntv;

import android.content.Context;

/**
 * Registers entries against actions and reports whether an entry is attached.
 */
public interface Registry {
    void register(TextUtils.Entry response, TextUtils.Action pic);

    void unregister(TextUtils.Action decodeRequest);

    boolean isAttached(TextUtils.Entry response);

    TextUtils.Entry create(Context context);

    boolean isEnabled();
}
