package shutterbutton;

import Asset.LittlePlanetController;

import Focus.EdgesController;

import Handler.LevelsController;
import Handler.LevelsManager;
import Handler.LevelType;

import Import.StorageEntry;

import android.content.Context;
import android.text.TextUtils;

import app.interact.drawing.DrawingControls;

import app.ntv.NativeLibParams;

import getScrollY.PhotogramManagerController;

import getmodifiers.ModeController;

import getsuperclass.FlipMirrorController;
import getsuperclass.EditModeImageLoader;

import beltaVex.FilterEffectsController;

import LpT8.OrientationManager;

import render.Renderer;

import glLinkProgram.OutputTarget;

import java.util.HashMap;

/**
 * Stores entry caches for stable storage ID and renderer parameter fingerprints.
 */
public class ParamKeyCache
{
    /**
     * One map holds both directions: id or fingerprint to location or target key, and location or
     * target key back to the id. Each binding therefore adds up to two entries.
     */
    private static final HashMap<String, String> idCache = new HashMap<>();

    /**
     * Returns the entry for the given key.
     *
     * @param id      The ID.
     * @return The corresponding ID or an empty string.
     */
    private static String lookup(String id)
    {
        // A missing key yields "", which getEntry treats as no entry.
        return idCache.containsKey(id) ? idCache.get(id) : "";
    }

    /**
     * Returns whether the current parameter fingerprint entry is cached.
     *
     * @return {@code true} if the current entry is cached; {@code false} otherwise.
     */
    public static boolean isCached()
    {
        // Checks the default-value fingerprint, not one built from current settings.
        return idCache.get(currentParamKey()) != null;
    }

    /**
     * Returns the number of cached entries.
     *
     * @return The cached entry count.
     */
    public static int cacheSize()
    {
        return idCache.size();
    }

    /**
     * Returns whether the parameter fingerprint for the given settings is already cached.
     *
     * @param context The application or activity context.
     * @return {@code true} if the entry is cached; {@code false} otherwise.
     */
    public static boolean containsParams(Context context, int rendererId, int rotation, boolean squared, boolean settingsReady)
    {
        return containsKey(paramKey(context, rendererId, rotation, squared, settingsReady));
    }

    /**
     * Returns the cached storage entry for the current renderer parameter fingerprint.
     *
     * @param context The application or activity context.
     * @return The cached storage entry or {@code null}.
     */
    public static StorageEntry getEntry(Context context)
    {
        String entryStatus = lookup(currentId(context));
        // An empty or missing location gives null instead of an entry.
        return TextUtils.isEmpty(entryStatus) ? null : new StorageEntry(context, entryStatus);
    }

    /**
     * Returns whether the parameter identifier is already cached.
     *
     * @param id The ID.
     * @return {@code true} if the entry is cached; {@code false} otherwise.
     */
    public static boolean containsKey(String id)
    {
        return idCache.get(id) != null;
    }

    /**
     * Clears the parameter cache unless an edit image is loaded.
     */
    public static void clearIfInactive()
    {
        // The cache survives while an edit image is loaded.
        if (!EditModeImageLoader.wasLoadSuccessful())
            idCache.clear();
    }

    /**
     * Stores the current entry for the current storage identifier.
     *
     * @param appContext The application or activity context.
     * @param entry      The storage entry.
     */
    public static void bindEntry(Context appContext, StorageEntry entry)
    {
        String id = currentId(appContext);
        // The first binding for a key wins. Later calls never overwrite either direction.
        if (idCache.get(id) == null)
            idCache.put(id, entry.getPath());
        if (idCache.get(entry.getPath()) == null)
            idCache.put(entry.getPath(), id);
    }

    /**
     * Stores the entry for the current storage identifier when caching is enabled.
     *
     * @param appContext The application or activity context.
     * @param entry      The storage entry.
     */
    public static void bindEntryIfEnabled(Context appContext, StorageEntry entry)
    {
        // Binds only when the photogram review is shown or timelapse is on.
        // Otherwise the cache may be cleared.
        if (PhotogramManagerController.shouldShowReview(appContext) || ModeController.isTimelapseMode())
            bindEntry(appContext, entry);
        else
            clearIfInactive();
    }

    /**
     * Stores the current entry for the current parameter fingerprint.
     *
     * @param appContext The application or activity context.
     * @param entry      The storage entry.
     */
    public static void cacheEntry(Context appContext, StorageEntry entry)
    {
        if (PhotogramManagerController.shouldShowReview(appContext) || ModeController.isTimelapseMode())
        {
            // Unlike bindEntry, this keys on the default-value fingerprint, not on current
            // settings.
            String id = currentParamKey();
            if (idCache.get(id) == null)
                idCache.put(id, entry.getPath());
            if (idCache.get(entry.getPath()) == null)
                idCache.put(entry.getPath(), id);
        }
        else
            clearIfInactive();
    }

