package apP;

import android.content.Context;

import ibinder.SettingsFile.GifPref;

import ibinder.AppSettingsStorage;

import aUX.MemoryManager;

/**<p>Provides an interface into structured preferences with unique keys for GIF mode.</p>
 */
public class GifSettings {

    /**<p>Dither setting enabled or disabled?</p>
     * @param context Context of GifController instance.
     * @param dither Whether the dither setting is enabled or disabled.*/
    public static void setDither(final Context context, final boolean dither) {
        AppSettingsStorage.setBoolean(context, GifPref.DITHER, dither);
    }
    /**<p>Sets the current framerate.</p>
     * @param context Context of GifController instance.
     * @param framerate Value representing the current framerate.*/
    public static void setFramerate(final Context context, final int framerate) {
        AppSettingsStorage.setInteger(context, GifPref.FRAMERATE, framerate);
    }

    /**<p>Returns the current framerate. If no valid value is recorded for preferences an
     * appropriate default is provided.</p>
     * @param context Context of GifController instance.
     * @return Value representing the current framerate.*/
    public static int getFramerate(final Context context) {
        final int framerate = AppSettingsStorage.getInteger(context, GifPref.FRAMERATE, 14);
        // Only 7 and 14 are accepted; an unset or any other stored value yields 14.
        return ((framerate == 7) || (framerate == 14)) ? framerate : 14;
    }

    /**<p>Returns true if next recording should reverse the playback sequence.</p>
     * @param context Context of GifController instance.
     * @return Whether recording should be reversed before playback.*/
    static boolean isReverse(final Context context) {
        // Defaults to no reverse when nothing is stored.
        return AppSettingsStorage.getBoolean(context, GifPref.REVERSE, Boolean.FALSE);
    }

    /**<p>Returns the recorded number of photograms to that be taken.</p>
     * @param context Context of GifController instance.
     * @return Total number of photograms to be taken.*/
    static int getPhotograms(final Context context) {
        final int photograms = AppSettingsStorage.getInteger(context, GifPref.PHOTOGRAMS, 24);
        // Only 24, 40, 60 and 99 are accepted; anything else yields 24. A stored 99 is returned
        // whatever the memory class.
        return ((photograms == 24) || (photograms == 40) || (photograms == 60) || (photograms == 99))
                ? photograms : 24;
    }

    /**<p>Set whether playback should be reversed.</p>
     * @param context Context of GifController instance.
     * @param state Whether recording should be reversed before playback.*/
    static void setReverse(final Context context, final boolean state) {
        AppSettingsStorage.setBoolean(context, GifPref.REVERSE, state);
    }

    /**<p>Is dither setting enabled?</p>
     * @return Dither setting enabled or disabled.*/
    public static boolean isDither(final Context context) {
        // Dithering defaults to off when nothing is stored.
        return AppSettingsStorage.getBoolean(context, GifPref.DITHER, Boolean.FALSE);
    }

    /**<p>Set whether high definition (HD) GIF creation should be used.</p>
     * @param context Context of GifController instance.
     * @param state Whether HD setting is in use.*/
    public static void setHd(final Context context, final boolean state) {
        AppSettingsStorage.setBoolean(context, GifPref.HD, state);
    }

    /**<p>Set the photogram count that will be used.</p>
     * @param context Context of GifController instance.
     * @param photograms Number of photograms to record.*/
    static void setPhotograms(final Context context, final int photograms) {
        AppSettingsStorage.setInteger(context, GifPref.PHOTOGRAMS, photograms);
    }

    /**<p>Progress through GIF photogram count limit options up to the limit for the device memory class.</p>
     * @param photograms Photogram value to progress from.
     * @return Next GIF photogram count option.*/
    static int nextPhotograms(final int photograms) {
        // Any value outside the cycle restarts it at 24.
        switch(photograms) {
            case 24:
                return 40;
            case 40:
                return 60;
            case 60:
                // 99 is only offered when the device memory class is at least LARGE
                return (MemoryManager.getMemoryClass().value >= MemoryManager.MemoryClass.LARGE.value) ? 99 : 24;
            default:
                return 24;
        }
    }

    /**<p>Returns true if high definition (HD) settings have been enabled.</p>
     * @param context Context of GifController instance.
     * @return Whether HD option is active.*/
    public static boolean isHd(final Context context) {
        return AppSettingsStorage.getBoolean(context, GifPref.HD, Boolean.FALSE);
    }


}
