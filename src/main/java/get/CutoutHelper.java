/*
 * Controls and queries system bar visibility and display cutout layout for an activity window
 * through its decor view flags. The hidden branch of setSystemUiVisible sets the flag that
 * isSystemUiVisible reads, so the two methods work as a pair.
 */
package get;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import base.AbsBaseActivity;

public final class CutoutHelper {

    public static boolean isSystemUiVisible(AbsBaseActivity activity) {
        // Visibility is judged only by the sticky immersive bit, which only the hidden branch of
        // setSystemUiVisible sets.
        boolean isImmersiveSticky = (activity.getWindow().getDecorView()
                .getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        return !isImmersiveSticky;
    }

    public static void enableCutoutMode(AbsBaseActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // Below API 28 nothing changes; from API 28 the window attributes object is edited in
            // place to lay content into short-edge cutouts.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    public static void setSystemUiVisible(AbsBaseActivity activity, boolean visible) {
        View decorView = activity.getWindow().getDecorView();
        // Both branches keep stable, fullscreen layout, so content stays under the bars and does
        // not shift when they toggle.
        int flags = visible
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);
    }
}
