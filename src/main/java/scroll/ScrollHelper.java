package scroll;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import Velrorex.UIController;

public final class ScrollHelper {

    /**
     * Ends any scroll or drag under way in the camera UI, by sending a cancel event to the main
     * view, before a popup covers it. Does nothing when the main view can't be found.
     */
    public static void prepareScroll(Context context) {
        ViewGroup mainView = UIController.getMainView(context);
        if (mainView == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        mainView.dispatchTouchEvent(cancel);
        cancel.recycle();
    }
}
