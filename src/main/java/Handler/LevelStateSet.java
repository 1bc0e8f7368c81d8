package Handler;

import Velrorex.DrawableResource;
import Velrorex.StringResource;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.EnumMap;

/**
 * One LevelState per LevelType, starting at the native defaults (level 50). A seekbar runs
 * 0..max with max / 2 as neutral.
 */
final class LevelStateSet {
    private final EnumMap<LevelType, LevelState> states = new EnumMap<>(LevelType.class);

    LevelStateSet(final Context context) {
        add(context, LevelType.INTENSITY, StringResource.LEVEL_INTENSITY, DrawableResource.LEVEL_ICON_INTENSITY, LevelsManager.defaultIntensity);
        add(context, LevelType.EXPOSURE, StringResource.LEVEL_EXPOSURE, DrawableResource.LEVEL_ICON_EXPOSURE, LevelsManager.defaultExposure);
        add(context, LevelType.BRIGHTNESS, StringResource.LEVEL_BRIGHTNESS, DrawableResource.LEVEL_ICON_BRIGHTNESS, LevelsManager.defaultBrightness);
        add(context, LevelType.CONTRAST, StringResource.LEVEL_CONTRAST, DrawableResource.LEVEL_ICON_CONTRAST, LevelsManager.defaultContrast);
        add(context, LevelType.SATURATION, StringResource.LEVEL_SATURATION, DrawableResource.LEVEL_ICON_SATURATION, LevelsManager.defaultSaturation);
        add(context, LevelType.TEMPERATURE, StringResource.LEVEL_TEMPERATURE, DrawableResource.LEVEL_ICON_TEMPERATURE, LevelsManager.defaultTemperature);
    }

    private void add(final Context context, final LevelType type, final StringResource name, final DrawableResource icon, final float defaultValue) {
        states.put(type, new LevelState(context.getString(name.resId), ContextCompat.getDrawable(context, icon.resId),
                defaultValue, new int[]{type.itemId, type.tabItemId}));
    }

    LevelState get(final LevelType type) {
        return states.get(type);
    }

    /**
     * A new set holding the current level and value of each type.
     */
    LevelStateSet copy(final Context context) {
        final LevelStateSet copy = new LevelStateSet(context);
        for (LevelType type : LevelType.values()) {
            copy.get(type).currentLevel = get(type).currentLevel;
            copy.get(type).currentValue = get(type).currentValue;
        }
        return copy;
    }

    /**
     * The native value for a seekbar position: the default at neutral, one unit below it at 0 and
     * one above at max, e.g. default 1 gives 0..2 and default 0 gives -1..1.
     */
    float computeValue(final LevelType type, final int progress, final int max) {
        return get(type).defaultValue + mapRange(progress, max, -1, 2, 0);
    }

    /**
     * Maps value from 0..inRange onto outMin..outMin + outRange, rounded to a multiple of step
     * (no rounding when step is 0), e.g. (75, 100, -100, 200, 1) gives 50.
     */
    static float mapRange(final float value, final float inRange, final float outMin, final float outRange, final float step) {
        final float mapped = outMin + value * outRange / inRange;
        return step == 0 ? mapped : Math.round(mapped / step) * step;
    }
}
