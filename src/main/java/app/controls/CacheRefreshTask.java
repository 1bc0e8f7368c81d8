/*
 * Runnable that refreshes a cache through CacheHelper and then hides the progress popup. It holds
 * the context only weakly.
 */
package app.controls;

import android.content.Context;

import ReadInt.ProgressPopup;

import stringValue.CacheHelper;

import java.lang.ref.WeakReference;

public final class CacheRefreshTask implements Runnable {
    public final WeakReference contextRef;
    public final boolean parent;

    public CacheRefreshTask(WeakReference contextRef, boolean parent) {
        this.contextRef = contextRef;
        this.parent = parent;
    }

    @Override
    public final void run() {
        Context ctx = (Context) contextRef.get();
        // If the context has been collected, both the refresh and the hide are skipped.
        if (ctx != null) {
            CacheHelper.refresh(ctx, parent);
            ProgressPopup.hide(ctx);
        }
    }
}
