package mediastore;

import IsfinaL.StringUtils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.log.LogMessage;
import app.log.Logger;

import get.Dimensions;

import java.util.concurrent.TimeUnit;

/**
 * Writes metadata into an existing MediaStore entry; set the public fields before execute(). A
 * MIN_VALUE field counts as not supplied and is not written.
 */
public final class MediaStoreWriter {

    // Meta-data supplied to store
    public String displayName;
    public long duration = Long.MIN_VALUE;
    /**
     * Written only when greater than zero.
     */
    public long size;
    public long dateTaken = Long.MIN_VALUE;
    public Dimensions dimensions;
    public int orientation = Integer.MIN_VALUE;

    // Flow
    private final base.AppContextHolder context;
    private final Uri uri;
    private final media.MediaTypes.MediaType mediaType;
    private final boolean debug;
    // Flag indicates thumbnails that must be deleted
    private boolean needsThumbnailCleanup;

    /**
     * Constructs content store.
     *
     * @param context   application holder
     * @param uri       uri to existing media store entry
     * @param mediaType media format
     * @param log       whether to trigger the effect after a successful commit
     */
    public MediaStoreWriter(final base.AppContextHolder context, final Uri uri,
                            final media.MediaTypes.MediaType mediaType, boolean log) {
        this.context = context;
        this.uri = uri;
        this.mediaType = mediaType;
        this.debug = log;
    }

    /**
     * Below Android Q, removes cached thumbnails of this entry when the flag is set; the flag is
     * cleared on every exit, even after a failure.
     */
    private void deleteStaleThumbnails(final ContentResolver contentResolver) {
        // Thumbnails are only deleted below Android Q
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !needsThumbnailCleanup) {
            needsThumbnailCleanup = false;
            return;
        }

