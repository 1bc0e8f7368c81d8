package ntv;

import android.content.Context;

/**
 * Implementations pair the matches test with handle for one action.
 */
public interface ActionHandler {
    // checks whether the action can be handled
    boolean matches(TextUtils.CameraFacing action, TextUtils.FlashMode adapter);

    // handles the action
    void handle(Context context, TextUtils.CameraFacing action, TextUtils.FlashMode adapter);
}
