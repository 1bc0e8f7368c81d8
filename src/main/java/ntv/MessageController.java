package ntv;

import android.content.Context;
import android.graphics.Rect;

public interface MessageController {

    boolean isAllowed(TextUtils.CameraFacing action, TextUtils.FocusMode chatMessage);

    /**
     * Opens a message for an action and reports the outcome as a boolean.
     */
    boolean open(Context context, TextUtils.CameraFacing receiver,
                 TextUtils.FocusMode message, Rect returnBounds,
                 Callback started, boolean focus);

    void reset();


    /**
     * Receives start and finish notifications for a message.
     */
    public interface Callback {

        void onStarted(boolean focus, TextUtils.FocusMode directMessage);


        void onFinished(TextUtils.FocusMode directMessage);
    }

}
