package Import;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import GETMODIFIERS.StorageEntryUtils;
import getmodifiers.CaptureMode;
import getmodifiers.ModeController;
import app.log.Logger;
import shutterbutton.JobRegistry;
import lPT4.AsyncExecutor;

public class MediaStorage {

    private static void scanExternalStorage(Context context) {
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment
                    .getExternalStorageDirectory())));
        } catch (Exception ex) {
            Logger.logError("MediaStorage", "scanExternalStorageDirectory", "Error scanning external storage " +
                    "directory.", ex);
        }
    }


    // Checks the storage location of the current mode is ready and refreshes all storage locations if there is a problem.
    public static boolean prepareStorage(Context context, String assignedGroupCode) {

        // Always return true if SDK level 29 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        try {
            // Video mode checks MOVIES; every other mode checks PICTURES.
            final CaptureMode mode = ModeController.getCurrentMode();
            final boolean isVideoMode = mode == CaptureMode.MODE_VIDEO;
            final StorageLocation locationType = isVideoMode ? StorageLocation.MOVIES : StorageLocation.PICTURES;

            boolean storageReady = StorageDirectoryManager.isLocationReady(context, locationType);

            int mediaState = getStorageState();
            // Only state 0 (MEDIA_MOUNTED) passes; read-only or any other state triggers the
            // refresh and retry.
            if (!storageReady || mediaState != 0) {

                // Clear and refresh all Storage directories before running the ready checks.
                StorageDirectoryManager.clearCache();
                StorageDirectoryManager.refreshCachedPaths(context);

                try {
                    // allow up to 250 ms for the storage to start.
                    Thread.sleep(250);
                } catch (InterruptedException ex) {
                }

                storageReady = StorageDirectoryManager.isLocationReady(context, locationType);
                mediaState = getStorageState();
                if (!storageReady || mediaState != 0) {

                    // Example: group code AB, a failed location check and an unmounted card give
                    // "C=AB.R=false.S=7".
                    String errorMsg = "C=" + assignedGroupCode + ".R=" + Boolean.toString(storageReady) + ".S=" + Integer.toString(mediaState);
                    StorageEntryUtils.showPathWarning(context, errorMsg, mode.toString());
                    return false;
                }
            }
            return true;

        } catch (Exception ex) {  }
        // Reached only when an exception was thrown above.
        return false;
    }

    /**
     * Waits for pending shutter jobs, then queues the primary and secondary paths together. If
     * either path is empty, deleteEntries deletes nothing.
     */
    public static synchronized void deleteStorageEntry(Context context, StorageEntry file) {
        JobRegistry.awaitJobs();

        final String primaryPath = file.getPath();
        final String secondaryPath = file.getDisplayPath();
        scheduleDeletion(context, new String[]{primaryPath, secondaryPath});
    }

    /**
     * Returns once the work is queued; deletion runs later on the background executor.
     */
    public static synchronized void scheduleDeletion(final Context context, final String[] paths) {
        JobRegistry.awaitJobs();

        Runnable command = new Runnable() {
            public void run() {
                deleteEntries(context, paths);
            }
        };
        AsyncExecutor.threadPool.execute(command);
    }

    /**
     * Codes: 0 mounted, 1 read-only, 2 shared, 3 bad removal, 4 no filesystem, 5 removed, 6
     * unmountable, 7 unmounted, 8 unknown, 9 ejecting, 10 anything else.
     */
    public static int getStorageState() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return 0;
        }
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return 1;
        }
        if (Environment.MEDIA_SHARED.equals(state)) {
            return 2;
        }
        if (Environment.MEDIA_BAD_REMOVAL.equals(state)) {
            return 3;
        }
        if (Environment.MEDIA_NOFS.equals(state)) {
            return 4;
        }
        if (Environment.MEDIA_REMOVED.equals(state)) {
            return 5;
        }
        if (Environment.MEDIA_UNMOUNTABLE.equals(state)) {
            return 6;
        }
        if (Environment.MEDIA_UNMOUNTED.equals(state)) {
            return 7;
        }
        if (Environment.MEDIA_UNKNOWN.compareToIgnoreCase(state) == 0) {
            return 8;
        }
        if (Environment.MEDIA_EJECTING.compareToIgnoreCase(state) == 0) {
            return 9;
        }

        return 10;
    }

    private static void deleteEntries(Context context, String[] paths) {
        if (paths == null || paths.length == 0) {
            return;
        }
        try {

            Pair<Integer, String> selection = buildSelection(context, paths);
            String filter = selection.second;
            int fileCount = selection.first;
            // paths is passed unchanged as the selection arguments, so the filter must have one
            // placeholder per path. Any empty path or directory makes the counts differ and aborts
            // the whole deletion.
            if (fileCount == 0 || paths.length != fileCount) {
                return;
            }

            final int imagesDeleted = context.getContentResolver().delete(MediaStore.Images.Media
                    .EXTERNAL_CONTENT_URI, filter, paths);
            int videosDeleted = 0;
            // Video entries are tried only when the images delete did not remove every entry.
            if (imagesDeleted != fileCount) {
                videosDeleted = context.getContentResolver().delete(MediaStore.Video.Media
                        .EXTERNAL_CONTENT_URI, filter, paths);
            }

            // delete the remaining files directly.
            for (String path : paths) {
                final boolean isEmpty = TextUtils.isEmpty(path) || path.trim().length() <= 0;
                // Paths with wildcard characters are skipped for direct deletion.
                if (isEmpty || path.contains("*") || path.contains("?")) {
                    continue;
                }
                StorageEntry file = new StorageEntry(context, path);
                // Directories are never deleted here.
                if (!file.isValid()) {
                    file.deleteAsync();
                }
            }
        } catch (Exception ex) {
            Logger.logError("MediaStorage", "deleteMediaStorageEntriesImp", "Error deleting requested media storage entries.", ex);
            scanExternalStorage(context);
        }

    }

    /**
     * Builds one "_data=?" per non-empty, non-directory path, joined with OR, and returns that
     * count with it. Example: three file paths give 3 and "_data=? OR _data=? OR _data=?".
     */
    private static Pair<Integer, String> buildSelection(Context context, String[] paths) {
        String filter = "";
        int fileCount = 0;
        for (String path : paths) {
            final boolean isEmpty = TextUtils.isEmpty(path) || path.trim().length() <= 0;
            if (isEmpty) {
                continue;
            }

            StorageEntry mediaStorageEntry = new StorageEntry(context, path);
            boolean isDirectory = mediaStorageEntry.isValid();

            if (isDirectory) {
                continue ;
            }

            if (filter.length() > 0) {
                filter += " OR ";
            }
            filter += "_data=?";
            ++fileCount;
        }
        return new Pair<Integer, String>(fileCount, filter);
    }
}
