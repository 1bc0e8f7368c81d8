/*
 * Finds storage volumes and their paths by reflecting on StorageManager. It first tries
 * getVolumeList and, if that probe fails and the platform flag allows, falls back to getVolumes.
 * Each public method that needs volumes calls getStorageManager first. That probe stores the
 * reflected methods, constants and the useVolumeInfo mode in static fields, and listVolumes,
 * getVolumePath, isPublicVolume, isEmulatedVolume and getVolumeUuid read them afterwards. The
 * public methods are static synchronized on the class, so one call's probe cannot replace the
 * shared methods while another call is reading them. Failures are absorbed into null, empty
 * strings or false rather than thrown.
 */
package storage;

import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads storage volumes through hidden StorageManager APIs, either the
 * StorageVolume list or the VolumeInfo list, resolved by reflection.
 */
public class StorageVolumes {
    /**
     * Value of VolumeInfo.TYPE_EMULATED, read by reflection; only meaningful while useVolumeInfo
     * is true.
     */
    private static volatile int emulatedType;
    /**
     * getPathForUserMethod and getTypeMethod are read only in VolumeInfo mode, isEmulatedMethod
     * and isRemovableMethod only in StorageVolume mode.
     */
    private static volatile Method getPathForUserMethod;
    private static volatile Method getPathMethod;
    private static volatile Method getTypeMethod;
    private static volatile Method getUuidMethod;
    /**
     * Holds getVolumeList or getVolumes, whichever the latest probe resolved; listVolumes casts
     * its result by useVolumeInfo, so the two must stay in step.
     */
    private static volatile Method getVolumesMethod;
    private static volatile Method isEmulatedMethod;
    private static volatile Method isPrimaryMethod;
    private static volatile Method isRemovableMethod;
    /**
     * Value of VolumeInfo.TYPE_PUBLIC, compared against getType results in isPublicVolume.
     */
    private static volatile int publicType;
    /**
     * True only after checkVolumeInfo fully succeeds; every probe clears it first.
     */
    private static volatile boolean useVolumeInfo;

    /**
     * Selects which probe getStorageManager runs; DEFAULT tries StorageVolume first and falls back
     * to VolumeInfo.
     */
    private enum StorageApi {
        DEFAULT,
        STORAGE_VOLUME,
        VOLUME_INFO
    }

    public static synchronized boolean hasExternalStorage(Context context) {
        if (system.PlatformFlags.storageLookupDisabled) {
            return false;
        }
        // True when a probe finds at least one volume, since allowSingleVolume is passed as true.
        return getStorageManager(context, true, StorageApi.DEFAULT) != null;
    }

