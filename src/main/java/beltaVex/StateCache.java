/*
 * Holds one process-wide, size-bounded map of RecyclingBitmapDrawable values keyed by string, and
 * each static entry point synchronizes on the single instance. Every path that adds or drops an
 * entry updates the drawable's cached flag. put sets the flag, while replacement by another
 * drawable, remove, clear and eviction of the eldest entry once the size passes 500 unset it.
 * fetch drops entries whose bitmap has become invalid, and store ignores invalid drawables.
 */
package beltaVex;

import android.text.TextUtils;

import end.RecyclingBitmapDrawable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StateCache extends LinkedHashMap<String, RecyclingBitmapDrawable> {
    private static final StateCache INSTANCE = new StateCache();
    /**
     * The map keeps insertion order, so the eldest entry is the first one inserted, and putting an
     * existing key again does not move it.
     */
    private final int maxSize = 500;

    private StateCache() {
    }

    public static RecyclingBitmapDrawable fetch(final String key) {
        if (TextUtils.isEmpty(key)) {
            // A null or empty key is reported as a NullPointerException.
            throw new NullPointerException("Invalid key");
        }

        RecyclingBitmapDrawable entry;

        Object obj = StateCache.INSTANCE;
        synchronized (obj) {
            entry = StateCache.INSTANCE.get(key);

            // An invalid bitmap is purged on read through the overridden remove, which also unsets
            // its cached flag, and the caller gets null.
            if (RecyclingBitmapDrawable.isBitmapInvalid(entry)) {
                StateCache.INSTANCE.remove(key);
                return null;
            }
        }

        return entry;
    }

    public static void store(final String key, final RecyclingBitmapDrawable state) {
        if (TextUtils.isEmpty(key) || state == null) {
            throw new NullPointerException("key == null || value == null");
        }

        // An invalid drawable is dropped silently and never marked cached.
        if (!RecyclingBitmapDrawable.isBitmapInvalid(state)) {
            synchronized (StateCache.INSTANCE) {
                StateCache.INSTANCE.put(key, state);
            }
        }
    }

    public static void clearAll() {
        synchronized (StateCache.INSTANCE) {
            StateCache.INSTANCE.clear();
        }
    }

    @Override
    public void clear() {
        for (Map.Entry<String, RecyclingBitmapDrawable> entry : this.entrySet()) {
            entry.getValue().setCached(false);
        }

        super.clear();
    }

    @Override
    public RecyclingBitmapDrawable remove(Object key) {
        RecyclingBitmapDrawable state = this.get(key);

        if (state != null) {
            state.setCached(false);
        }

        return super.remove(key);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, RecyclingBitmapDrawable> entry) {
        // Example: the 501st distinct key evicts the first-inserted entry and brings the size back
        // to 500.
        if (this.size() > maxSize) {
            entry.getValue().setCached(false);
            return true;
        }
        return false;
    }

    @Override
    public RecyclingBitmapDrawable put(String key, RecyclingBitmapDrawable value) {
        value.setCached(true);
        RecyclingBitmapDrawable previous = super.put(key, value);
        // Storing the same drawable again under its key keeps its cached flag set.
        if (previous != null && previous != value) {
            previous.setCached(false);
        }
        return previous;
    }
}
