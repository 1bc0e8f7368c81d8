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

    public static final boolean sdkAtLeastIcs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    //API availability.

    public static final boolean useFilesUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static final boolean usesPreviewDisplay = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    public static final boolean hasPropertyAnimations = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    public static final boolean supportsQualityDecoding = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
    public static final boolean supportsShutterSoundControl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean hasInteractiveApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    // MediaCodec per-index buffer getters came with Lollipop; before it only the buffer arrays exist.
    public static final boolean useBufferArrays = sdkBelowLollipop;
    public static final boolean useOutputBufferGetter = sdkAtLeastLollipop;
    //Persisted tree grants need Lollipop; below it a user path must exist on disk.
    public static final boolean userPathMustExist = sdkBelowLollipop;
    public static final boolean volumeInfoSupported = sdkAtLeastM;
    //Storage Access Framework documents; tree grants need Lollipop.
    public static final boolean safEnabled = sdkAtLeastLollipop;
    //DocumentsContract needs KitKat.
    public static final boolean documentsDisabled = sdkBelowKitKat;
    //ParcelFileDescriptor.getFd() and MediaStore scanning of new folders need Honeycomb MR1.
    public static final boolean legacyMode = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1;
    //MediaStore width/height columns need Jelly Bean.
    public static final boolean includeDimensions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    //Device class.

    public static final boolean isLowEnd = false;
    public static final boolean isHighEnd = false;
    public static final boolean isRestricted = false;

    //Device workarounds.

    public static final boolean forceNotInteractive = false;
    public static final boolean keepHardwareLayers = false;
    public static final boolean melriTorEnabled = false;
    public static final boolean mirrorPreview = false;
    public static final boolean showShootingFrame = true;
    public static final boolean moviesPathDisabled = false;
    public static final boolean storageLookupDisabled = false;
    public static final boolean volumeInfoBlocked = false;
    public static final boolean useLowMemoryConfig = false;
    public static final boolean preferQualityDecoding = true;
    public static final boolean showAnimationEnabled = true;
    public static final boolean hideAnimationDisabled = false;
    public static final boolean glWorkaroundEnabled = true;
    //Edge views: noEdges turns them off; scheduleEdges disables their hardware acceleration on resume.
    public static final boolean noEdges = false;
    public static final boolean scheduleEdges = true;
    public static final boolean noPadding = false;
    public static final boolean skipPathResolve = false;
    public static final boolean checkExternalStorage = true;
    public static final boolean dimensionsDisabled = false;
    //RAW (DNG) thumbnails are decoded only when enabled; otherwise the RAW icon shows.
    public static final boolean rawDisplayEnabled = false;

    //===================
    //Development control.
    //===================

    public static final boolean releaseMode = true;

    public static final boolean testMode = false;

    //Camera hardware is left untouched.
    public static final boolean bypassHardware = false;

    public static final boolean continuousDisabled = false;

    public static final boolean skipRecordingHint = false;

    public static final boolean bypassRuntimePermissions = false;

    public static final boolean featureEnabled = true;

    public static final boolean featureDisabled = false;

    /**
     * Terminate consults skipDimOverlay, not this flag, when deciding whether to show the overlay.
     */
    public static final boolean dimOverlayEnabled = true;

    //Disable dim overlay.
    public static final boolean skipDimOverlay = false;
}
