package effects;

import android.content.Context;

import beltaVex.FilterEffectsController;

import ibinder.AppSettingsStorage;
import ibinder.SettingsFile;

import motionEvent.FilterCategoryController;

/**
 * Selection state of the filters panel beside the effect: the chosen border (its index, 0 for
 * none, stored as the border id) and whether the borders strip (photogram mode) is active.
 */
public final class EffectSelector {
    private static volatile int index = 0;
    private static volatile boolean photogramMode = false;

    private EffectSelector() {
    }

    /** Loads the stored border index. */
    public static void attach(Context context) {
        index = AppSettingsStorage.getInteger(context, SettingsFile.FilterSetting.BORDER_ID, 0);
    }

    public static void release(Context context) {
        photogramMode = false;
    }

    public static int getIndex() {
        return index;
    }

    /** With persist set the index is also stored as the border id. */
    public static void setIndex(Context context, int value, boolean persist) {
        index = value;
        if (persist) {
            AppSettingsStorage.setInteger(context, SettingsFile.FilterSetting.BORDER_ID, value);
        }
    }

    public static void resetIndex(Context context, boolean persist) {
        setIndex(context, 0, persist);
    }

    /** Leaves the borders strip. */
    public static void clearSelection(Context context) {
        photogramMode = false;
    }

    public static void setPhotogramMode(Context context, boolean active) {
        photogramMode = active;
    }

    /** True while no border is chosen: the plain photo. */
    public static boolean isPortrait() {
        return index == 0;
    }

    /** The random effects category picks the filter by itself. */
    public static boolean isAutoFilterActive() {
        return FilterCategoryController.isRandomActive();
    }

    public static void select(Context context, int effectId) {
        FilterEffectsController.setEffect(context, effectId);
    }
}
