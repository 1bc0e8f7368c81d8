/*
 * Reads, stores and applies the six level values for each effect. Values live in a settings group
 * named from the effect id, and the default effect gets its own group while edit mode is on.
 * storeLevels writes each LevelType's level and gamma strings under its two keys, and loadLevel
 * reads them back. applyLevels pushes either the stored or the default values to NativeLibParams,
 * and setLevels runs it right away and again on the renderer thread, so that the values get
 * persisted once the surface is ready. setLevel changes a single value immediately and persists it
 * later on the renderer thread.
 */
package Handler;

import Velrorex.ViewId;

import android.content.Context;

import app.ntv.NativeLibParams;

import getsuperclass.EditModeController;

import getScrollY.PhotogramManagerController;

import getmodifiers.ModeController;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import beltaVex.FilterEffectsController;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.log.Logger;

import render.Renderer;

/**
 * Helper class to handle levels of GL image processing.
 */
public class LevelsManager {
    /**
     * Defaults are taken from the native library once, when this class is first loaded.
     */
    public static final float defaultExposure = NativeLibParams.getLevelDefaultExposure();
    public static final float defaultBrightness = NativeLibParams.getLevelDefaultBrightness();
    public static final float defaultContrast = NativeLibParams.getLevelDefaultContrast();
    public static final float defaultSaturation = NativeLibParams.getLevelDefaultSaturation();
    public static final float defaultTemperature = NativeLibParams.getLevelDefaultTemperature();
    public static final float defaultIntensity = NativeLibParams.getLevelDefaultIntensity();

	/**
	 * Settings group is "l_220" plus levelSuffix, e.g. effectId 12 in edit mode reads from
	 * "l_220_12_ed"; returnAltLvl picks altKey instead of key.
	 */
	public static float loadLevel(final Context context, final int effectId, final LevelType lvlType, final float defaultValue, final boolean returnAltLvl) {
        final SettingsFile.CustomSetting key = returnAltLvl ? lvlType.altKey : lvlType.key;
        return AppSettingsStorage.getFloat(context, "l_220" + levelSuffix(context, effectId), key, defaultValue);
    }

	/**
	 * Maps each level type to its native setter; persist is passed through unchanged.
	 */
	private static void setNativeLevel(final LevelType levelType, final float levelValue, final boolean persist) {
        if (levelType == LevelType.EXPOSURE) {
            NativeLibParams.setLevelExposure(levelValue, persist);
        } else if (levelType == LevelType.BRIGHTNESS) {
            NativeLibParams.setLevelBrightness(levelValue, persist);
        } else if (levelType == LevelType.CONTRAST) {
            NativeLibParams.setLevelContrast(levelValue, persist);
        } else if (levelType == LevelType.SATURATION) {
            NativeLibParams.setLevelSaturation(levelValue, persist);
        } else if (levelType == LevelType.TEMPERATURE) {
            NativeLibParams.setLevelTemperature(levelValue, persist);
        } else if (levelType == LevelType.INTENSITY) {
            NativeLibParams.setLevelIntensity(levelValue, persist);
        } else {
            new StringBuilder().append("Level not handled: ").append(levelType.toString());
        }
    }

	private static void applyNativeLevel(final LevelType type, final float level) {
        setNativeLevel(type, level, true);
    }

	/**
	 * Uses levelSuffix, so the default effect in edit mode writes to its separate group.
	 */
	static void persistState(final Context context, final int effectId, final LevelStateSet prefsMapSubset) {
        storeLevels(context, levelSuffix(context, effectId), prefsMapSubset);
    }

	/**
	 * The default effect gets separate storage while modifiers or the editor are active, e.g. id
	 * 7 gives "_7" or, when 7 is the default effect, "_7_ed".
	 */
	private static String levelSuffix(final Context context, final int effectId) {
        String suffix = "_" + Integer.toString(effectId);
        if(FilterEffectsController.isDefaultEffectId(effectId) && (ModeController.isEditState() || EditModeController.isEditing())) {
            suffix += "_ed";
        }
        return suffix;
    }

	/**
	 * Skipped while the surface is not ready. The value is applied at once without persisting, and
	 * the persisting call is queued on the renderer thread.
	 */
	synchronized static void setLevel(final LevelType type, final float level) {
        if(! Renderer.isSurfaceReady()) {
            return;
        }
        final Runnable sGLCommand = () -> applyNativeLevel(type, level);
        setNativeLevel(type, level, false);
        Renderer.runOnRenderer(sGLCommand);
    }

