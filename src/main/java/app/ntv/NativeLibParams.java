package app.ntv;

import android.content.Context;

/**
 * Static native accessors for render parameters. Six image levels (contrast, exposure, brightness,
 * saturation, intensity and temperature) each have a current getter, a default getter and a
 * setter. getLevelsModifiedState returns one boolean for the set of levels as a whole. The
 * remaining calls set angles, flips, aspect, night mode and bitmap cache release.
 */
public class NativeLibParams {

    public static native void setRenderAngles(int alpha, int beta);

    /**
     * The flip flags can be read back only for horizontal and vertical through the two getters
     * below; swapUV has no getter.
     */
    public static native void setViewportFlip(boolean horizontal, boolean vertical, boolean swapUV);

    public static native boolean getViewportHorizontalFlip();

    public static native boolean getViewportVerticalFlip();

    public static native void setAspectRatio(boolean oneOne);

    public static native float getLevelContrast();

    public static native float getLevelDefaultContrast();

    /**
     * All six level setters share this pattern of a float value plus an immediate flag.
     */
    public static native void setLevelContrast(float contrast, boolean immediate);

    public static native float getLevelExposure();

    public static native float getLevelDefaultExposure();

    /**
     * The value is named gamma here although the getters call it exposure.
     */
    public static native void setLevelExposure(float gamma, boolean immediate);

    public static native float getLevelBrightness();

    public static native float getLevelDefaultBrightness();

    public static native void setLevelBrightness(float brightness, boolean immediate);

    public static native float getLevelSaturation();

    public static native float getLevelDefaultSaturation();

    public static native void setLevelSaturation(float saturation, boolean immediate);

    public static native float getLevelIntensity();

    public static native float getLevelDefaultIntensity();

    public static native void setLevelIntensity(float intensity, boolean immediate);

    public static native float getLevelTemperature();

    public static native float getLevelDefaultTemperature();

    public static native void setLevelTemperature(float temperature, boolean immediate);

    public static native boolean getLevelsModifiedState();

    public static native void setNightMode(boolean enabled, boolean fillup);

    /**
     * Only this method here needs an Android Context.
     */
    public static native void clearBitmapsCache(Context context, boolean releaseAll);
}
