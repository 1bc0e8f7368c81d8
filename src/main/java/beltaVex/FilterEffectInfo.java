/*
 * Builds lookup tables from the native effects library, lazily and all at once: effect id to name,
 * name to id, id to category, and a per-category ordered id list with the default effect at slot
 * 0. ensureLoaded fills all five maps when idToName is null or empty. getEffectName, isExcluded,
 * getIdToNameMap and getIdAt call it first, and getIdAt does so only when categoryOrders is null.
 * clear drops every map so the next call rebuilds them. getPositionOf reads the tables without
 * loading, so a load must come first. loadCache loads the tables and then the favourites, logging
 * failures instead of throwing.
 */
package beltaVex;

import android.content.Context;
import android.text.TextUtils;

import app.ntv.NativeLibEffects;

import lPT4.IntArrayUtils;

import getmodifiers.ModeController;

import isinterface.FavoriteFilterController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import app.log.Logger;

public class FilterEffectInfo {
    /**
     * Per category id, the effect ids in native order with the default id inserted at index 0;
     * getIdAt and getPositionOf use these list positions.
     */
    private static LinkedHashMap<Integer, ArrayList<Integer>> categoryOrders;
    private static LinkedHashMap<String, Integer> nameToId;
    private static LinkedHashMap<Integer, String> idToName;
    /**
     * Each put overwrites, so after a load this holds only the last named effect id of each
     * category.
     */
    private static LinkedHashMap<Integer, Integer> categoryToId;
    private static LinkedHashMap<Integer, Integer> idToCategory;
    /**
     * Both default ids are read once from the native library in the static block at the end of the
     * class.
     */
    public static final Integer DEFAULT_CATEGORY_ID;

    public static final Integer DEFAULT_EFFECT_ID;

    public static void clear() {
        if (categoryToId != null) {
            categoryToId.clear();
            categoryToId = null;
        }

        if (idToCategory != null) {
            idToCategory.clear();
            idToCategory = null;
        }

        if (idToName != null) {
            idToName.clear();
            idToName = null;
        }

        if (nameToId != null) {
            nameToId.clear();
            nameToId = null;
        }

        if (categoryOrders != null) {
            categoryOrders.clear();
            categoryOrders = null;
        }
    }

    public static String getEffectName(Integer effectId) {
        // Little Planet mode returns a fixed name before any lookup, so the tables are not loaded
        // on this path.
        if (ModeController.isLittlePlanet()) {
            return "Little Planet";
        }

        ensureLoaded();
        String effectName = idToName.get(effectId);

        // An unknown id or an empty stored name yields an empty string, never null.
        return TextUtils.isEmpty(effectName) ? "" : effectName;
    }

    /**
     * An id that the native effects catalogue does not hold is excluded from the stored effects.
     */
    public static boolean isExcluded(Integer effectId) {
        ensureLoaded();
        // The default id is always present, because ensureLoaded stores it before any category, so
        // it is never excluded.
        return !idToName.containsKey(effectId);
    }

    public static void loadCache(Context context) {
        try {
            // The two loads sit in separate try blocks so a failure building the effect tables
            // still lets the favourites load.
            ensureLoaded();
        } catch (Exception e) {
            Logger.logError("FilterEffectInfo", "loadCache", "Unexpected problem loading effects cache.", e);
        }

        try {
            FavoriteFilterController.load(context);
        } catch (Exception e) {
            Logger.logError("FilterEffectInfo", "loadCache", "Unexpected problem loading favorites effects cache.", e);
        }
    }

    static int getIdAt(int categoryId, int index) {
        List<Integer> categoryOrder;

        // Slot 0 of every category order is the default effect, so this answer needs no tables.
        if (index == 0) {
            return DEFAULT_EFFECT_ID;
        }

        if (categoryOrders == null) {
            ensureLoaded();
        }

        // A category that is not in categoryOrders, such as one the native library returned no ids
        // for, falls through to the default id.
        categoryOrder = categoryOrders.get(categoryId);

        if (categoryOrder != null) {
            // Example: a category order of [default, 5, 9] returns 9 for index 2 and the default
            // id for index 3.
            if (index < categoryOrder.size()) {
                return categoryOrder.get(index);
            }

            "Position is larger than order list: ".concat(String.valueOf(index)).concat(". Order list size: ").concat(String.valueOf(categoryOrder.size()));
            return DEFAULT_EFFECT_ID;
        }

        return DEFAULT_EFFECT_ID;
    }