    /**
     * Stores the current output target for the current storage identifier.
     *
     * @param context The application or activity context.
     * @param target  The output target.
     */
    public static void cacheSource(Context context, OutputTarget target)
    {
        if (PhotogramManagerController.shouldShowReview(context) || ModeController.isTimelapseMode())
            storeSource(context, target);
        else
            clearIfInactive();
    }

    /**
     * Stores the current output target for the current parameter fingerprint.
     *
     * @param context The application or activity context.
     * @param target  The output target.
     */
    public static void storeCurrentSource(Context context, OutputTarget target)
    {
        if (PhotogramManagerController.shouldShowReview(context) || ModeController.isTimelapseMode())
        {
            String id = currentParamKey();
            if (idCache.get(id) == null)
                idCache.put(id, target.getUri().toString());
            if (idCache.get(target.getUri().toString()) == null)
                idCache.put(target.getUri().toString(), id);
        }
        else
            clearIfInactive();
    }

    /**
     * Stores the given output target for the given storage identifier.
     *
     * @param context The application or activity context.
     * @param target  The output target.
     */
    public static void storeSource(Context context, OutputTarget target)
    {
        String id = currentId(context);
        if (idCache.get(id) == null)
            idCache.put(id, target.getUri().toString());
        if (idCache.get(target.getUri().toString()) == null)
            idCache.put(target.getUri().toString(), id);
    }

    /**
     * Returns whether the current parameter fingerprint is already cached.
     *
     * @param context The application or activity context.
     * @return {@code true} if the current parameter fingerprint is cached; {@code false} otherwise.
     */
    public static boolean containsCurrentId(Context context)
    {
        return containsKey(currentId(context));
    }

    /**
     * Returns the stable parameter fingerprint for the given settings.
     *
     * @param context       The application or activity context.
     * @param rendererId    The renderer ID.
     * @param rotation      The current rotation.
     * @param isSquared     {@code true} if the current image is squared; {@code false} otherwise.
     * @param settingsReady {@code true} to read the native levels; {@code false} to read the stored levels.
     * @return The unique storage identifier string.
     */
    private static String paramKey(Context context, int rendererId, int rotation, boolean isSquared, boolean settingsReady)
    {
        float exposure;
        float brightness;
        float contrast;
        float saturation;
        float temperature;
        float intensity;
        // settingsReady picks the live native levels. Otherwise the levels stored for this
        // renderer are used, falling back to the defaults.
        if (settingsReady)
        {
            exposure = NativeLibParams.getLevelExposure();
            brightness = NativeLibParams.getLevelBrightness();
            contrast = NativeLibParams.getLevelContrast();
            saturation = NativeLibParams.getLevelSaturation();
            temperature = NativeLibParams.getLevelTemperature();
            intensity = NativeLibParams.getLevelIntensity();
        }
        else
        {
            exposure = LevelsManager.loadLevel(context, rendererId, LevelType.EXPOSURE, LevelsManager.defaultExposure, false);
            brightness = LevelsManager.loadLevel(context, rendererId, LevelType.BRIGHTNESS, LevelsManager.defaultBrightness, false);
            contrast = LevelsManager.loadLevel(context, rendererId, LevelType.CONTRAST, LevelsManager.defaultContrast, false);
            saturation = LevelsManager.loadLevel(context, rendererId, LevelType.SATURATION, LevelsManager.defaultSaturation, false);
            temperature = LevelsManager.loadLevel(context, rendererId, LevelType.TEMPERATURE, LevelsManager.defaultTemperature, false);
            intensity = LevelsManager.loadLevel(context, rendererId, LevelType.INTENSITY, LevelsManager.defaultIntensity, false);
        }
        // Any change in levels, flip, drawing or asset settings gives a different key, so cached
        // entries apply only to an identical setup.
        return buildParamKey(isSquared, rendererId, rotation, exposure, brightness, contrast, saturation, temperature, intensity,
            FlipMirrorController.isFlipVertical(), FlipMirrorController.isFlipHorizontal(), DrawingControls.getSize(),
            LittlePlanetController.isInvertEnabled(), LittlePlanetController.getAdjustLevel(), LittlePlanetController.getRotateLevel(),
            LittlePlanetController.getZoomLevel(), LittlePlanetController.getSmoothLevel());
    }

