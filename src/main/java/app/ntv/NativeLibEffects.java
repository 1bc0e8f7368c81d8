/*
 * Static native queries over effects and categories, each addressed by a plain int id. The Java
 * side keeps no mapping of its own. The two isValid methods return a boolean for an id, so a
 * caller can check an id before passing it to the other methods here or to NativeLibCompiler.
 */
package app.ntv;

public class NativeLibEffects {
    public static native int getDefaultCategoryId();

    public static native int getDefaultEffectId();

    public static native int getDefaultFlatEffectId();

    public static native int getRandomEffect();

    public static native int getTotalEffects(int categoryId);

    public static native int getTotalEffectsByVersion(boolean oldVersion);

    public static native int getCategoryFromEffectId(int effectId);

    public static native String getCategories();

    public static native String getEffectsNames(int categoryId);

    /**
     * Returns an int array per category, while getEffectsNames returns the names for that category
     * as one String.
     */
    public static native int[] getEffectsIdList(int categoryId);

    public static native boolean isLKCE(int effectId);

    public static native boolean isValidEffectId(int effectId);

    public static native boolean isValidCategoryId(int categoryId);
}
