/*
 * Answers layout questions from one Context: whether an overflow button is available, a size
 * bucket from 2 to 5, whether the app targets an SDK below 14, an appcompat boolean resource, and
 * half the display width. Nothing is cached, so each call reads the context again.
 */
package ontransact;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewConfiguration;

public class DeviceScreenInfo {
    private Context context;

    private DeviceScreenInfo(Context context) {
        this.context = context;
    }

    public static DeviceScreenInfo of(Context context) {
        return new DeviceScreenInfo(context);
    }

    public boolean hasOverflowButton() {
        // From KitKat on this is always true. On earlier versions only devices without a permanent
        // menu key get true.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return true;
        }

        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public int getScreenSizeCategory() {
        Configuration configuration = context.getResources().getConfiguration();
        int widthDp = configuration.screenWidthDp;
        int heightDp = configuration.screenHeightDp;
        int smallestDp = configuration.smallestScreenWidthDp;

        // Example: a 640x360 dp screen has widthDp 640, which is above 600, so it gets 5. Screens
        // 540 dp wide get 4, 400 dp wide get 3 and 320 dp wide get 2.
        if (smallestDp > 600 || widthDp > 600
                || (widthDp > 960 && heightDp > 720)
                || (widthDp > 720 && heightDp > 960)) {
            return 5;
        }

        if (widthDp >= 500 || (widthDp > 640 && heightDp > 480)
                || (widthDp > 480 && heightDp > 640)) {
            return 4;
        }

        if (widthDp >= 360) {
            return 3;
        }

        return 2;
    }

    public boolean isLegacyTarget() {
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        return targetSdkVersion < 14;
    }

    public boolean isConfigFlagSet() {
        return context.getResources().getBoolean(androidx.appcompat.R.bool.abc_action_bar_embed_tabs);
    }

    public int getHalfScreenWidth() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Integer division drops an odd pixel, so 1081 becomes 540.
        return width / 2;
    }
}
