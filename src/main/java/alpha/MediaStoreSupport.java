package alpha;

import android.os.Build;

/**
 * What the platform MediaStore handles by itself.
 */
public final class MediaStoreSupport {

    private MediaStoreSupport() {
    }

    /**
     * From Android 10 (API 29), the same level as scoped storage, MediaStore files HEIF as an
     * image; older levels may keep it as an unclassified file (MEDIA_TYPE_NONE).
     */
    public static boolean handlesUnclassifiedFormat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
