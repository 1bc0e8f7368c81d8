/*
 * Declares the typed keys for the app's stored settings, grouped into one enum per feature, where
 * every key exposes a post string through SettingKey. keyOf ignores a key's own post and instead
 * maps the key's enum type to a SettingCategory, returning that category's post, so all constants
 * of one enum share one category string. CapturePref also carries default values for its options.
 * commit blocks the caller until work queued earlier on the serial executor has run, and apply
 * hands writing the loaded files to AppSettingsStorage.
 */
package ibinder;

/**
 * Holds only nested key types and static helpers, and is never instantiated for its state.
 */
public final class SettingsFile {

    /**
     * Storage and file-naming keys; keyOf files every constant of this enum under
     * SettingCategory.PATH.
     */
    public enum StorageSetting implements SettingKey    { AUTO_CREATE_SUBFOLDER_DAY(""),
        AUTO_CREATE_SUBFOLDER_MONTH(""), AUTO_CREATE_SUBFOLDER_YEAR(""),
        AUTO_CREATE_SUBFOLDERS_SPLIT(""), AUTO_CREATE_SUBFOLDERS_MONTH_NUMERIC(""),
        FILENAME_FORMAT(""),
        PREFIX_APP_NAME_TO_FILES(""), STORAGE_PATH_PICTURES(""),
        STORAGE_PATH_PICTURES_IS_EXTERNAL(""), STORAGE_PATH_MOVIES(""),
        STORAGE_PATH_MOVIES_IS_EXTERNAL(""), STORAGE_SD_CARD("");

