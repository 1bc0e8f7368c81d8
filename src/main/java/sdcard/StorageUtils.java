package sdcard;

import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import app.log.Logger;

import base.AppContextHolder;

/**
 * The removable SD card: whether the device has a slot and whether a card is mounted in it. Both
 * are read from the storage volumes on refresh and kept until the next refresh.
 */
public final class StorageUtils {
    private static volatile boolean checked;
    private static volatile boolean sdCardSlot;
    private static volatile boolean sdCardAvailable;

    private StorageUtils() {
    }

    /**
     * Reads the removable volumes again; a failed read counts as no slot and no card.
     */
    public static void refreshSdCard(final AppContextHolder appInfo) {
        boolean slot = false;
        boolean available = false;
        try {
            final StorageManager storageManager = appInfo.appContext.getSystemService(StorageManager.class);
            if (storageManager != null) {
                for (final StorageVolume volume : storageManager.getStorageVolumes()) {
                    if (volume.isRemovable()) {
                        slot = true;
                        available |= Environment.MEDIA_MOUNTED.equals(volume.getState());
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("StorageUtils", "refreshSdCard", "Error reading the storage volumes.", e);
        }
        sdCardSlot = slot;
        sdCardAvailable = available;
        checked = true;
    }

    /**
     * Reads the volumes on first use, then answers from the last refresh.
     */
    public static boolean isSdCardAvailable(final AppContextHolder appInfo) {
        if (!checked) {
            refreshSdCard(appInfo);
        }
        return sdCardAvailable;
    }

    /**
     * False until a refresh has found a removable volume.
     */
    public static boolean hasSdCardSlot() {
        return sdCardSlot;
    }
}
