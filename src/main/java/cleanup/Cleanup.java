package cleanup;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Clears the image caches, so they hold nothing of files about to be removed.
 */
public final class Cleanup {

    public static void clearAll(final Context context) {
        Glide.get(context).clearMemory();
    }
}