    public static synchronized List<String> getExternalVolumePaths(Context context) {
        if (system.PlatformFlags.storageLookupDisabled) {
            return null;
        }
        try {
            StorageManager storageManager = getStorageManager(context, true, StorageApi.DEFAULT);
            if (storageManager == null) {
                return null;
            }
            List<Object> listVolumes = listVolumes(storageManager);
            if (listVolumes != null) {
                if (listVolumes.size() != 0) {
                    List<String> paths = null;
                    for (Object volume : listVolumes) {
                        // In StorageVolume mode a public volume is a removable one; in VolumeInfo
                        // mode it is one whose type equals TYPE_PUBLIC.
                        if (isPublicVolume(volume)) {
                            String volumePath = getVolumePath(volume);
                            if (!TextUtils.isEmpty(volumePath)) {
                                // The list is created lazily, so the method returns null rather
                                // than an empty list when no public volume has a path.
                                if (paths == null) {
                                    paths = new ArrayList<>();
                                }
                                // Two volumes reporting the same path are listed once, keeping the
                                // order of first appearance.
                                if (!paths.contains(volumePath)) {
                                    paths.add(volumePath);
                                }
                            }
                        }
                    }
                    return paths;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * With allowSingleVolume set, a single listed volume is enough. Without it, a probe needs more than one
     * StorageVolume or more than two VolumeInfo entries. Returns null when no probe succeeds.
     */
    private static StorageManager getStorageManager(Context context, boolean allowSingleVolume, StorageApi storageApi) {
        boolean found = false;
        try {
            StorageManager storageManager = (StorageManager) context.getApplicationContext().getSystemService("storage");
            if (storageManager == null) {
                return null;
            }
            // Cleared before probing so a VolumeInfo mode from an earlier call cannot outlive a
            // probe that now succeeds with StorageVolume.
            useVolumeInfo = false;
            if (storageApi == StorageApi.DEFAULT) {
                found = checkVolumeList(storageManager, allowSingleVolume);
                // VolumeInfo is tried only when the StorageVolume probe fails and the platform
                // flag supports it.
                if (!found && system.PlatformFlags.volumeInfoSupported) {
                    found = checkVolumeInfo(storageManager, allowSingleVolume);
                }
            } else if (storageApi == StorageApi.STORAGE_VOLUME) {
                found = checkVolumeList(storageManager, allowSingleVolume);
            } else if (storageApi == StorageApi.VOLUME_INFO && system.PlatformFlags.volumeInfoSupported) {
                found = checkVolumeInfo(storageManager, allowSingleVolume);
            }
            if (found) {
                return storageManager;
            }
            return null;
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    private static boolean checkVolumeList(StorageManager storageManager, boolean allowSingleVolume) {
        try {
            // The method is stored before the length test, so even a failed probe overwrites
            // getVolumesMethod.
            getVolumesMethod = storageManager.getClass().getDeclaredMethod("getVolumeList", new Class[0]);
            Object[] volumes = (Object[]) getVolumesMethod.invoke(storageManager, new Object[0]);
            if (volumes != null) {
                if (volumes.length != 0) {
                    // Without allowSingleVolume, one volume is not enough and two or more pass.
                    if (allowSingleVolume || volumes.length > 1) {
                        // A missing accessor throws and makes the probe report false, though
                        // accessors looked up before it stay stored.
                        Class cls = Class.forName("android.os.storage.StorageVolume");
                        isPrimaryMethod = cls.getDeclaredMethod("isPrimary", new Class[0]);
                        isEmulatedMethod = cls.getDeclaredMethod("isEmulated", new Class[0]);
                        isRemovableMethod = cls.getDeclaredMethod("isRemovable", new Class[0]);
                        getUuidMethod = cls.getDeclaredMethod("getUuid", new Class[0]);
                        getPathMethod = cls.getDeclaredMethod("getPath", new Class[0]);
                        return true;
                    }
                    return false;
                }
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    private static boolean checkVolumeInfo(StorageManager storageManager, boolean allowSingleVolume) {
        // The volumeInfoBlocked flag vetoes this probe even when getStorageManager asks for it.
        if (system.PlatformFlags.volumeInfoBlocked) {
            return false;
        }
        try {
            getVolumesMethod = storageManager.getClass().getDeclaredMethod("getVolumes", new Class[0]);
            List volumes = (List) getVolumesMethod.invoke(storageManager, new Object[0]);
            if (volumes != null) {
                if (!volumes.isEmpty()) {
                    // Without allowSingleVolume, more than two entries are needed before VolumeInfo is used.
                    if (allowSingleVolume || volumes.size() > 2) {
                        Class cls = Class.forName("android.os.storage.VolumeInfo");
                        isPrimaryMethod = cls.getDeclaredMethod("isPrimary", new Class[0]);
                        getUuidMethod = cls.getDeclaredMethod("getFsUuid", new Class[0]);
                        getTypeMethod = cls.getDeclaredMethod("getType", new Class[0]);
                        getPathMethod = cls.getDeclaredMethod("getPath", new Class[0]);
                        // getPathForUser takes a primitive int user id, hence Integer.TYPE in the
                        // lookup.
                        getPathForUserMethod = cls.getDeclaredMethod("getPathForUser", new Class[]{Integer.TYPE});
                        // Both constants are static, so getInt ignores its argument here.
                        publicType = cls.getDeclaredField("TYPE_PUBLIC").getInt(cls);
                        emulatedType = cls.getDeclaredField("TYPE_EMULATED").getInt(cls);
                        // Set last, so the mode flips only once every member the VolumeInfo branch
                        // needs is resolved.
                        useVolumeInfo = true;
                        return true;
                    }
                    return false;
                }
            }
            return false;
        } catch (Exception | LinkageError e) {
            return false;
        }
    }

    /**
     * Turns a "uuid:relative/path" string into an absolute path on the matching volume.
     */
    public static synchronized String resolveUuidPath(Context context, String uuidPath) {
        // A string that already names an existing file or directory is returned through
        // normalizePath without any volume lookup.
        if (new File(uuidPath).exists()) {
            return normalizePath(uuidPath);
        }
        if (system.PlatformFlags.storageLookupDisabled) {
            // An empty string, not null, signals failure throughout this method.
            return "";
        }
        try {
            StorageManager storageManager = getStorageManager(context, true, StorageApi.DEFAULT);
            if (storageManager == null) {
                return "";
            }
            String relativePath;
            // Splits at every colon; e.g. "primary:Download" gives uuid "primary" and relative
            // path "Download", "1234-ABCD" alone gives an empty relative path, and text after a
            // second colon is dropped.
            String[] split = uuidPath.split(":");
            List<Object> listVolumes = listVolumes(storageManager);
            if (split.length == 1) {
                relativePath = "";
            } else if (TextUtils.isEmpty(split[1])) {
                relativePath = "";
            } else {
                relativePath = split[1];
            }
            if (listVolumes != null) {
                if (!listVolumes.isEmpty()) {
                    for (Object volume : listVolumes) {
                        // The part before the colon is matched against getVolumeUuid, which gives
                        // "primary" for the primary emulated volume and "" for a volume without a
                        // uuid.
                        if (getVolumeUuid(volume).equals(split[0])) {
                            String volumePath = getVolumePath(volume);
                            if (!TextUtils.isEmpty(volumePath)) {
                                // The first matching volume with a path wins; with an empty
                                // relative path the result ends in the separator.
                                return volumePath + Import.StorageEntry.SEPARATOR + relativePath;
                            }
                        }
                    }
                    return "";
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    private static String getVolumePath(Object volume) {
        String path;
        try {
            if (useVolumeInfo) {
                Object pathFile;
                // Emulated VolumeInfo entries are resolved through getPathForUser; e.g. uid
                // 1010123 gives user 10 and uid 10057 gives user 0 by the integer division below.
                if (isEmulatedVolume(volume)) {
                    // user id is the uid divided by the per-user uid range
                    pathFile = getPathForUserMethod.invoke(volume, new Object[]{Integer.valueOf(Process.myUid() / 100000)});
                } else {
                    pathFile = getPathMethod.invoke(volume, new Object[0]);
                }
                // VolumeInfo returns a File and StorageVolume a String, hence the two different
                // casts.
                File file = (File) pathFile;
                path = file != null ? file.getPath() : "";
            } else {
                path = (String) getPathMethod.invoke(volume, new Object[0]);
            }
        } catch (Exception e) {
            return "";
        }
        // Reflection failures and null or empty paths all become "", which callers treat as no
        // path.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path;
    }

    private static boolean isPublicVolume(Object volume) {
        try {
            if (useVolumeInfo) {
                // An exception from the reflected call or a failed cast is caught and also yields
                // false.
                return ((Integer) getTypeMethod.invoke(volume, new Object[0])).intValue() == publicType;
            } else {
                return ((Boolean) isRemovableMethod.invoke(volume, new Object[0])).booleanValue();
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isEmulatedVolume(Object volume) {
        try {
            if (useVolumeInfo) {
                return ((Integer) getTypeMethod.invoke(volume, new Object[0])).intValue() == emulatedType;
            } else {
                return ((Boolean) isEmulatedMethod.invoke(volume, new Object[0])).booleanValue();
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static String getVolumeUuid(Object volume) {
        String result = "";
        String uuid;
        try {
            // the primary emulated volume has no uuid and is addressed as "primary"
            if (isPrimaryMethod.invoke(volume, new Object[0]) == Boolean.TRUE && isEmulatedVolume(volume)) {
                return "primary";
            }
            // The uuid accessor is invoked twice, once to test for null and once to read; a null
            // or empty uuid yields "".
            if (getUuidMethod.invoke(volume, new Object[0]) != null) {
                uuid = (String) getUuidMethod.invoke(volume, new Object[0]);
            } else {
                uuid = result;
            }
            if (!TextUtils.isEmpty(uuid)) {
                result = uuid;
            }
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    private static List<Object> listVolumes(StorageManager storageManager) {
        try {
            // Reuses whichever list method the last probe stored, so getStorageManager must have
            // succeeded earlier in the same call.
            Object volumes = getVolumesMethod.invoke(storageManager, new Object[0]);
            if (volumes == null) {
                return null;
            }
            if (useVolumeInfo) {
                List list = (List) volumes;
                if (!list.isEmpty()) {
                    // Copies into a new ArrayList; an empty list or array gives null, the same as
                    // a failed call.
                    return new ArrayList<Object>(list);
                }
                return null;
            }
            Object[] volumeArray = (Object[]) volumes;
            if (volumeArray.length > 0) {
                return new ArrayList<>(Arrays.asList(volumeArray));
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String normalizePath(String path) {
        try {
            // The Uri.parse and toString round trip is returned only if it names an existing file
            // or directory; otherwise the input is returned unchanged.
            String parsed = Uri.parse(path).toString();
            File file = new File(parsed);
            if ((file.isDirectory() || file.isFile()) && file.exists()) {
                return parsed;
            }
        } catch (Exception e) {
        }
        return path;
    }
}
