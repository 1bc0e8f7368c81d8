/*
 * A BitmapDrawable that counts cache and display references and recycles its bitmap once both
 * counts drop to zero or below, but only after it has been displayed at least once. Each setter
 * changes its count under the object's lock, then takes the lock again in recycleIfUnused to check
 * whether recycling is due.
 */
package end;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {

    private int cacheRefCount = 0;
    private int displayCount = 0;
    private boolean hasBeenDisplayed;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * A drawable that was never displayed keeps its bitmap even when uncached, and counts pushed
     * negative by unbalanced calls still count as unused.
     */
    private synchronized void recycleIfUnused() {
        //recycle once it was shown and is neither cached nor displayed anymore
        if (cacheRefCount <= 0 && displayCount <= 0 && hasBeenDisplayed) {
            if (hasValidBitmap()) {
                getBitmap().recycle();
            }
        }
    }

    public synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

    public void setCached(boolean isCached) {
        synchronized (this) {
            if (isCached) {
                cacheRefCount++;
            } else {
                cacheRefCount--;
            }
        }
        recycleIfUnused();
    }

    public void setDisplayed(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayCount++;
                hasBeenDisplayed = true;
            } else {
                displayCount--;
            }
        }
        recycleIfUnused();
    }

    public static boolean isBitmapInvalid(RecyclingBitmapDrawable drawable) {
        return (drawable == null || drawable.getBitmap() == null || drawable.getBitmap().isRecycled());
    }

}
