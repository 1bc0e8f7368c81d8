package app.ntv;

/**
 * Three static native calls: two return a String, and pushMeta passes three Strings and an int
 * caller.
 */
public class NativeLibSys {
    public static native String getLicense();

    public static native void pushMeta(String type, String level, String metaInfoId, int caller);

    public static native String getDKGA(boolean iconExists);
}