        /**
         * Returned unchanged by getPost; keyOf never reads it, so changing it does not move the
         * key to another category.
         */
        private final String post;
        StorageSetting(String post) {

            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * Display keys; keyOf maps this enum to SettingCategory.MESSAGES, whose post is "st_msg_246".
     */
    public enum ViewSetting implements SettingKey       { IMMERSIVE_MODE(""),
        PANORAMA_ORIENTATION(""), VIDEO_ORIENTATION(""),
        NAVIGATION_TUTORIAL("");

        private final String post;
        ViewSetting(String post) {

            this.post = post; }
        @Override public String getPost() { return post; } }

    public enum RateSetting implements SettingKey
            {   RATE(""),
                RATE_COUNTER(""),
                /**
                 * Unlike its siblings, UPCL is given the post "upcl", but keyOf still returns the
                 * MARKET category's post for it.
                 */
                UPCL("upcl");

                private final String post;
                RateSetting(String post){ this.post = post; }
                @Override public String getPost() { return post; } }

    /**
     * keyOf maps this enum to SettingCategory.GUIDELINES.
     */
    public enum GuidelineSetting implements SettingKey  {   GUIDELINE_TYPE(""),
        GUIDELINE_OVERLAY_ROTATION_GOLDEN(""), GUIDELINE_OVERLAY_ROTATION_TRISEC("");

        private final String post;
        GuidelineSetting(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * keyOf maps this enum to SettingCategory.GIF, so keyOf(GifPref.DITHER) returns "st_gif_263".
     */
    public enum GifPref implements SettingKey            { DITHER(""),
        FRAMERATE(""), HD(""),
        ORIENTATION(""), PHOTOGRAMS(""),
        REVERSE("");

        private final String post;
        GifPref(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * keyOf maps this enum to SettingCategory.GENERAL, not to a gallery-specific category.
     */
    public enum GallerySetting implements SettingKey    { GALLERY_PACKAGE(""),
        GALLERY_ROWS(""), IMMERSIVE_MODE_ACTIVE(""),
        IMMERSIVE_MODE_ENABLED(""), MIRROR_FRONT_FACE_CAMERA_OUTPUT(""),
        RENDER_OVERLAYS(""), SAVE_ORIGINAL(""),
        SHOW_MINIVIEW("");

        private final String post;
        GallerySetting(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * keyOf maps this enum to SettingCategory.FILTER.
     */
    public enum FilterSetting implements SettingKey     { CATEGORY_ID(""),
        EFFECT_ID(""), BORDER_ID(""),
        LEVELS_ACTIVE_TAB(""), LEVELS_COMPACT_MODE(""),
        LEVELS_BACK_TRANSPARENT("");

        private final String post;
        FilterSetting(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * keyOf maps this enum to SettingCategory.VIDEO.
     */
    public enum VideoSetting implements SettingKey      { AUDIO(""),
        DISABLE_AUTO_FOCUS(""), HIGH_FPS(""),
        HQ(""), MICROPHONE_CORRECTION(""),
        MOTION(""), ORIENTATION(""),
        PROMPT_STOP(""), PROFILE_TYPE(""),
        SLOW_MOTION_FACTOR(""), SUPPORT_FRONT(""),
        SUPPORT_REAR(""), VIDEO_LOOP(""),
        WATERMARK("");

        private final String post;
        VideoSetting(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * keyOf maps this enum to SettingCategory.CORRECTION.
     */
    public enum CorrectionSetting implements SettingKey { DISABLE_ROTATION(""),
        DISABLE_FOCUS_AREA(""), FLASH_FIX(""),
        FRONT_HORIZONTAL(""), FRONT_VERTICAL(""),
        INVERT_ROTATION(""), REAR_HORIZONTAL(""),
        REAR_VERTICAL(""), BUG_EXIF_DATE("");

        private final String post;
        CorrectionSetting(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * keyOf maps this enum to SettingCategory.EXIF.
     */
    public enum ExifSetting implements SettingKey       { ARTIST(""),
        COPYRIGHT(""), GEO_TAGGING("");

        private final String post;
        ExifSetting(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * Capture options filed by keyOf under SettingCategory.QUICK_OPTIONS; the static fields below
     * are their defaults.
     */
    public enum CapturePref implements SettingKey    { COMPASS(""),
        FOCUS_MODE(""), HISTOGRAM(""),
        HORIZON_LEVEL(""), ISO(""),
        MACRO_FOCUS(""), NIGHT_MODE(""),
        PHOTO_REVIEW(""), PREFOCUS(""),
        TOUCH_TO_SHOOT(""), WHITE_BALANCE("");

        /** Default values */

        public static final Boolean compassValue = false;
        /**
         * Static fields of an enum are initialized after its constants, which is fine here because
         * no constructor reads them.
         */
        public static final Integer autoFocusValue = TextUtils.FocusMode.AUTO.value;
        /**
         * Each Boolean default from here on copies the one before, so histogramValue,
         * horizonLevelValue, macroFocusValue, nightModeValue, photoReviewValue, preFocusValue and
         * touchToShootValue all resolve back to compassValue, which is false; changing
         * compassValue changes every one of them.
         */
        public static final Boolean histogramValue = CapturePref.compassValue;
        public static final Boolean horizonLevelValue = CapturePref.histogramValue;
        /**
         * Unlike the Boolean and Integer defaults, the ISO default is a String taken from
         * TextUtils.Iso.ISO_AUTO.
         */
        public static final String isoAutoValue = TextUtils.Iso.ISO_AUTO.value;
        public static final Boolean macroFocusValue = CapturePref.horizonLevelValue;
        public static final Boolean nightModeValue = CapturePref.macroFocusValue;
        public static final Boolean photoReviewValue = CapturePref.nightModeValue;
        public static final Boolean preFocusValue = CapturePref.photoReviewValue;
        public static final Boolean touchToShootValue = CapturePref.preFocusValue;
        public static final Integer whiteBalanceValue = TextUtils.WhiteBalance.AUTO.value;

        private final String post;
        CapturePref(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * keyOf maps this enum to SettingCategory.QUALITY, whose post is "st_qty_263".
     */
    public enum QualitySetting implements SettingKey    { FRONT_FX(""),
        FRONT_HD(""), FRONT_SILENT(""),
        QUALITY_MODE_FRONT(""), QUALITY_MODE_REAR(""),
        QUALITY_PREV_MODE_FRONT(""), QUALITY_PREV_MODE_REAR(""),
        REAR_FX(""), REAR_HD(""),
        REAR_SILENT(""), JPEG_QUALITY("");

        private final String post;
        QualitySetting(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * keyOf maps this enum to SettingCategory.LITTLE_PLANET.
     */
    public enum EditSetting implements SettingKey       { ADJUST(""),
        INVERT(""), ROTATE(""), ZOOM(""), SMOOTH("");

        private final String post;
        EditSetting(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * keyOf maps this enum to SettingCategory.TIMER.
     */
    public enum TimerSetting implements SettingKey      { INTERVAL(""),
        TIMER_MODE(""), INFINITE_LOOP("");

        private final String post;
        TimerSetting(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * keyOf maps this single-constant enum to SettingCategory.DRAWING.
     */
    public enum ColorSetting implements SettingKey      { COLOR("");

        private final String post;
        ColorSetting(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * keyOf maps this enum to SettingCategory.CONFIGURATION, the same category used for keys it
     * does not recognize.
     */
    public enum GeneralSetting implements SettingKey      {
        BACKDOOR(""),
        CAMERA_FACE(""), FIRST_TIME_EXECUTION(""),
        FIRST_TIME_SETUP(""), FLASH_TYPE(""),
        HISTOGRAM_TYPE(""), MEDIA_MODE(""),
        SQUARE_ASPECT(""), TOTAL_EXECUTIONS(""),
        WARNING_EXPIRATION_COUNT(""), GALLERY_LARGE_THUMBNAILS(""),
        SETUP_COMPLETED("");

        private final String post;
        GeneralSetting(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * keyOf maps this enum to SettingCategory.LICENSE, whose post is "st_license".
     */
    public enum LicensePref implements SettingKey    { LIC("");

        private final String post;
        LicensePref(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * keyOf maps this enum to SettingCategory.ACCESSIBILITY.
     */
    public enum AppSettingPref implements SettingKey    { APP_CUSTOM_BRIGHTNESS(""),
        APP_CUSTOM_BRIGHTNESS_FACTOR(""), EXIT_PRESS_TWICE(""),
        LOCK_NAVIGATION_DRAWER_BUTTON(""), SHOW_ALWAYS_SIDE_BANDS(""),
        SILENT_MODE(""), VOLUME_BUTTONS_ACTION(""),
        ZOOM_LARGE_SLIDER("");

        private final String post;
        AppSettingPref(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * Each post is built with new String from an inline byte array, which decodes with the
     * platform default charset; keyOf files every constant under SettingCategory.SEC.
     */
    public enum RawKey implements SettingKey            { GT(new String(
                new byte[] {
            }
        )),
        LD(new String(
                new byte[] {
            }
        )),
        LID(new String(
        new byte[] {
            }
        )),
        DZ(new String(
                new byte[] {
            }
        )),
        DX(new String(
                new byte[] {
            }
        )),
        DY(new String(
        new byte[] {
            }
        )),
        DT(new String(
        new byte[] {
            }
        )),
        DR(new String(
        new byte[] {
            }
        )),
        DF(new String(
        new byte[] {
            }
        )),
        DN(new String(
        new byte[] {
            }
        )),
        DH(new String(
        new byte[] {
            }
        )),
        PA(new String(
        new byte[] {
            }
        )),
        PTCH(new String(
                new byte[] {
            }
        ));

        private final String post;
        RawKey(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * These posts are the strings keyOf returns, so renaming one changes where every key mapped to
     * that category is looked up.
     */
    public enum SettingCategory implements SettingKey    { ACCESSIBILITY(""),
        CONFIGURATION("st_cfg_220"), CORRECTION(""),
        DRAWING(""), EXIF(""),
        FAVORITE_FILTER_EFFECTS(""), FILTER(""),
        GENERAL(""), GIF("st_gif_263"),
        GUIDELINES(""), LICENSE("st_license"),
        LITTLE_PLANET(""), MARKET(""),
        MESSAGES("st_msg_246"), QUALITY("st_qty_263"),
        QUICK_OPTIONS(""), PATH(""),
        SEC(""), TIMER(""),
        VIDEO("");

        private final String post;
        SettingCategory(String post) {
            this.post = post; }
        @Override public String getPost() { return post; } }

    /**
     * Wraps a post supplied at runtime; because no branch in keyOf tests for this class, keyOf
     * returns the CONFIGURATION post for it.
     */
    public static class CustomSetting implements SettingKey    {
        private final String post;

        public CustomSetting(String post) { this.post = post; }

        @Override public String getPost() { return post; }
    }

    /**
     * The single method every key type here implements; keyOf only uses the runtime type of a key,
     * not this method's result.
     */
    public interface SettingKey             {   String getPost(); }

    /**
     * Chooses the category purely by which enum the key belongs to, for example
     * keyOf(VideoSetting.HQ) reaches the VIDEO branch and returns that category's post; a
     * SettingCategory or CustomSetting argument falls to the final else.
     */
    static String keyOf(final SettingKey key) {

        // Every branch assigns this, so it is definitely set before the return.
        SettingCategory resultKey;

        // The enum types are distinct, so no key can match two branches and the order of the
        // checks does not change the result.
        if (key instanceof AppSettingPref)          {   resultKey = SettingCategory.ACCESSIBILITY; }
        else if (key instanceof GeneralSetting)     {   resultKey = SettingCategory.CONFIGURATION; }
        else if (key instanceof StorageSetting)     {   resultKey = SettingCategory.PATH; }
        else if (key instanceof GallerySetting)     {   resultKey = SettingCategory.GENERAL; }
        else if (key instanceof ExifSetting)        {   resultKey = SettingCategory.EXIF; }
        else if (key instanceof FilterSetting)      {   resultKey = SettingCategory.FILTER; }
        else if (key instanceof CapturePref)        {   resultKey = SettingCategory.QUICK_OPTIONS; }
        else if (key instanceof QualitySetting)     {   resultKey = SettingCategory.QUALITY; }
        else if (key instanceof CorrectionSetting)  {   resultKey = SettingCategory.CORRECTION; }
        else if (key instanceof GifPref)            {   resultKey = SettingCategory.GIF; }
        else if (key instanceof GuidelineSetting)   {   resultKey = SettingCategory.GUIDELINES; }
        else if (key instanceof RawKey)             {   resultKey = SettingCategory.SEC; }
        else if (key instanceof RateSetting)        {   resultKey = SettingCategory.MARKET; }
        else if (key instanceof ViewSetting)        {   resultKey = SettingCategory.MESSAGES; }
        else if (key instanceof LicensePref)        {   resultKey = SettingCategory.LICENSE; }
        else if (key instanceof EditSetting)        {   resultKey = SettingCategory.LITTLE_PLANET; }
        else if (key instanceof TimerSetting)       {   resultKey = SettingCategory.TIMER; }
        else if (key instanceof VideoSetting)       {   resultKey = SettingCategory.VIDEO; }
        else if (key instanceof ColorSetting)       {   resultKey = SettingCategory.DRAWING; }
        else {

            // A null key fails every instanceof test and reaches this line, where toString throws
            // NullPointerException.
            final String keyName = key.toString();
            // the message is built but never logged
            new StringBuilder().append("Storage File not managed: ").append(keyName);
            // Unrecognized key types share the CONFIGURATION category with GeneralSetting instead
            // of failing.
            resultKey = SettingCategory.CONFIGURATION;
        }

        // Returns the category's post, never the post of the key passed in.
        return resultKey.getPost();
    }

    /**
     * Waits until the settings saves queued before this call have been written.
     */
    public static void commit() {
        // A single count is enough because only one task is queued, and it only counts down.
        final java.util.concurrent.CountDownLatch written = new java.util.concurrent.CountDownLatch(1);
        // The countdown runs after tasks queued earlier on serialExecutor, so reaching it means
        // those earlier tasks have run.
        lPT4.AsyncExecutor.serialExecutor.execute(written::countDown);
        try {
            // Blocks the calling thread, so calling commit from a task on serialExecutor would
            // wait on a task queued behind itself.
            written.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns without further waiting, so after an
            // interrupt the earlier writes may still be pending.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Writes out every loaded settings file; immediately, on this thread, when immediate is set.
     */
    public static void apply(final android.content.Context context, final boolean immediate) {
        // All the writing, and the choice between running now and running later, is left to
        // AppSettingsStorage.persistAll.
        AppSettingsStorage.persistAll(context, immediate);
    }
}
