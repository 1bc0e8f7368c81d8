package storage;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.TextUtils;

import base.AppContextHolder;

/**
 * Names the storage volume that a MediaStore row lives on.
 */
public final class StorageUtils {

    /**
     * Scoped storage applies from Android 10 (API 29) on.
     */
    public static boolean isScopedStorageEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * MediaStore names a real volume "external_primary" or after its UUID in lower case; the
     * "internal" and "external" names stand for no single volume.
     */
    public static boolean isKnownVolume(final String volumeName) {
        return !TextUtils.isEmpty(volumeName)
                && !MediaStore.VOLUME_INTERNAL.equals(volumeName)
                && !MediaStore.VOLUME_EXTERNAL.equals(volumeName);
    }

    /**
     * The user-visible description of the volume, such as "Internal shared storage" or the SD
     * card's name; the volume name itself when no mounted volume matches.
     */
    public static String getVolumeLabel(final AppContextHolder appInfo, final String volumeName) {
        final Context context = appInfo.appContext;
        final StorageManager storageManager = context.getSystemService(StorageManager.class);
        if (storageManager != null) {
            for (final StorageVolume volume : storageManager.getStorageVolumes()) {
                final String name = volume.isPrimary() ? MediaStore.VOLUME_EXTERNAL_PRIMARY : volume.getUuid();
                if (volumeName.equalsIgnoreCase(name)) {
                    return volume.getDescription(context);
                }
            }
        }
        return volumeName;
    }
}
