package Import;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import GETMODIFIERS.StorageEntryUtils;
import LPT7.DocumentFile;
import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;
import app.log.Logger;
import system.PlatformFlags;
import aUX.ConfigHelper;
import localObject1.AppInfo;

/**
 * Caches the resolved app, pictures and movies directories in static fields. A cached entry is
 * rebuilt from preferences and the public storage folders when it stops being usable or
 * accessible. A failed resolution always comes back to callers as an empty path, never null.
 */
public class StorageDirectoryManager {

    /**
     * volatile makes a directory rebuilt on one thread visible to other threads without locking.
     */
    private static volatile StorageEntry appDir = null;
    private static volatile StorageEntry picturesDir = null;
    private static volatile StorageEntry moviesDir = null;

    /**
     * Returns false only below Android 10, after the first time setup has completed, when a cached
     * directory or external storage is not ready. That case also marks the first time setup as
     * pending again.
     */
    public static boolean isStorageReady(Context context) {

        // always return true if Android 10 or above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }

        // Readiness is not checked until setup has completed.
        if (ConfigHelper.isFirstTimeSetup(context)) {
            return true;
        }

        // The cached app and pictures directories must both be accessible.
        StorageEntry app = appDir, pictures = picturesDir;
        boolean directoriesReady = app != null && pictures != null && app.canWrite(false, false) && pictures.canWrite(false, false) && app.canWrite(true, true) && pictures.canWrite
                (true, true);

        // External storage is checked only when checkExternalStorage is set; otherwise it counts
        // as ready. Only state 0 (mounted) is ready.
        boolean externalReady = true;
        if (PlatformFlags.checkExternalStorage) {
            externalReady = MediaStorage.getStorageState() == 0;
        }

        if (!directoriesReady || !externalReady) {
            AppSettingsStorage.setBoolean(context, SettingsFile.GeneralSetting.FIRST_TIME_SETUP, Boolean.TRUE);
            return false;
        }

        return true;
    }

    public static void clearCache() {
        appDir = null;
        picturesDir = null;
        moviesDir = null;
    }

