package aUx;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import paramView3.ArrayUtils;

/**
 * Associates media indices in a list with those in a media cursor.
 */
public final class PositionIndex {

    //region Fields ==================================================================================

    private final SparseArray<IndexEntry> entries = new SparseArray<>(100);
    /**
     * Memoises getItemPosition results by cursor position; nothing in this class ever removes an
     * entry.
     */
    private final SparseIntArray positionCache = new SparseIntArray(100);
    private final SparseIntArray indexCache = new SparseIntArray(100);

    //endregion ==================================================================================

    //region Types ===================================================================================

    public static final class IndexEntry {
        public long offset;
        public int index;
        private int count;

        public int getCount() {
            return count;
        }

    }

    //endregion ==================================================================================

    //region Public methods ==========================================================================

    /**
     * Gets position in media item list within the receiver of the cursor position.
     *
     * @param position  the cursor position.
     * @return  the media item position, or <code>-1</code> if the receiver has no entries.
     */
    public int getItemPosition(@IntRange(from = 0, to = Integer.MAX_VALUE) int position) {
        // With no entries there is no mapping, so -1 is returned rather than the position itself.
        if (ArrayUtils.isEmpty(entries)) return -1;

        // -1 marks a cache miss, so a computed result of -1 is recomputed on every call.
        int pos = positionCache.get(position, -1);
        if (pos != -1) return pos;

        pos = 0;
        final int n = entries.size();
        for (int i = 0; i < n; i++) {
            // SparseArray keys are in ascending order, so the loop can stop at the first key past
            // the position. For example, keys {2, 5} and cursor position 6 give 6 - 2 = 4.
            if (entries.keyAt(i) <= position) pos--;
            else break;
        }
        pos += position; // subtract the entries at or before the cursor position

        positionCache.put(position, pos);
        return pos;
    }

    /**
     * Gets the number of entries in the receiver.
     *
     * @return  the number of entries.
     */
    public int getEntryCount() { return entries.size(); }

    @Nullable
    public IndexEntry getEntry(int position) { return entries.get(position); }

    /**
     * Gets the cursor position of the media item position in the parameter.
     *
     * @param position  the media item position.
     * @return  the cursor position, or <code>-1</code> if the receiver has no entries.
     */
    public int getCursorPosition(@IntRange(from = 0, to = Integer.MAX_VALUE) int position) {
        if (ArrayUtils.isEmpty(entries)) return -1;

        int pos = position;
        final int n = entries.size();
        for (int i = 0; i < n; i++) {
            // This is the inverse walk. Each key at or before the running position pushes it one
            // further. For example, keys {2, 5} and item 4 step to 5, then to 6.
            if (entries.keyAt(i) <= pos) pos++;
            else break;
        }
        return pos;
    }

    //endregion ==================================================================================

}
