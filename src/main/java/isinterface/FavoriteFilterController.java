/*
 * Holds the favorite effect ids in static state shared by the favorites adapter and dialog. load
 * must run first, because add, remove, size, getPosition and getFavoriteAt use the list without a
 * null check, while isFavorite allows null. Both load and reloadFavorites drop ids that are absent
 * from the effect map and order the rest by that map's key iteration order. reloadFavorites also
 * writes the list back through AppSettingsStorage and resets the effect strip when the current
 * effect is not a favorite.
 */
package isinterface;

import Velrorex.ViewId;

import android.content.Context;

import ibinder.AppSettingsStorage;

import beltaVex.FilterEffectInfo;
import beltaVex.FilterEffectsController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import app.log.Logger;

/**
 * Keeps the list of favorite filter effects.
 */
public class FavoriteFilterController {


  /**
   * Null until load runs, and then holds the list AppSettingsStorage returns.
   */
  private static ArrayList<Integer> favoriteIds;
  /**
   * Only read and written through isDirty and setDirty; no other method here sets it.
   */
  private static boolean dirty;

  public static boolean isDirty() {
    return dirty;
  }

  public static void reloadFavorites(Context context) {
    // If load has not run, sorting a null list throws inside the try and is only logged.
    sortFavorites();
    removeMissingFavorites();

    // Persists the sorted and pruned list through the same call that save uses.
    AppSettingsStorage.clearFavoriteEffects(context, favoriteIds);

    // Stays false when there are no favorites, so an empty list always resets the strip.
    boolean validSelectionFound = false;
    if (favoriteIds != null && !favoriteIds.isEmpty()) {
      Integer currentId = FilterEffectsController.getCurrentEffectId(context);
      validSelectionFound = favoriteIds.contains(currentId);
    }
    if (!validSelectionFound) {
      FilterEffectsController.resetStrip(context, false);
    }
  }

  private static void sortFavorites() {
    try {
      Set<Integer> keySet = FilterEffectInfo.getIdToNameMap().keySet();
      // Each comparison rescans the key set, so sorting n favorites against m effects costs
      // roughly n log n times m steps.
      Comparator<Integer> comparator = (firstId, secondId) -> compareFavorites(keySet, firstId, secondId);
      Collections.sort(favoriteIds, comparator);
    } catch (Exception e) {
      Logger.logError("FavoriteFilterEffectsController",
                      "sortFavorites",
                      "Unexpected problem initiating favorites sorting.",
                      e
      );
    }
  }

  /**
   * Orders two ids by their index in the key set's iteration order, with an id that is not found
   * keeping -1 and sorting first. Any exception, such as a null id, yields 0 so the pair counts as
   * equal.
   */
  private static int compareFavorites(Set<Integer> keySet, Integer firstId, Integer secondId) {
    int result = 0;
    try {
      int pos1 = -1;
      int pos2 = -1;
      int counter = 0;
      for (Integer key : keySet) {
        if (key.compareTo(firstId) == 0) {
          pos1 = counter;
        }
        if (key.compareTo(secondId) == 0) {
          pos2 = counter;
        }
        // Stops scanning once both indexes are known; equal ids get the same index and compare as
        // 0.
        if (pos1 != -1 && pos2 != -1) {
          break;
        }
        counter++;
      }
      // With pos1 = 2 and pos2 = 5, Integer.compare(5, 2) is 1, negated to -1, so firstId sorts
      // ahead: ascending by index.
      result = Integer.compare(pos2, pos1) * -1;
    } catch (Exception e) {
      Logger.logError("FavoriteFilterEffectsController", "sortFavorites.comparator",
                      "Unexpected problem sorting favorites.", e);
    }
    return result;
  }

  public static void setDirty(boolean dirty) {
    FavoriteFilterController.dirty = dirty;
  }

  public static void addFavorite(Context context, Integer effectId) {
    // The add button's id is never stored as a favorite.
    if (effectId.compareTo(ViewId.BUTTON_EFFECTS_FAVORITES_ADD.id) != 0) {
      // Duplicates are skipped, but state is still saved either way.
      if (!favoriteIds.contains(effectId)) {
        favoriteIds.add(effectId);
      }
      FilterEffectsController.saveState(context);
    }
  }

  public static boolean isFavorite(int effectId) {
    return favoriteIds != null && favoriteIds.contains(effectId);
  }

  public static int getPosition(int effectId) {
    // An id that is not a favorite gives -1 from indexOf, which is raised to 0, the first slot.
    return Math.max(favoriteIds.indexOf(effectId), 0);
  }

  /**
   * Walks the key set in the same order that compareFavorites uses, so grid positions and favorite
   * sorting agree.
   */
  static int getEffectIdAt(int position) {
    int counter = 0;
    for (Integer effectId : FilterEffectInfo.getIdToNameMap().keySet()) {
      if (counter == position) {
        return effectId;
      }
      counter++;
    }
    return -1;
  }

  public static void load(Context context) {
    favoriteIds = AppSettingsStorage.getFavoriteEffects(context);

    // Prunes before sorting, the reverse of reloadFavorites; the resulting list is the same either
    // way.
    removeMissingFavorites();
    sortFavorites();
  }

  public static int size() {
    return favoriteIds.size();
  }

  /**
   * Stores the favorites as they are, without sorting or pruning.
   */
  public static void save(Context context) {
    AppSettingsStorage.clearFavoriteEffects(context, favoriteIds);
  }

  public static void removeFavorite(Context context, Integer effectId) {
    // With an Integer argument, remove(Object) is chosen, deleting by value; an int would remove
    // by index instead.
    favoriteIds.remove(effectId);
    FilterEffectsController.saveState(context);
  }

  public static boolean isAddButton(int position) {
    // Compares the argument with the add button's view id, not with a list index.
    return ViewId.BUTTON_EFFECTS_FAVORITES_ADD.id == position;
  }

  public static int getFavoriteAt(int position) {
    if (position >= 0 && position < favoriteIds.size()) {
      return favoriteIds.get(position);
    }
    // Any out-of-range position, including a negative one, falls back to the default effect id.
    return FilterEffectsController.defaultEffectId;
  }

  private static void removeMissingFavorites() {
    if (favoriteIds != null && !favoriteIds.isEmpty()) {
      final Set<Integer> effectKeys = FilterEffectInfo.getIdToNameMap().keySet();
      // Missing ids are gathered first and removed afterwards, because removing from favoriteIds
      // while iterating it would throw ConcurrentModificationException.
      List<Integer> missingFavorites = null;
      for (Integer effectId : favoriteIds) {
        if (!effectKeys.contains(effectId)) {
          if (missingFavorites == null) {
            missingFavorites = new ArrayList<>();
          }
          missingFavorites.add(effectId);
        }
      }
      if (missingFavorites != null) {
        for (Integer effectId : missingFavorites) {
          // remove(Object) deletes only the first matching entry, once for each collected
          // occurrence.
          favoriteIds.remove(effectId);
        }
      }
    }
  }

}