	/**
	 * Converts a tab view id to the matching level item id; an unknown tab stores the exposure
	 * item id.
	 */
	static void saveActiveTab(final Context context, final int itemId) {
        int valueToStore = LevelType.EXPOSURE.itemId;
        if(itemId == ViewId.LEVEL_TAB_ITEM_INTENSITY.id) {
            valueToStore = LevelType.INTENSITY.itemId;
        } else if(itemId == ViewId.LEVEL_TAB_ITEM_EXPOSURE.id) {
            valueToStore = LevelType.EXPOSURE.itemId;
        } else if(itemId == ViewId.LEVEL_TAB_ITEM_BRIGHTNESS.id) {
            valueToStore = LevelType.BRIGHTNESS.itemId;
        } else if(itemId == ViewId.LEVEL_TAB_ITEM_CONTRAST.id) {
            valueToStore = LevelType.CONTRAST.itemId;
        } else if(itemId == ViewId.LEVEL_TAB_ITEM_SATURATION.id) {
            valueToStore = LevelType.SATURATION.itemId;
        } else if(itemId == ViewId.LEVEL_TAB_ITEM_TEMPERATURE.id) {
            valueToStore = LevelType.TEMPERATURE.itemId;
        }

        AppSettingsStorage.setInteger(context, SettingsFile.FilterSetting.LEVELS_ACTIVE_TAB, valueToStore);
    }

	/**
	 * Runs on the renderer thread; nothing happens if the context was collected or the surface is
	 * gone.
	 */
	private static void applyLevelsDeferred(final WeakReference<Context> contextRef, final int effectId, final boolean restoreDefaultValues) {
        final Context context = contextRef.get();
        if(context == null || ! Renderer.isSurfaceReady()) {
            return;
        }
        applyLevels(context, effectId, restoreDefaultValues, true);
    }

	/**
	 * For each level type, levelString is stored under altKey and gammaString under key; all
	 * values are written to one group in a single storeSettings call.
	 */
	private static void storeLevels(final Context context, final String level_prefs_sufix, final LevelStateSet user_levels) {
        final Map<SettingsFile.SettingKey, String> levels_prefs = new HashMap<>();

        String levelsValue;
        for(LevelType lvlType : LevelType.values()) {
            levelsValue = user_levels.get(lvlType).levelString();
            levels_prefs.put(lvlType.altKey, levelsValue);
            levelsValue = user_levels.get(lvlType).gammaString();
            levels_prefs.put(lvlType.key, levelsValue);
        }

        AppSettingsStorage.storeSettings(context, "l_220" + level_prefs_sufix, levels_prefs);
    }

	/**
	 * Unless restoreDefaultValues is set, each value is loaded from the stored key with its
	 * default as fallback. All six setters are always called, so omitted types are reset too.
	 */
	private static void applyLevels(final Context context, final int effectId, boolean restoreDefaultValues, final boolean storeToConfigFile) {
        try {
            float exposureValue = defaultExposure;
            float brightnessValue = defaultBrightness;
            float contrastValue = defaultContrast;
            float saturationValue = defaultSaturation;
            float temperatureValue = defaultTemperature;
            float intensityValue = defaultIntensity;

            if (!restoreDefaultValues) {
                exposureValue = loadLevel(context, effectId, LevelType.EXPOSURE, exposureValue, false);
                brightnessValue = loadLevel(context, effectId, LevelType.BRIGHTNESS, brightnessValue, false);
                contrastValue = loadLevel(context, effectId, LevelType.CONTRAST, contrastValue, false);
                saturationValue = loadLevel(context, effectId, LevelType.SATURATION, saturationValue, false);
                temperatureValue = loadLevel(context, effectId, LevelType.TEMPERATURE, temperatureValue, false);
                intensityValue = loadLevel(context, effectId, LevelType.INTENSITY, intensityValue, false);
            }
            // Persisting happens only when asked for and the surface is ready; otherwise the
            // values apply without being stored.
            final boolean persist = storeToConfigFile && Renderer.isSurfaceReady();
            NativeLibParams.setLevelExposure(exposureValue, persist);
            NativeLibParams.setLevelBrightness(brightnessValue, persist);
            NativeLibParams.setLevelContrast(contrastValue, persist);
            NativeLibParams.setLevelSaturation(saturationValue, persist);
            NativeLibParams.setLevelTemperature(temperatureValue, persist);
            NativeLibParams.setLevelIntensity(intensityValue, persist);
        }
        catch (Exception e) {
            // Any failure while loading or applying is logged and leaves the remaining setters
            // uncalled.
            Logger.logError("LevelsManager", "setGLLevels", "Error setting GL levels.", e);
        }
    }

