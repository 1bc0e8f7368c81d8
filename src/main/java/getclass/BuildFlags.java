package getclass;

import android.os.Build;

/**
 * Flags fixed by the build, read where settings rows and defaults depend on them.
 */
public final class BuildFlags {
    /** Geotagging needs the runtime location permission from Android 6 on. */
    public static final boolean needsLocationPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    /** Default of the exit-on-second-back-press setting. */
    public static final boolean exitPressTwiceDefault = false;

    /** Hides the internal/external storage choice in the storage settings. */
    public static final boolean hideStorageSelection = false;
}
