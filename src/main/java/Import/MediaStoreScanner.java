/*
 * Records one media file in the Android media store from metadata the caller supplies. execute
 * first checks that the path names an existing regular file. Only then does updateMediaStore build
 * a ContentValues row from the file, timestamp, size and any EXIF map, and pass it to
 * insertOrUpdate, which updates a matching row or inserts a new one. Failed writes are retried
 * with pauses, and if every try fails the path goes to MediaScannerConnection instead. A row URI
 * that succeeds is passed to RectF.SecureMode.addSecureUri, and a change is announced on
 * contentUri; the scan callback does the same once the scan ends.
 */
package Import;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import system.PlatformFlags;
import app.log.Logger;
import lPT4.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class MediaStoreScanner
{
    private final StorageEntry fileInfo;
    private final Context context;
    private final Uri contentUri;

    /**
     * May be null or empty, in which case putExifValues adds nothing; it is read only for images.
     */
    private final HashMap<String, String> exifMap;
    /**
     * Treated as milliseconds: it is written as-is to datetaken and divided by 1000 for date_added
     * and date_modified.
     */
    private final long timestamp;
    /**
     * Written only when PlatformFlags.includeDimensions is set and
     * PlatformFlags.dimensionsDisabled is not.
     */
    private final int width;
    private final int height;

    public MediaStoreScanner(Context context, StorageEntry fileInfo, long timestamp, int width, int height, HashMap<String, String> exifMap)
    {
        this.context = context;
        this.fileInfo = fileInfo;
        this.exifMap = exifMap;
        this.timestamp = timestamp;
        this.width = width;
        this.height = height;

        // Used only for change notifications and the scan callback; the writes themselves go to
        // the image or video collection.
        this.contentUri = GETMODIFIERS.DataHelper.getDefaultMediaUri();
    }

    // Updates the existing media store row for the path, or inserts a new one; returns null on failure.
    private Uri insertOrUpdate(String imageFilePath, boolean isVideo, ContentValues values)
    {
        Uri uri = null;
        Cursor cursor = null;

        try
        {
            Uri query;

            if(isVideo)
            {
                query = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            else
            {
                query = MediaStore.Images.Media.EXTERNAL_CONTENT_URI ;
            }

            // Matches rows whose DATA column equals the path exactly, so a different spelling of
            // the same file finds nothing and leads to an insert.
            cursor = context.getContentResolver().query(
                    query,
                    new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA},
                    MediaStore.Files.FileColumns.DATA + "=?",
                    new String[]{imageFilePath}, null);

            int itemExists = 0;
            long rowId = -1;

            // Only the first matching row's id is kept, but the update below uses the same
            // selection and so changes every row with this path.
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.getCount();
                itemExists = 1;
                cursor.moveToFirst();
                rowId = cursor.getLong(0);
            }

            // Released before writing so the cursor is not held open during the update or insert.
            GETMODIFIERS.DataHelper.closeCursor(cursor);

            if (itemExists == 1)
            {
                uri = ContentUris.withAppendedId(query, rowId);
                int numUpdated = context.getContentResolver().update(query, values, MediaStore.Files.FileColumns.DATA + "=?", new String[]{imageFilePath});

                // Zero updated rows counts as failure, so the caller retries.
                if (numUpdated == 0)
                {
                    uri = null;
                }
            }
            else
            {
                uri = context.getContentResolver().insert(query, values);
            }
        }
        catch (Exception e)
        {
            // Any exception yields null and is logged rather than thrown.
            uri = null;
            Logger.logError("MediaStoreScanner", "updateMediaStoreContent", "Unexpected problem updating media store.", e);
        }
        finally
        {
            GETMODIFIERS.DataHelper.closeCursor(cursor);
        }

        return uri;
    }

    /**
     * Returns true only when the stored path names an existing regular file. Otherwise it starts
     * an asynchronous system scan of the path with the entry's MIME type and returns false, so
     * execute skips the direct write. An exception is logged and also gives false.
     */
    private boolean validateNewMedia()
    {
        try
        {
            String filePath = fileInfo.getPath();

            File posixEntry = new File(filePath);

            if ((!posixEntry.isFile() || !posixEntry.exists()))
            {
                String mimeType = fileInfo.getMimeType();

                systemMediaScan(context, contentUri, filePath, mimeType);
            }
            else
            {
                return true;
            }
        }
        catch (Exception e)
        {
            Logger.logError("MediaStoreScanner", "validateNewMedia", "Unexpected problem checking for new media POSIX validity.", e);
        }

        return false;
    }

    /**
     * Groups the entry by its parent: bucket_id is the parent's hashCode and bucket_display_name
     * is its file name lowercased in the default locale. Nothing is added for an entry without a
     * parent.
     */
    private static void addBucketValues(StorageEntry file, ContentValues values)
    {
        StorageEntry parent = file.getParent();

        if (parent != null)
        {
            Integer bucketId = parent.hashCode();
            String bucketDisplayName = parent.getFileName().toLowerCase(Locale.getDefault());

            values.put("bucket_id", bucketId);
            values.put("bucket_display_name", bucketDisplayName);
        }
    }

    private void updateMediaStore()
    {
        try
        {
            // The display path, not getPath, is what goes into _data and is matched in
            // insertOrUpdate; an empty one returns without writing or scanning.
            String filePath = fileInfo.getDisplayPath();

            if (TextUtils.isEmpty(filePath))
            {
                return;
            }

            String mimeType = fileInfo.getMimeType();
            String fileNameWoExt = fileInfo.getNameWithoutExtension();
            String fileNameWithExt = fileInfo.getFileName();
            String fileSize = Long.toString(fileInfo.getLength());

            // Chooses both the target collection and which columns are written.
            boolean isVideo = MediaUris.isVideoUri(context, fileInfo.getUri());

            String dateTaken = Long.toString(timestamp);
            // For example, a timestamp of 5123 gives datetaken "5123" and date_added "5", because
            // integer division drops the remainder.
            String dateAdded = Long.toString(timestamp / 1000L);

            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            values.put("mime_type", mimeType);
            values.put("title", fileNameWoExt);
            values.put("_display_name", fileNameWithExt);
            values.put("date_added", dateAdded);

            if(isVideo)
            {
                values.put("datetaken", dateTaken);
                values.put("date_modified", dateAdded);
                values.put("_size", fileSize);
                addBucketValues(fileInfo, values);
            }
            else
            {
                values.put("datetaken", dateTaken);
                values.put("date_modified", dateAdded);
                values.put("_size", fileSize);
                // Default orientation, set before putExifValues so that an EXIF orientation can
                // replace it.
                values.put("orientation", 0);
                addBucketValues(fileInfo, values);
                putExifValues(exifMap, values);
            }

            if(PlatformFlags.includeDimensions)
            {
                putDimensions(values);
            }

            // Worst case: this call fails, the loop makes four more calls with a sleep after each,
            // then there is one more sleep and a sixth call, for six calls and five sleeps in
            // total.
            Uri uri = insertOrUpdate(filePath, isVideo, values);
            int maxAttempts = 4;
            int waitInterval = 250;
            int i;

            // Retry only while the media store has not accepted the entry
            for (i = 0; uri == null && i < maxAttempts; i++)
            {
                uri = insertOrUpdate(filePath, isVideo, values);

                if (uri != null)
                {
                    break;
                }

                ThreadUtils.sleepQuietly(waitInterval);
            }

            if (uri == null)
            {
                ThreadUtils.sleepQuietly(waitInterval);

                uri = insertOrUpdate(filePath, isVideo, values);
            }

            // The path goes to the system scanner only after every direct write has failed; the
            // scanner reports back through its own callback.
            if (uri == null)
            {
                systemMediaScan(context, contentUri, filePath, mimeType);
            }
            else
            {
                // Same handling as the scan callback: the row URI is passed on and observers of
                // contentUri are told of the change.
                RectF.SecureMode.addSecureUri(uri);

                context.getContentResolver().notifyChange(contentUri, null);
            }
        }
        catch (Exception e)
        {
            Logger.logError("MediaStoreScanner", "updateMediaStore", "Error updating media store.", e);
        }
    }

    /**
     * Values are stored as decimal strings, so width 1920 becomes "1920".
     */
    private void putDimensions(ContentValues values)
    {
        if (PlatformFlags.dimensionsDisabled)
        {
            return;
        }

        String w = Integer.toString(width);
        String h = Integer.toString(height);

        values.put("width", w);
        values.put("height", h);
    }

    /**
     * Only keys with non-null values are copied. Latitude and longitude are stored as the raw EXIF
     * strings, unparsed, while orientation goes through throws_.ExifValues.parseOrientation.
     */
    private static void putExifValues(HashMap<String, String> exifMap, ContentValues values)
    {
        if(exifMap == null || exifMap.isEmpty())
        {
            return;
        }

        // Orientation
        if(exifMap.get(ExifInterface.TAG_ORIENTATION) != null)
        {
            values.put("orientation", throws_.ExifValues.parseOrientation(exifMap.get(ExifInterface.TAG_ORIENTATION)));
        }

        // GPS coordinates
        if(exifMap.get(ExifInterface.TAG_GPS_LATITUDE) != null)
        {
            values.put("latitude", exifMap.get(ExifInterface.TAG_GPS_LATITUDE));
        }

        if(exifMap.get(ExifInterface.TAG_GPS_LONGITUDE) != null)
        {
            values.put("longitude", exifMap.get(ExifInterface.TAG_GPS_LONGITUDE));
        }
    }

    /**
     * Static so both validateNewMedia and updateMediaStore can call it. The scan is asynchronous,
     * so this method returns before onScanCompleted runs, and its catch covers only starting the
     * scan.
     */
    private static void systemMediaScan(Context context, Uri contentUri, String filePath, String mimeType)
    {
        try
        {
            MediaScannerConnection.scanFile(
                context,
                new String[]{filePath},
                new String[]{mimeType},
                new MediaScannerConnection.OnScanCompletedListener()
                {
                    @Override
                    public void onScanCompleted(String path, Uri uri)
                    {
                        try
                        {
                            // An empty path skips the existence check but still sends the change
                            // notification below.
                            if(!TextUtils.isEmpty(path))
                            {
                                StorageEntry entry = new StorageEntry(context, path);
                                boolean entryExists = entry.exists();

                                // If the file is gone when the scan ends, the entry is removed
                                // through MediaStorage.deleteStorageEntry instead of having its
                                // URI registered.
                                if (!entryExists)
                                {
                                    MediaStorage.deleteStorageEntry(context, entry);
                                }
                                else
                                {
                                    RectF.SecureMode.addSecureUri(uri);
                                }
                            }

                            context.getContentResolver().notifyChange(contentUri, null);
                        }
                        catch (Exception e)
                        {
                            Logger.logError("MediaStoreScanner", "systemMediaScan.scanFile.onScanCompleted", "Failed to notify new media scan completion.", e);
                        }
                    }
                }
            );
        }

        catch (Exception e)
        {
            Logger.logError("MediaStoreScanner", "systemMediaScan", "Unexpected problem performing system media scan.", e);
        }
    }

    /**
     * Public entry point. The direct write runs only when validateNewMedia confirms a regular
     * file; for any other path, the scan started there is all that happens.
     */
    public void execute()
    {
        if(validateNewMedia())
        {
            updateMediaStore();
        }
    }
}