    /**
     * Builds the stable parameter fingerprint string.
     *
     * @param isSquared           {@code true} if the current image is squared; {@code false} otherwise.
     * @param rendererId          The renderer ID.
     * @param rotation            The current rotation.
     * @param exposure            The exposure value.
     * @param brightness          The brightness value.
     * @param contrast            The contrast value.
     * @param saturation          The saturation value.
     * @param temperature         The color temperature value.
     * @param intensity           The renderer intensity value.
     * @param flipVertical        The first flip flag, written under ".FH".
     * @param flipHorizontal      The second flip flag, written under ".FV".
     * @param drawingId           The active drawing ID.
     * @param overlayActive       {@code true} if asset overlay logic is active; {@code false} otherwise.
     * @param assetVersion        The asset version.
     * @param assetOrientation    The asset orientation selection.
     * @param assetLayout         The asset layout selection.
     * @param assetMode           The asset mode selection.
     * @return The unique storage identifier string.
     */
    private static String buildParamKey(boolean isSquared, int rendererId, int rotation, float exposure, float brightness, float contrast, float saturation, float temperature, float intensity, boolean flipVertical, boolean flipHorizontal, long drawingId, boolean overlayActive, int assetVersion, int assetOrientation, int assetLayout, int assetMode)
    {
        // Field order and tags define the key, so changing either invalidates all existing keys.
        // For example, squared, renderer 3, rotation 1, exposure 0.5 starts ".AT.E3.B1.LE0.5.LB…".
        // Float.toString writes -0.0 and 0.0 differently.
        return ".A"
            .concat(isSquared ? "T" : "F")
            .concat(".E")
            .concat(Integer.toString(rendererId))
            .concat(".B")
            .concat(Integer.toString(rotation))
            .concat(".LE")
            .concat(Float.toString(exposure))
            .concat(".LB")
            .concat(Float.toString(brightness))
            .concat(".LC")
            .concat(Float.toString(contrast))
            .concat(".LS")
            .concat(Float.toString(saturation))
            .concat(".LT")
            .concat(Float.toString(temperature))
            .concat(".LI")
            .concat(Float.toString(intensity))
            .concat(".FH")
            .concat(flipVertical ? "T" : "F")
            .concat(".FV")
            .concat(flipHorizontal ? "T" : "F")
            .concat(".DT")
            .concat(Long.toString(drawingId))
            .concat(".LPA")
            .concat(Integer.toString(assetVersion))
            .concat(".LPI")
            .concat(Boolean.toString(overlayActive))
            .concat(".LPR")
            .concat(Integer.toString(assetOrientation))
            .concat(".LPW")
            .concat(Integer.toString(assetLayout))
            .concat(".LPZ")
            .concat(Integer.toString(assetMode));
    }

    /**
     * Returns the current storage identifier.
     *
     * @param context The application or activity context.
     * @return The active parameter fingerprint string.
     */
    private static String currentId(Context context)
    {
        boolean squared = LevelsController.isVisible();
        // The renderer id comes from Renderer once its effect is loaded. Otherwise it is
        // the effect strip's current effect.
        int rendererId = Renderer.isEffectLoaded() ? Renderer.getEffectId() : FilterEffectsController.getCurrentEffectId(context);
        // The local squared is passed as settingsReady, and EdgesController.isSquared() as isSquared.
        String id = paramKey(context, rendererId, OrientationManager.getRotation().degrees, EdgesController.isSquared(), squared);
        new StringBuilder().append("Id: ").append(id);
        return id;
    }

    /**
     * Returns the parameter fingerprint for the default values.
     *
     * @return The default-value parameter fingerprint string.
     */
    private static String currentParamKey()
    {
        // Fixed literals instead of AssetSettings reads, so this key varies only with the flip
        // state, the default effect and the level defaults.
        int drawingId = 0;
        boolean overlayActive = false;
        int assetVersion = 30;
        int assetOrientation = 1;
        int assetLayout = 10;
        int assetMode = 17;
        return buildParamKey(false, FilterEffectsController.defaultEffectId, 0,
            LevelsManager.defaultExposure,
            LevelsManager.defaultBrightness,
            LevelsManager.defaultContrast,
            LevelsManager.defaultSaturation,
            LevelsManager.defaultTemperature,
            LevelsManager.defaultIntensity,
            FlipMirrorController.isFlipVertical(),
            FlipMirrorController.isFlipHorizontal(),
            drawingId,
            overlayActive,
            assetVersion,
            assetOrientation,
            assetLayout,
            assetMode);
    }
}
