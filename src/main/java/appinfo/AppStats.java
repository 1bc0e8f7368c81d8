package appinfo;

import android.content.Context;

import system.PlatformFlags;

/**
 * Installation and device facts for the support string.
 */
public final class AppStats {

    /**
     * The package this installation runs under.
     */
    public static String getPackageIdentifier(Context context) {
        return context.getPackageName();
    }

    /**
     * The device class flags as bits: 1 low end, 2 high end, 4 restricted.
     */
    public static int getDeviceFlags(Context context) {
        return (PlatformFlags.isLowEnd ? 1 : 0)
                | (PlatformFlags.isHighEnd ? 2 : 0)
                | (PlatformFlags.isRestricted ? 4 : 0);
    }
}
