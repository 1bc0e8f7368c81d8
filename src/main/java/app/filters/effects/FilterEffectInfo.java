/*
 * Builds and serves an in-memory cache of filter effect names, IDs and categories read from a
 * native library. ensureCacheLoaded fills five static maps on first use, pairing each category's
 * name list with its ID list by index, and clearCache discards them so the next lookup rebuilds.
 * The position lookups treat index 0 of each category list as the default effect, followed by the
 * native IDs in order. getEffectName and getEffectNames load the cache themselves, while
 * getPositionByEffectId reads the maps directly and needs the cache loaded beforehand.
 */
package app.filters.effects;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import app.log.Logger;
import getmodifiers.ModeController;

/**Class responsible for loading effects information from the native library.*/
public class FilterEffectInfo {
    /**The default category ID.*/
    public static final Integer defaultCategoryId = app.ntv.NativeLibEffects.getDefaultCategoryId();
    /**The default filter effect ID.*/
    public static final Integer defaultEffectId = app.ntv.NativeLibEffects.getDefaultEffectId();

    /**The last registered filter effect ID per effect category.*/
    private static LinkedHashMap<Integer, Integer> effectIdByCategory;
    /**The filter effect categories per effect ID.*/
    private static LinkedHashMap<Integer, Integer> categoryByEffectId;

    /**The filter effect IDs by name.*/
    private static LinkedHashMap<String, Integer> idByName;
    /**The filter effect names by ID.*/
    private static LinkedHashMap<Integer, String> nameById;

    /**The filter effects IDs per effects category ID.*/
    private static LinkedHashMap<Integer, ArrayList<Integer>> effectIdsByCategory;

    /**
     * Rebuilds only when nameById is null or empty; a finished build always holds at least the
     * default entry, so later calls return at once.
     */
    private static void ensureCacheLoaded() {
        if (nameById != null && !nameById.isEmpty())
            return;

        effectIdByCategory = new LinkedHashMap<>();
        categoryByEffectId = new LinkedHashMap<>();

        idByName = new LinkedHashMap<>();
        nameById = new LinkedHashMap<>();

        effectIdsByCategory = new LinkedHashMap<>();

        // The string returned for category 0 is stored unsplit as the default effect's name.
        String names = app.ntv.NativeLibEffects.getEffectsNames(0);
        idByName.put(names, defaultEffectId);
        nameById.put(defaultEffectId, names);

        // get categories list
        String[] categories = app.ntv.NativeLibEffects.getCategories().split(";");

        // read the effects of each category
        for (String category : categories) {
            // Each category entry needs an integer after its first '/', as in "a/3" giving 3;
            // otherwise split or valueOf throws.
            Integer categoryId = Integer.valueOf(category.split("/")[1]);

            // get the names within the category
            names = app.ntv.NativeLibEffects.getEffectsNames(categoryId);
            // A missing name list is only logged, and processing of the category continues.
            if (TextUtils.isEmpty(names))
                Logger.log("FilterEffectInfo", "cache", "Failed to get native effects names.");

            List<String> nameList = Arrays.asList(names.split(";"));
            if (nameList.isEmpty())
                Logger.log("FilterEffectInfo", "cache", "Resolved effects names list is empty.");

            int[] idArray = app.ntv.NativeLibEffects.getEffectsIdList(categoryId);
            // A category with no IDs is skipped and gets no order list, so position lookups for it
            // fall back to the default effect.
            if (idArray == null || idArray.length == 0) {
                Logger.log("FilterEffectInfo", "cache", "Failed to resolve native effects id list.");
                continue;
            }

            ArrayList<Integer> idList = new ArrayList<>();
            for (int id : idArray)
                idList.add(id);

            int nameCount = nameList.size();
            int idCount = idList.size();
            // A size mismatch is only logged, and pairing then runs over the shorter list.
            if (nameCount != idCount) {
                Logger.log("FilterEffectInfo", "cache","Effects id/names list size mismatch" +
                        ". Category: " + category +
                        ". Names: " + names +
                        ". Name count: " + nameCount +
                        ". Id count: " + idCount +
                        ". Names array: " + nameList.toString() +
                        ". Id array: " + Arrays.toString(idArray));
            }

            // For example, 3 names and 2 IDs pair indices 0 and 1 and drop the third name; idList
            // still keeps every ID for the order list.
            int minCount = Math.min(nameCount, idCount);
            for (int i = 0; i < minCount; i++) {
                try {
                    String name = nameList.get(i);
                    // A nameless entry is left out of the maps, but its ID stays in idList and
                    // still takes a position.
                    if (TextUtils.isEmpty(name)) {
                        Logger.log("FilterEffectInfo", "cache", "Filter has no name" +
                                ". Index: " + i +
                                ". Category: " + category);
                        continue;
                    }

                    Integer id = idList.get(i);
                    // Each pass overwrites this entry, so it ends up holding the category's last
                    // named ID.
                    effectIdByCategory.put(categoryId, id);
                    categoryByEffectId.put(id, categoryId);

                    // If a name repeats, the later ID replaces the earlier one here.
                    idByName.put(name, id);
                    nameById.put(id, name);
                }
                catch (Exception ignored) {
                    Logger.log("FilterEffectInfo", "cache", "Unexpected problem" +
                            " adding filter. Category: " + category +
                            ". Index: " + i);
                }
            }

            // make sure the default effect is first
            idList.add(0, defaultEffectId);
            // With the default inserted first, the native ID at index i sits at position i + 1;
            // for example, IDs [5, 9] become [default, 5, 9], and position 2 gives 9.
            effectIdsByCategory.put(categoryId, idList);
        }
    }

