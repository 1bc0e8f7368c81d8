package const_;

import com.bumptech.glide.util.LruCache;

import android.content.ComponentCallbacks2;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.MemoryCache;

import com.bumptech.glide.load.engine.Resource;

/**
 * Resource cache with a maximum size that notifies a listener when a resource is removed.
 */
public class SizedResourceCache extends LruCache<Key, Resource<?>> implements MemoryCache {
    /**
     * Null until setResourceRemovedListener is called; removals are then not reported.
     */
    private MemoryCache.ResourceRemovedListener removalListener;

    /**
     * Cache constructor.
     *
     * @param maxSize Maximum cache size.
     */
    public SizedResourceCache(final long maxSize) {
        super(maxSize);
    }

    @Override
    protected void onItemEvicted(final Key key, final Resource<?> oldValue) {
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
    protected int getSize(final Resource<?> value) {
        if (value == null) {
            // Null entries use the base class sizing rather than calling getSize() on null.
            return super.getSize(value);
        }

        return value.getSize();
    }

    /**
     * Sets the listener that is notified when a resource is removed.
     * @param loadRequester the object to receive the callback.
     */
    @Override
    public void setResourceRemovedListener(final ResourceRemovedListener loadRequester) {
        this.removalListener = loadRequester;
    }
}
