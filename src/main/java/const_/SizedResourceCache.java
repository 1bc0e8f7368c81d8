package const_;

import Callback.SizedCache;

import android.content.ComponentCallbacks2;

import load.CacheKey;

import resource.CachedResource;

/**
 * Resource cache with a maximum size that notifies a listener when a resource is removed.
 */
public class SizedResourceCache extends SizedCache<CacheKey, CachedResource<?>> implements ResourceCache {
    /**
     * Null until setRemovalListener is called; removals are then not reported.
     */
    private ResourceCache.RemovalListener removalListener;

    /**
     * Cache constructor.
     *
     * @param maxSize Maximum cache size.
     */
    public SizedResourceCache(final long maxSize) {
        super(maxSize);
    }

    @Override
    protected void onItemRemoved(final CacheKey key, final CachedResource<?> oldValue) {
        // A null old value is never reported, so the listener always receives a real resource.
        if (removalListener != null && oldValue != null) {
            removalListener.onResourceRemoved(oldValue);
        }
    }

    @Override
    public void trimMemory(final int trimMemoryLevel) {
        // TRIM_MEMORY_BACKGROUND and higher levels empty the cache. UI_HIDDEN up to just below
        // BACKGROUND, or exactly RUNNING_CRITICAL, halves it. RUNNING_MODERATE and RUNNING_LOW do
        // nothing.
        if (trimMemoryLevel >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clearMemory();
        } else if (trimMemoryLevel >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN || trimMemoryLevel == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            // Keep at most half of the maximum size.
            trimToSize(getMaxSize()/2);
        }
    }

    @Override
    protected int getItemSize(final CachedResource<?> value) {
        if (value == null) {
            // Null entries use the base class sizing rather than calling getSize() on null.
            return super.getItemSize(value);
        }

        return value.getSize();
    }

    /**
     * Sets the listener that is notified when a resource is removed.
     * @param loadRequester the object to receive the callback.
     */
    @Override
    public void setRemovalListener(final RemovalListener loadRequester) {
        this.removalListener = loadRequester;
    }
}