    private static void ensureLoaded() {
        // The guard checks only idToName, which is non-empty after any load because the default
        // entry is added first.
        if (idToName != null && !idToName.isEmpty()) {
            return;
        }

        // Fresh maps replace any earlier ones, so a rebuild starts from nothing.
        categoryToId = new LinkedHashMap<Integer, Integer>();
        idToCategory = new LinkedHashMap<Integer, Integer>();
        nameToId = new LinkedHashMap<String, Integer>();
        idToName = new LinkedHashMap<Integer, String>();
        categoryOrders = new LinkedHashMap<Integer, ArrayList<Integer>>();

        // The name returned for category 0 is stored under the default effect id.
        String defaultName = NativeLibEffects.getEffectsNames(0);
        nameToId.put(defaultName, DEFAULT_EFFECT_ID);
        idToName.put(DEFAULT_EFFECT_ID, defaultName);

        // Each ';'-separated entry is split on '/' and its second field is parsed as the category
        // id, so "x/3" gives 3. A malformed entry throws out of ensureLoaded and leaves the maps
        // partly filled, which loadCache catches and logs.
        for (String categoryInfo : NativeLibEffects.getCategories().split(";")) {

            String[] parts = categoryInfo.split("/");
            Integer categoryId = Integer.valueOf(parts[1]);
            String effectNamesCsv = NativeLibEffects.getEffectsNames(categoryId);

            TextUtils.isEmpty(effectNamesCsv);

            List<String> effectNames = Arrays.asList(effectNamesCsv.split(";"));

            effectNames.isEmpty();

            int[] effectIdsArray = NativeLibEffects.getEffectsIdList(categoryId);

            // A category without ids gets no order list, so getIdAt returns the default id for it.
            if (effectIdsArray == null || effectIdsArray.length == 0) {
                continue;
            }

            ArrayList<Integer> effectIds2 = IntArrayUtils.toList(effectIdsArray);
            int sizeNames = effectNames.size();
            int sizeIds = effectIds2.size();

            if (sizeNames != sizeIds) {
                "Effects id/names list size mismatch".concat(". Category: ").concat(categoryInfo).concat(". Names: ").concat(effectNamesCsv).concat(". Name count: ").concat(String.valueOf(sizeNames)).concat(". Id count: ").concat(String.valueOf(sizeIds)).concat(". Names array: ").concat(effectNames.toString()).concat(". Id array: ").concat(Arrays.toString(effectIdsArray));
            }

            // Names and ids are paired by index only up to the shorter list: with 4 names and 3
            // ids, only the first three names are mapped.
            int commonSize = Math.min(sizeNames, sizeIds);

            for (int i = 0; i < commonSize; i++) {
                try {
                    String effectName = effectNames.get(i);
                    // An empty name skips the map entries, but its id still stays in the
                    // category's order list.
                    if (TextUtils.isEmpty(effectName)) {
                        "Filter has no name. Index: ".concat(String.valueOf(i)).concat(". Category: ").concat(categoryInfo);
                        continue;
                    }

                    Integer effectId = effectIds2.get(i);
                    categoryToId.put(categoryId, effectId);
                    idToCategory.put(effectId, categoryId);
                    nameToId.put(effectName, effectId);
                    idToName.put(effectId, effectName);
                } catch (Exception e) {
                    "Unexpected problem adding filter. Category: ".concat(categoryInfo).concat(". Index: ").concat(String.valueOf(i));
                }
            }

            // The default id is inserted after mapping, so the name at index i ends up at order
            // position i + 1.
            effectIds2.add(0, DEFAULT_EFFECT_ID);
            categoryOrders.put(categoryId, effectIds2);
        }
    }

    static int getPositionOf(int effectId) {
        // An effect id of 0 maps to position 0 without any lookup.
        if (effectId == 0) {
            return 0;
        }

        // The tables must already be loaded and the id must belong to a loaded category, since
        // this method does not call ensureLoaded.
        Integer categoryId = idToCategory.get(effectId);
        ArrayList<Integer> categoryOrder = categoryOrders.get(categoryId);
        int size = categoryOrder.size();

        for (int i = 0; i < size; i++) {
            // The Integer from the list is unboxed and compared by value with the int argument,
            // and the first match wins; an id not found gives 0, the default slot.
            if (categoryOrder.get(i) == effectId) {
                return i;
            }
        }

        return 0;
    }

    public static LinkedHashMap<Integer, String> getIdToNameMap() {
        ensureLoaded();
        // The returned map is the same instance the class uses for its own lookups.
        return idToName;
    }

    static {
        // Runs once on the class's first use, before any table is loaded.
        DEFAULT_CATEGORY_ID = NativeLibEffects.getDefaultCategoryId();
        DEFAULT_EFFECT_ID = NativeLibEffects.getDefaultEffectId();
    }
}