    /**Clears the cached information.*/
    public static void clearCache() {
        // Each map is set to null, so the next ensureCacheLoaded call rebuilds from the native
        // library.
        if (effectIdByCategory != null) {
            effectIdByCategory.clear();
            effectIdByCategory = null;
        }

        if (categoryByEffectId != null) {
            categoryByEffectId.clear();
            categoryByEffectId = null;
        }

        if (nameById != null) {
            nameById.clear();
            nameById = null;
        }

        if (idByName != null) {
            idByName.clear();
            idByName = null;
        }

        if (effectIdsByCategory != null) {
            effectIdsByCategory.clear();
            effectIdsByCategory = null;
        }
    }

    /**
     * Effect 0 maps to position 0. An ID with no category or no order list also maps to 0, and so
     * does an ID missing from its list.
     */
    static int getPositionByEffectId(int effectId) {
        if (effectId == 0)
            return 0;

        Integer categoryId = categoryByEffectId.get(effectId);
        List<Integer> orderList = effectIdsByCategory.get(categoryId);
        if (orderList == null)
            return 0;
        int orderIndex = 0;
        for (int i = 0, count = orderList.size(); i < count; ++i) {
            int orderEffectId = orderList.get(i);
            if (orderEffectId == effectId) {
                orderIndex = i;
                break;
            }
        }

        return orderIndex;
    }

    static int getEffectIdByPosition(int categoryId, int position) {
        // Position 0 returns the default effect without touching the cache.
        if (position == 0)
            return defaultEffectId;

        if (effectIdsByCategory == null)
            ensureCacheLoaded();

        List<Integer> categoryIds = effectIdsByCategory.get(categoryId);
        Integer effectId;
        // An unknown category, or a position at or past the list end, falls back to the default
        // effect and logs the case.
        if (categoryIds == null) {
            effectId = defaultEffectId;
            Logger.log("FilterEffectInfo", "getEffectIdByPosition",
                    "Failed to get effects order list.");
        }
        else if (position < categoryIds.size())
            effectId = categoryIds.get(position);
        else {
            effectId = defaultEffectId;
            Logger.log("FilterEffectInfo", "getEffectIdByPosition",
                    "Position is larger than order list: " + position +
                    ". Order list size: " + categoryIds.size());
        }

        return effectId;
    }

    /**Gets the filter effect name by its ID.
     *@param effectId the ID of the effect value.
     *@return the filter effect name.*/
    public static String getEffectName(Integer effectId) {
        // In Little Planet mode the fixed name is returned without loading the cache.
        if (ModeController.isLittlePlanet())
            return "Little Planet";

        ensureCacheLoaded();

        String name = nameById.get(effectId);
        // An unknown ID yields an empty string rather than null.
        if (TextUtils.isEmpty(name))
            name = "";

        return name;
    }

    /**Loads the cached effects information.
     *@param context the context.*/
    public static void loadCache(android.content.Context context) {
        // Separate try blocks let the favourites load even if building the effects cache fails.
        try {
            ensureCacheLoaded();
        }
        catch (Exception e) {
            Logger.logError("FilterEffectInfo", "loadCache", "Unexpected problem" +
                    " loading effects cache.", e);
        }

        try {
            isinterface.FavoriteFilterController.load(context);
        }
        catch (Exception e) {
            Logger.logError("FilterEffectInfo", "loadCache", "Unexpected problem" +
                    " loading favorites effects cache.", e);
        }
    }

    /**
     * Returns the cache's own map, ordered with the default effect first and then by insertion.
     */
    public static LinkedHashMap<Integer, String> getEffectNames() {
        ensureCacheLoaded();
        return nameById;
    }
}