    /**
     * Returns "" for an unhandled or null location and whenever resolution fails, so callers must
     * treat an empty string as unavailable. The external flag only affects MOVIES.
     */
    public static String getPath(Context context, StorageLocation location, boolean external) {
        String result;
        if (location == StorageLocation.APP) {
            result = StorageDirectoryManager.getAppPath(context);
        } else if (location == StorageLocation.PICTURES) {
            result = StorageDirectoryManager.getPicturesPath(context);
        } else if (location == StorageLocation.MOVIES) {
            result = StorageDirectoryManager.getMoviesPath(context, external);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * The app folder sits under the canonical root of primary external storage. getCanonicalPath
     * resolves symlinks and can throw IOException, which is logged and turned into "".
     */
    private static String getAppPath(Context context) {
        try {
            // Test the cached version before constructing the entire directory.
            StorageEntry dir = appDir;
            if (dir == null || !dir.isWritable()) {
                String appFolderName = AppInfo.getAppName();
                File rawAppDir = Environment.getExternalStorageDirectory();
                String canonicalPath = rawAppDir.getCanonicalPath();
                // findDirectory may return null, which the check below turns into "". A non-null
                // but unusable result is still cached, and the isWritable test above makes the next
                // call rebuild it.
                dir = new StorageEntry(context, canonicalPath).findDirectory(appFolderName);
                appDir = dir;
                if (dir != null && dir.isWritable()) {
                    return dir.getPath();
                }
            } else {
                return dir.getPath();
            }
        } catch (IOException e) {
            Logger.logError("StorageDirectoryManager", "getAppPath", "Unexpected problem getting App Path.", e);
        }
        return "";
    }

    /**
     * Prefers the canonical path and falls back to the absolute path only when the canonical one
     * is empty. Any exception is logged and yields "".
     */
    private static String getEnvironmentPath(String environmentPath) {
        String environment = "";

        try {
            environment = Environment.getExternalStoragePublicDirectory(environmentPath).getCanonicalPath();

            if (TextUtils.isEmpty(environment)) {
                environment = Environment.getExternalStoragePublicDirectory(environmentPath).getAbsolutePath();
            }
            if (TextUtils.isEmpty(environment)) {
                environment = "";
            }
        } catch (Exception except) {

            environment = "";
            Logger.logError("StorageDirectoryManager", "getEnvironmentPath", "Failed to get environment path.", except);
        }

        return environment;
    }

    /**
     * The cache is reused while it is accessible. A failed resolve that returned a non-null
     * directory stays cached.
     */
    private static String getPicturesPath(Context context) {
        StorageEntry dir = picturesDir;
        if (dir == null || !dir.canWrite(false, false)) {
            String appName = AppInfo.getAppName();
            dir = resolveStorageDirectory(context, Environment.DIRECTORY_PICTURES, appName, StorageLocation.PICTURES, false);
            picturesDir = dir;
            if (dir == null || !dir.isWritable()) {
                String errDescr = dir == null ? "<NULL>" : dir.getDebugState() + " Path: " + dir.getPath();
                new StringBuilder().append("Failed to resolve pictures path. ").append(errDescr);
                return "";
            }
            return dir.getPath();
        } else {
            return dir.getPath();
        }
    }

    /**
     * moviesPathDisabled short-circuits to "". An external request always resolves afresh and is
     * never cached, so moviesDir only ever holds the internal location. A failed internal resolve
     * is still cached, even when null.
     */
    private static String getMoviesPath(Context context, boolean externalStorage) {
        if (PlatformFlags.moviesPathDisabled) {
            return "";
        }
        StorageEntry dir = moviesDir;
        if (externalStorage || dir == null || !dir.canWrite(false, false)) {
            String appName = AppInfo.getAppName();
            StorageEntry tmpMoviesDir = resolveStorageDirectory(context, Environment.DIRECTORY_MOVIES, appName, StorageLocation.MOVIES, externalStorage);
            if (tmpMoviesDir == null || !tmpMoviesDir.isWritable()) {
                String errDescr = tmpMoviesDir == null ? "<NULL>" : tmpMoviesDir.getDebugState() + " Path: " + tmpMoviesDir.getPath();
                new StringBuilder().append("Failed to resolve movies path. ").append(errDescr);

                // save only the internal storage location.
                if (!externalStorage) {
                    moviesDir = tmpMoviesDir;
                }
                return "";
            }

            // only assign the internal storage location.
            if (externalStorage) {
                return tmpMoviesDir.getPath();
            }
            moviesDir = tmpMoviesDir;
            return tmpMoviesDir.getPath();

        } else {
            return dir.getPath();
        }
    }

    /**
     * Tries up to three locations in order: the user-defined path (internal requests only), then
     * <public env dir>/<appName>, then DCIM/<appName>. Each later step runs only while the earlier
     * result is null or not usable, and null is returned when all fail. Example: for
     * DIRECTORY_PICTURES the default is .../Pictures/<appName> and the fallback is
     * .../DCIM/<appName>.
     */
    private static StorageEntry resolveStorageDirectory(Context context, String envPath, String appName, StorageLocation storageLoctype, boolean externalStorage) {
        StorageEntry storageDir = null;

        if (!externalStorage) {
            String userLoc = getUserDefinedPath(context, storageLoctype);
            if (!TextUtils.isEmpty(userLoc)) {
                storageDir = new StorageEntry(context, userLoc);
                // An inaccessible saved location is reset, which re-enters this method through
                // getPicturesPath or getMoviesPath. There the cleared preference skips this
                // branch, ending the recursion. The outer caller then overwrites the cached field
                // with this method's result.
                if (!storageDir.canWrite(false, false)) {

                    // This user selected location should also be cleaned up.
                    resetStorageLocation(context, storageLoctype);
                    String errDescr = storageDir.getDebugState();
                    new StringBuilder().append("External user defined storage " +
                            "directory is not accessible. ").append(errDescr);
                    storageDir = null;
                }
            }
        }

        // Make sure the default location exists.
        if (storageDir == null || !storageDir.isWritable()) {
            String environment = getEnvironmentPath(envPath);
            if (!TextUtils.isEmpty(environment)) {
                String tmpDir = StorageEntryUtils.joinPaths(environment, appName);
                storageDir = new StorageEntry(context, tmpDir);
                // createDirectories creates the folder if it is missing. Accessibility is tested
                // afterwards, so a failed creation leads on to the DCIM fallback.
                storageDir.createDirectories();
                if (!storageDir.canWrite(false, false)) {

                    String errDescr = storageDir.getDebugState();
                    new StringBuilder().append("Failed to create default storage directory. ").append(errDescr).append(". Path: ").append(tmpDir);
                    storageDir = null;
                }
            }
        }

        // Fall back to the DCIM folder if the environment location cannot be accessed.
        if (storageDir == null || !storageDir.isWritable()) {
            String environment = getEnvironmentPath(Environment.DIRECTORY_DCIM);
            if (!TextUtils.isEmpty(environment)) {
                String tmpDir = StorageEntryUtils.joinPaths(environment, appName);
                storageDir = new StorageEntry(context, tmpDir);
                storageDir.createDirectories();
                if (!storageDir.canWrite(false, false)) {

                    String errDescr = storageDir.getDebugState();
                    new StringBuilder().append("Failed to create storage DCIM directory. ").append(errDescr).append(". Path: ").append(tmpDir);
                    storageDir = null;
                }
            }
        }
        return storageDir;
    }

    /**
     * Called only for PICTURES and MOVIES, since getPrefKey has no keys for other types. The saved
     * value is returned if it exists on disk. When userPathMustExist is off, it is also returned
     * if it has a matching persisted read+write tree grant and the document is readable and
     * writable. Every other outcome, including exceptions, clears both the path and is-external
     * preferences and returns "".
     */
    private static String getUserDefinedPath(Context context, StorageLocation storageLoctype) {

        String configLocationExternal = "";
        final SettingsFile.SettingKey STORAGE_PATH_KEY = getPrefKey(storageLoctype, false);
        final SettingsFile.SettingKey STORAGE_IS_EXTERNAL_KEY = getPrefKey(storageLoctype, true);

        try {
            configLocationExternal = AppSettingsStorage.getString(context, STORAGE_PATH_KEY, "");

            if (TextUtils.isEmpty(configLocationExternal)) {
                return "";
            }

            File extLocation = new File(configLocationExternal);
            // An existing plain file path is accepted without any permission check.
            if (extLocation.exists()) {
                return configLocationExternal;
            } else {
                // It is possible that the user removed the external drive.
                if (PlatformFlags.userPathMustExist) {
                    AppSettingsStorage.setString(context, STORAGE_PATH_KEY, "");
                    AppSettingsStorage.setBoolean(context, STORAGE_IS_EXTERNAL_KEY, false);
                    return "";
                } else {

                    ContentResolver resolver = context.getContentResolver();
                    List<UriPermission> perms = resolver.getPersistedUriPermissions();

                    // look for a persisted read and write grant on the tree of this location.
                    if (perms != null && perms.size() != 0) {
                        // Here the saved value is parsed as a tree URI. Its authority and tree
                        // document id are rebuilt into a tree document URI, so it can be compared
                        // with the URIs of the persisted grants.
                        Uri location = Uri.parse(configLocationExternal);
                        DocumentFile directory = DocumentFile.fromTreeUri(context, location);
                        Uri uri = directory.getUri();
                        String volumePath = uri.getAuthority();
                        String treeId = TreeIds.getTreeDocumentId(uri);
                        Uri mediaUri = TreeUris.buildTreeDocumentUri(volumePath, treeId);
                        String audioStr = mediaUri.toString();

                        boolean match = false;
                        for (UriPermission permission : perms) {
                            if (permission.isReadPermission() && permission.isWritePermission()) {
                                Uri pUri = permission.getUri();
                                String permission_audio_String = pUri.toString();
                                // The whole URI string is compared, ignoring case.
                                if (permission_audio_String.compareToIgnoreCase(audioStr) == 0) {
                                    match = true;
                                    break;
                                }
                            }
                        }
                        if (!match) {
                            AppSettingsStorage.setString(context, STORAGE_PATH_KEY, "");
                            AppSettingsStorage.setBoolean(context, STORAGE_IS_EXTERNAL_KEY, false);
                            return "";
                        }

                        // Check access and see if the location has changed.
                        if (directory.exists() && directory.canRead() && directory.canWrite()) {
                            return configLocationExternal;
                        } else {
                            AppSettingsStorage.setString(context, STORAGE_PATH_KEY, "");
                            AppSettingsStorage.setBoolean(context, STORAGE_IS_EXTERNAL_KEY, false);
                            return "";
                        }
                    } else {

                        AppSettingsStorage.setString(context, STORAGE_PATH_KEY, "");
                        AppSettingsStorage.setBoolean(context, STORAGE_IS_EXTERNAL_KEY, false);
                        return "";
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("StorageDirectoryManager", "getMediaUserDefinedPath", "Failed to get user defined path.", e);
            AppSettingsStorage.setString(context, STORAGE_PATH_KEY, "");
            AppSettingsStorage.setBoolean(context, STORAGE_IS_EXTERNAL_KEY, false);
        }

        return "";
    }

    /**
     * Runs only below API 29. Resets StorageEntry's cache, then rebuilds only entries that are
     * missing or unusable. Movies are resolved for external first, which is not cached, then
     * internal, which is what ends up in moviesDir.
     */
    public static void refreshCachedPaths(Context context) {
        // skip this if SDK 29 or above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        StorageEntry.clearWritableCache();
        if (appDir == null || !appDir.isWritable()) {
            appDir = null;
            getAppPath(context);
        }
        if (picturesDir == null || !picturesDir.isWritable()) {
            picturesDir = null;
            getPicturesPath(context);
        }
        if (PlatformFlags.sdkAtLeastJellyBeanMr2) {
            if (moviesDir == null || !moviesDir.isWritable()) {
                // recreate the external and the internal location.
                moviesDir = null;
                getMoviesPath(context, true);
                getMoviesPath(context, false);
            }
        }
    }

    /**
     * Drops and re-resolves pictures unconditionally. When sdkAtLeastJellyBeanMr2 is set, it does
     * the same for the internal movies directory, even if both are still usable.
     */
    public static void refreshPicturesPath(Context context) {
        picturesDir = null;
        getPicturesPath(context);
        if (PlatformFlags.sdkAtLeastJellyBeanMr2) {
            moviesDir = null;

            // recreate the internal location.
            getMoviesPath(context, false);
        }
    }

    /**
     * Returns null for APP or any other type.
     */
    public static SettingsFile.SettingKey getPrefKey(StorageLocation loctype, boolean external) {
        if (loctype == StorageLocation.PICTURES) {
            return external ? SettingsFile.StorageSetting.STORAGE_PATH_PICTURES_IS_EXTERNAL :
                    SettingsFile.StorageSetting.STORAGE_PATH_PICTURES;
        } else if (loctype == StorageLocation.MOVIES) {
            return external ? SettingsFile.StorageSetting.STORAGE_PATH_MOVIES_IS_EXTERNAL :
                    SettingsFile.StorageSetting.STORAGE_PATH_MOVIES;
        }
        return null;
    }

    /**
     * Clears the saved user path for the given type so the default location is used, then
     * re-resolves it. The final refreshPicturesPath rebuilds pictures and internal movies
     * whichever type was passed.
     */
    public static void resetStorageLocation(Context context, StorageLocation storageType) {
        StorageEntry.clearWritableCache();
        if (storageType == StorageLocation.PICTURES) {
            AppSettingsStorage.setBoolean(context, SettingsFile.StorageSetting.STORAGE_PATH_PICTURES_IS_EXTERNAL, false);
            AppSettingsStorage.setString(context, SettingsFile.StorageSetting.STORAGE_PATH_PICTURES, "");
            picturesDir = null;
            getPicturesPath(context);
        } else if (storageType == StorageLocation.MOVIES) {
            AppSettingsStorage.setBoolean(context, SettingsFile.StorageSetting.STORAGE_PATH_MOVIES_IS_EXTERNAL, false);
            AppSettingsStorage.setString(context, SettingsFile.StorageSetting.STORAGE_PATH_MOVIES, "");
            moviesDir = null;
            getMoviesPath(context, false);
        }
        refreshPicturesPath(context);
    }

    /**
     * The result is usesSafAccess() of the resolved path, not a plain existence check. An empty
     * resolved path gives false.
     */
    public static boolean isStorageLocationUsable(Context context, StorageLocation storageLoc) {

        String tmpPath = "";
        if (storageLoc == StorageLocation.PICTURES) {
            tmpPath = getPicturesPath(context);
        } else if (storageLoc == StorageLocation.MOVIES) {
            tmpPath = getMoviesPath(context, false);
        } else {
            new StringBuilder().append("Storage location type not handled. ").append(storageLoc.name());
            return false;
        }
        if (!TextUtils.isEmpty(tmpPath)) {
            StorageEntry tmpStorageDir = new StorageEntry(context, tmpPath);
            return tmpStorageDir.usesSafAccess();
        } else {
            new StringBuilder().append("Resolved storage location path is empty. ").append(storageLoc.name());
            return false;
        }
    }

    /**
     * Checks the cached entry first with canWrite(false, false). Only if that fails is the
     * entry rebuilt and checked again with the second flag true. For PICTURES and MOVIES the
     * rebuild goes through resetStorageLocation, so a failed check discards the user-chosen path.
     * APP rebuilds through getAppPath, which keeps the cache while it is usable.
     */
    public static boolean isLocationReady(Context context, StorageLocation storageLoctype) {
        boolean result = false;

        if (storageLoctype == StorageLocation.APP) {
            result = appDir != null && appDir.canWrite(false, false);
            if (result) {
                return result;
            }
            getAppPath(context);
            result = appDir != null && appDir.canWrite(false, true);
        } else if (storageLoctype == StorageLocation.PICTURES) {
            result = picturesDir != null && picturesDir.canWrite(false, false);
            if (result) {
                return result;
            }
            resetStorageLocation(context, StorageLocation.PICTURES);
            result = picturesDir != null && picturesDir.canWrite(false, true);
        } else if (storageLoctype == StorageLocation.MOVIES) {
            result = moviesDir != null && moviesDir.canWrite(false, false);
            if (result) {
                return result;
            }
            resetStorageLocation(context, StorageLocation.MOVIES);
            result = moviesDir != null && moviesDir.canWrite(false, true);
        }
        return result;
    }
}
