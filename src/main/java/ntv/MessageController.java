/*
 * Declares a focus controller: whether a focus mode is allowed for a facing, an open call that
 * reports start and finish through Callback, and reset. getInstance returns one of two shared
 * Engines instances, chosen by equals.CameraController.isCamera2().
 */
package ntv;

import android.content.Context;
import android.graphics.Rect;

public interface MessageController {

    boolean isAllowed(TextUtils.CameraFacing action, TextUtils.FocusMode chatMessage);

    boolean open(Context context, TextUtils.CameraFacing receiver,
                 TextUtils.FocusMode message, Rect returnBounds,
                 Callback started, boolean focus);

    void reset();

    /**
     * The focus engine of the camera API in use.
     */
    static MessageController getInstance() {
        return equals.CameraController.isCamera2() ? Engines.legacy : Engines.camera2;
    }

    final class Engines {
        static final MessageController legacy = new LPt6.CameraFocusController();
        static final MessageController camera2 = new COm1.CameraFocus();
    }


    public interface Callback {

        void onStarted(boolean focus, TextUtils.FocusMode directMessage);


        void onFinished(TextUtils.FocusMode directMessage);
    }

}