	public static void saveLevels(final Context context, final boolean isVignetteEffectUsed) {
        final LevelStateSet prefsMapSubset = new LevelStateSet(context);
        // With the vignette flag the values go to the default effect's edit group; otherwise to
        // the current effect's plain group, e.g. current effect 12 gives "l_220_12", without the
        // edit suffix that levelSuffix could add.
        storeLevels(context, isVignetteEffectUsed ? "_".concat(FilterEffectsController.defaultEffectId.toString()).concat("_ed") : "_".concat(Integer.toString(FilterEffectsController.getCurrentEffectId(context))), prefsMapSubset);
    }

	/**
	 * A missing setting counts as intensity; an unrecognized stored id falls back to the exposure
	 * tab.
	 */
	static int getActiveTabItem(final Context context) {
        int storedItemId = AppSettingsStorage.getInteger(context, SettingsFile.FilterSetting.LEVELS_ACTIVE_TAB, LevelType.INTENSITY.itemId);
        int activeTab = ViewId.LEVEL_TAB_ITEM_EXPOSURE.id;

        if(storedItemId == LevelType.INTENSITY.itemId) {
            activeTab = ViewId.LEVEL_TAB_ITEM_INTENSITY.id;
        } else if(storedItemId == LevelType.EXPOSURE.itemId) {
            activeTab = ViewId.LEVEL_TAB_ITEM_EXPOSURE.id;
        } else if(storedItemId == LevelType.BRIGHTNESS.itemId) {
            activeTab = ViewId.LEVEL_TAB_ITEM_BRIGHTNESS.id;
        } else if(storedItemId == LevelType.CONTRAST.itemId) {
            activeTab = ViewId.LEVEL_TAB_ITEM_CONTRAST.id;
        } else if(storedItemId == LevelType.SATURATION.itemId) {
            activeTab = ViewId.LEVEL_TAB_ITEM_SATURATION.id;
        } else if(storedItemId == LevelType.TEMPERATURE.itemId) {
            activeTab = ViewId.LEVEL_TAB_ITEM_TEMPERATURE.id;
        }

        return activeTab;
    }

	/**
	 * Reads each type's altKey as an integer with 50 as fallback and reports a change as soon as
	 * one type differs, e.g. a stored 60 for contrast returns true; when nothing is stored, every
	 * read gives 50 and the result is false.
	 */
	public static boolean hasLevelChanges(final Context context, final int effectId) {
        final String user_levels_key = "l_220" + levelSuffix(context, effectId);
        final int default_value = 50;
        Integer stored_value;
        for(final LevelType lvlType : LevelType.values()) {
            stored_value = AppSettingsStorage.getInteger(context, user_levels_key, lvlType.altKey, default_value);
            if(stored_value != default_value) {
                return true;
            }
        }
        return false;
    }

	/**
	 * With isGLThread set, the call returns early when the renderer is not ready, skipping the
	 * immediate apply as well. Otherwise a persisting pass is queued on the renderer before the
	 * immediate apply below.
	 */
	public static void setLevels(final Context context, final int effectId, final boolean restoreDefaultValues, final boolean isGLThread, final boolean storeToConfigFile) {
        if(isGLThread) {
            if (! Renderer.isReady()) {
                return;
            }
            final WeakReference<Context> contextRef = new WeakReference<>(context);
            Renderer.runOnRenderer(()-> applyLevelsDeferred(contextRef, effectId, restoreDefaultValues));
        }

        applyLevels(context, effectId, restoreDefaultValues, storeToConfigFile);

        // A redraw is requested only for renderer-backed calls made while editing or while the
        // post-capture review is active.
        if ((isGLThread && (ModeController.isEditState() || PhotogramManagerController.isActive()))) {
            Renderer.requestRender();
        }
    }
}