        try {
            long mediaId = MediaStoreUris.getMediaId(uri);
            // -1 means the Uri carries no id, so no row can be targeted.
            if (mediaId != -1) {
                String[] selectionArgs = {Long.toString(mediaId)};
                Uri thumbnailsUri;
                String whereClause;

                // Delete image thumbnails
                if (MediaStoreUris.getMatchType(uri) == 102) {
                    // Only image (102) and video (103) entries have thumbnail tables here; other
                    // match types delete nothing.
                    thumbnailsUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
                    whereClause = "image_id=?";
                    contentResolver.delete(thumbnailsUri, whereClause, selectionArgs);
                } else if (MediaStoreUris.getMatchType(uri) == 103) {
                    // Delete video thumbnails
                    thumbnailsUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
                    whereClause = "video_id=?";
                    contentResolver.delete(thumbnailsUri, whereClause, selectionArgs);
                }
            }
        } catch (Exception e) {
            Logger.logError("MediaStoreContent", "clean", "Unexpected problem.", e);
        }
        needsThumbnailCleanup = false;
    }

    /**
     * Action 1 scans and then updates the scanned Uri; action 2 updates the given Uri. Only
     * InterruptedException escapes; any other throwable is logged.
     */
    private Uri performAction(final int action) throws InterruptedException {
        final LogMessage logMessage = new LogMessage("MediaStoreContent", "execute");
        final ContentResolver contentResolver = context.appContext.getContentResolver();

        Uri assetUri = null;

        try {
            final ContentValues contentValues = buildContentValues();

            deleteStaleThumbnails(contentResolver);

            switch (action) {
                case 1:
                    // Do post-insert media-scan
                    assetUri = new MediaScanTask(context, uri, mediaType).scan();
                    if (assetUri == null) {
                        uri.toString();
                        break;
                    }

                    // Exactly one row must change; any other count is treated as failure.
                    if (contentResolver.update(assetUri, contentValues, null, null) != 1) {
                        assetUri = null;
                        throw new IllegalStateException("Failed to perform post-scan update.");
                    }

                    uri.toString();
                    assetUri.toString();
                    break;
                case 2:
                    // Update
                    int rowsUpdated = contentResolver.update(uri, contentValues, null, null);
                    // Leaving assetUri null makes execute() try again.
                    if (rowsUpdated != 1) {
                        // NOTE: If an update operation fails, don't attempt to scan for media.
                        uri.toString();
                        String.valueOf(rowsUpdated);
                    } else {
                        assetUri = uri;
                        // Observers are notified only after exactly one row changed.
                        contentResolver.notifyChange(uri, null);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Action not handled: " + action);
            }
        } catch (InterruptedException e) {
            // Rethrown so interruption reaches the caller instead of being logged as an error.
            throw e;
        } catch (Throwable e) {
            Logger.logError("MediaStoreContent", "execute", "Unexpected problem.", e);
        }
        logMessage.getWeight();

        return assetUri;
    }

    private ContentValues buildContentValues() {
        // Cleared first so the flag reflects only the values built in this call.
        needsThumbnailCleanup = false;
        final ContentValues values = new ContentValues();

        // Q-specific
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Clear the pending flag
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        }

        // built-in meta data
        if (size > 0) {
            // Below Q, width, height or orientation changes mark thumbnails for deletion.
            values.put(MediaStore.MediaColumns.SIZE, size);
        }
        if (dimensions != null) {
            values.put(MediaStore.MediaColumns.WIDTH, dimensions.getWidth());
            values.put(MediaStore.MediaColumns.HEIGHT, dimensions.getHeight());
            // Stale thumbnails must be deleted
            needsThumbnailCleanup = true;
        }

        // application meta-data
        if (!StringUtils.isBlank(displayName)) {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        }
        if (dateTaken != Long.MIN_VALUE) {
            values.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken);
        }

        // media specific properties
        if (mediaType.category == 0) {
            // Category 0 is the image group, matching buildMediaUri; category 2 is video.
            if (orientation != Integer.MIN_VALUE) {
                values.put(MediaStore.MediaColumns.ORIENTATION, orientation);
                // Stale thumbnails must be deleted
                needsThumbnailCleanup = true;
            }
        } else if (mediaType.category == 2) {
            if (duration != Long.MIN_VALUE) {
                values.put(MediaStore.Video.VideoColumns.DURATION, duration);
            }
            if (dimensions != null) {
                // For example 1920 by 1080 is stored as "1920x1080".
                values.put(MediaStore.Video.VideoColumns.RESOLUTION,
                        String.valueOf(dimensions.getWidth()) + 'x' + dimensions.getHeight());
            }
        }

        // Stored in seconds; for example 5000 ms becomes 5.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED,
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));

        return values;
    }

    //==============================================================================================
    // Public session
    //==============================================================================================

    /**
     * Executes a write operation to commit the asset into {@link MediaStore}, trying up to three
     * times. Callers are required to provide type of update to be performed
     * (1: scan and update, 2: update).
     */
    public synchronized Uri execute(int action) throws InterruptedException {
        // The method is synchronized because wait(100) below needs this monitor; without it wait
        // throws IllegalMonitorStateException.
        final LogMessage logMessage = new LogMessage("MediaStoreContent", new String[]{"commit"});
        String.valueOf(action);
        Uri updatedUri;

        int retryIter = 0;
        do {
            // Perform retry with wait
            if (retryIter > 0) {
                // Pauses 100 ms before attempts two and three only.
                wait(100);
            }
            // Perform specified action
            updatedUri = performAction(action);
            // At most three attempts; after three null results retryIter is 3 and the loop stops.
            // With action 1 each attempt may block about 4.9 s.
            if (updatedUri == null && ++retryIter >= 3) {
                break;
            }
        } while (updatedUri == null);

        if (updatedUri != null) {
            if (retryIter > 0) {
                String.valueOf(retryIter);
            }
            // The task counter gets a hint update only after a successful commit and only when the constructor flag
            // was true.
            if (debug) {
                Effect.TaskCounter.instance.updateTask(6);
            }
        }
        logMessage.getWeight();

        return updatedUri;
    }
}
