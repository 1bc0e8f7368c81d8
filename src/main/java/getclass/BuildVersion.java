package getclass;

import android.os.Build;

/**
 * Helper class for checking the Android API level of the device.
 */
public class BuildVersion {

    @Deprecated
    public static boolean isAndroidROrLater() {
        // True on API level 30 (Android 11) and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
