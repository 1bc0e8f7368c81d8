/*
 * Static JNI bindings to a native image-levels engine: a setter, a current getter and a default
 * getter for each of six adjustments, plus night mode and a query for modified levels.
 */
package app.ntv;

public class NativeLibLevels {
    // Levels
    public static native void setIntensity  (float value, boolean fromUser);
    /**
     * Each setter also passes a fromUser flag to native code.
     */
    public static native void setTemperature(float value, boolean fromUser);
    public static native void setContrast   (float value, boolean fromUser);
    public static native void setSaturation (float value, boolean fromUser);
    public static native void setExposure   (float value, boolean fromUser);
    public static native void setBrightness (float value, boolean fromUser);

    // Current levels
    public static native float getIntensity  ();
    public static native float getTemperature();
    public static native float getContrast   ();
    public static native float getSaturation ();
    public static native float getExposure   ();
    public static native float getBrightness ();

    // Default Levels
    public static native float getDefaultIntensity  ();
    /**
     * Default getters pair with the setters above.
     */
    public static native float getDefaultTemperature();
    public static native float getDefaultContrast   ();
    public static native float getDefaultSaturation ();
    public static native float getDefaultExposure   ();
    public static native float getDefaultBrightness ();

    // Night mode
    public static native void setNightMode(boolean value, boolean fromUser);

    // Levels state
    public static native boolean areLevelsModified();
}
