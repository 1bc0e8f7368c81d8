package system;

import android.os.Build;

/**
 * Compile-time settings plus SDK checks that are read once when the class loads.
 */
public class PlatformFlags {

    //=========
    //Settings.
    //=========

    //Platform compatibility.

    public static final boolean sdkAtLeastN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    /**
     * Each Below flag is the negation of its AtLeast partner, so the two never agree.
     */
    public static final boolean sdkBelowN = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;

    public static final boolean sdkAtLeastM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean sdkBelowM = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

    public static final boolean sdkAtLeastLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean sdkBelowLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    public static final boolean sdkAtLeastKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static final boolean sdkBelowKitKat = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

    public static final boolean sdkAtLeastJellyBeanMr2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean sdkBelowJellyBeanMr2 = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;

    //===================
    //Development control.
    //===================

    public static final boolean releaseMode = true;

    public static final boolean testMode = false;

    public static final boolean featureEnabled = true;

    public static final boolean featureDisabled = false;

    /**
     * Terminate consults skipDimOverlay, not this flag, when deciding whether to show the overlay.
     */
    public static final boolean dimOverlayEnabled = true;

    //Disable dim overlay.
    public static final boolean skipDimOverlay = false;
}
