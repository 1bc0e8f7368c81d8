package Shutter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import aUx.MediaItem;
import androidx.collection.LongSparseArray;

/**
 * Class that holds the current selected items.
 */
public final class SelectionManager
{
    /**
     * Keyed by entry id. The insertion order makes getSelectedItems return entries in selection
     * order. Re-adding an id keeps its first position.
     */
    private final Map<Long, MediaItem> selectedItems = new LinkedHashMap<>();
    /**
     * Sorted set of list positions, used only for range counts. Equal positions collapse into one.
     */
    private final TreeSet<Integer> positions = new TreeSet<>();
    /**
     * Holds only the entries that were unreadable when added.
     */
    private final LongSparseArray<MediaItem> cache = new LongSparseArray<>();
    private final List<EnabledListener> listeners = new ArrayList<>();

    /**
     * @return {@code true} if there are no selected items at this moment.
     */
    public boolean isEmpty()
    {
        return this.selectedItems.isEmpty();
    }

    /**
     * Adds an element to the selection list.
     */
    public void add(final MediaItem entry)
    {
        // Listeners hear onEnabledChanged(false) only on the change from empty to non-empty;
        // "enabled" means nothing is selected.
        final boolean enabledStateChanged = selectedItems.isEmpty();

        if (!entry.readable)
        {
            this.cache.put(entry.id, entry);
        }

        this.selectedItems.put(entry.id, entry);
        this.positions.add(entry.position);

        if (enabledStateChanged)
        {
            for (final EnabledListener listener : this.listeners)
            {
                listener.onEnabledChanged(false);
            }
        }
    }

    /**
     * Clear all the selected.
     */
    public void clear()
    {
        // Clearing an empty selection sends no notification.
        if (!this.selectedItems.isEmpty())
        {
            this.selectedItems.clear();
            this.positions.clear();
            this.cache.clear();

            for (final EnabledListener listener : this.listeners)
            {
                listener.onEnabledChanged(true);
            }
        }
    }

    /**
     * @return {@code true} if there are selected entries that were not readable when added.
     */
    public boolean hasPendingEntries()
    {
        return !this.cache.isEmpty();
    }

    /**
     * @return An array with all the selected items.
     */
    public MediaItem[] getSelectedItems()
    {
        final int size = this.selectedItems.size();

        // Returns null rather than an empty array when nothing is selected.
        if (size == 0)
        {
            return null;
        }

        final MediaItem[] files = new MediaItem[size];
        int index = 0;

        for (final Map.Entry<Long, MediaItem> entry : this.selectedItems.entrySet())
        {
            files[index] = entry.getValue();
            index++;
        }

        return files;
    }

    /**
     * Adds an {@link EnabledListener} interface to the list of listeners.
     */
    public void addListener(final EnabledListener listener)
    {
        // A listener already in the list (by equals) is not added twice.
        if (!this.listeners.contains(listener))
        {
            this.listeners.add(listener);
        }
    }

    /**
     * Removes an item from the selection collection.
     */
    public void removeItem(final MediaItem item)
    {
        // Listeners are notified only when this removal empties the selection.
        if (!this.selectedItems.isEmpty())
        {
            this.selectedItems.remove(item.id);
            this.positions.remove(item.position);
            this.cache.remove(item.id);

            if (this.selectedItems.isEmpty())
            {
                for (final EnabledListener listener : this.listeners)
                {
                    listener.onEnabledChanged(true);
                }
            }
        }
    }

    /**
     * @return The total number of selected items.
     */
    public int getSelectedCount()
    {
        return this.selectedItems.size();
    }

    /**
     * @return The number of items between two positions.
     */
    public int getRangeCount(final int lower, final int higher)
    {
        // Both ends must be selected positions, otherwise the count is 0.
        final boolean inRange = !this.selectedItems.isEmpty()
                && this.positions.contains(lower) && this.positions.contains(higher);

        if (!inRange)
        {
            return 0;
        }

        // headSet counts selected positions strictly below the bound. With positions {2, 5, 9},
        // lower 2 and higher 9 give 0 and 2, so the result is 3.
        final int rangeLower = this.positions.headSet(lower).size();
        final int rangeHigher = this.positions.headSet(higher).size();

        return rangeHigher - rangeLower + 1; // The range is upper limit inclusive.
    }

    /**
     * Checks if a specified item is selected.
     */
    public boolean isSelected(final MediaItem entry)
    {
        // Membership is by id alone.
        return !this.selectedItems.isEmpty() && this.selectedItems.containsKey(entry.id);
    }

    public interface EnabledListener
    {
        void onEnabledChanged(boolean enabled);
    }
}
