package storage;

import android.content.Context;

import Import.StorageEntry;

public final class FileAccess {

    /**
     * A file can be deleted when the app can write to it. dontUseCache skips the cached result of
     * an earlier write test.
     */
    public static boolean canDelete(Context context, String path, boolean dontUseCache) {
        return new StorageEntry(context, path).canWrite(dontUseCache, false);
    }
}
