package app.ntv;

/**
 * Static native setters for one effect, each taking an int or a boolean and returning nothing. So,
 * unlike NativeLibParams, this class offers no way to read a level back.
 */
public class NativeLibLittlePlanet {
    public static native int getEffectId();

    public static native void setLevelZoom(int degrees);

    public static native void setLevelSmooth(int level);

    public static native void setLevelInvert(boolean inverted);

    public static native void setLevelRotate(int degrees);

    public static native void setLevelAdjust(int degrees);
}
