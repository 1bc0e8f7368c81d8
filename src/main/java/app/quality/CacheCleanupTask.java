/*
 * Runnable that clears caches and storage for a Context it holds weakly, and does nothing if that
 * Context has already been collected.
 */
package app.quality;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class CacheCleanupTask implements Runnable {
    public final WeakReference contextRef;

    public CacheCleanupTask(WeakReference contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public final void run() {
        Context ctx = (Context) this.contextRef.get();
        if (ctx != null) {
            cache.CacheHelper.clearCache(ctx, true);
            storage.StorageCleaner.clean(ctx);
        }
    }
}
