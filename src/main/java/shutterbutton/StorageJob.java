package shutterbutton;

import Import.MediaStoreScanner;
import Import.StorageEntry;

import app.log.Logger;

import util.FileCloser;

import end.ImageOutput;

import geometry.Dimensions;

import glLinkProgram.OutputTarget;

import throws_.MetadataWriter;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.OutputStream;
import java.util.HashMap;

/**
 * Writes media data to a storage entry or an output target and applies metadata when available.
 */

public class StorageJob implements Runnable
{
    private Context appContext = null;
    private StorageEntry entry;
    private OutputTarget target;
    private Dimensions dimensions;
    private HashMap<String, String> metadata;
    private byte[] data;
    /**
     * Key under which JobRegistry tracks this job. Both constructors require it to be greater than
     * 0.
     */
    private final Long timestamp;
    private final boolean writeMetadata;

    /**
     * Creates a storage job for a storage entry.
     *
     * @param context     The application or activity context.
     * @param entry       The storage entry.
     * @param timestamp   The storage timestamp.
     * @param dimensions  The image dimensions.
     * @param metadata    The metadata map to apply.
     * @param writeData   {@code true} to apply the metadata.
     * @param data        The image data to write.
     */
    public StorageJob(Context context, StorageEntry entry, long timestamp, Dimensions dimensions, HashMap<String, String> metadata, boolean writeData, byte[] data)
    {
        if (context == null)
            throw new NullPointerException("Failed to create storage job. Context is null.");
        // The entry must have a non-empty location, which is used to rebuild the entry below.
        if (entry == null || TextUtils.isEmpty(entry.getPath()))
            throw new IllegalArgumentException("Failed to create storage job. Storage entry is empty.");
        if (timestamp <= 0L)
            throw new IllegalArgumentException("Failed to create storage job. Timestamp is invalid.");
        this.timestamp = timestamp;
        // The application context is kept because the job runs on its own thread and can outlive
        // the caller's activity.
        appContext = context.getApplicationContext();
        // A new StorageEntry is built from the location instead of keeping the caller's object.
        this.entry = new StorageEntry(appContext, entry.getPath());
        this.dimensions = dimensions;
        this.metadata = metadata;
        writeMetadata = writeData;
        this.data = data;
    }

    /**
     * Creates a storage job for an output target.
     *
     * @param context    The application or activity context.
     * @param target     The output target.
     * @param timestamp  The storage timestamp.
     * @param dimensions The image dimensions (not used).
     * @param metadata   The metadata map to apply.
     * @param writeData  {@code true} to apply the metadata.
     * @param data       The image data to write.
     */
    public StorageJob(Context context, OutputTarget target, long timestamp, Dimensions dimensions, HashMap<String, String> metadata, boolean writeData, byte[] data)
    {
        if (context == null)
            throw new NullPointerException("Failed to create storage job. Context is null.");
        if (timestamp <= 0L)
            throw new IllegalArgumentException("Failed to create storage job. Timestamp is invalid.");
        this.timestamp = timestamp;
        appContext = context.getApplicationContext();
        // This constructor doesn't store dimensions. It is used only by the stream path, which
        // never reads them.
        this.target = target;
        this.metadata = metadata;
        writeMetadata = writeData;
        this.data = data;
    }

    /**
     * Returns the storage timestamp for this job.
     *
     * @return The storage timestamp.
     */
    public Long getTimestamp()
    {
        return timestamp;
    }

    /**
     * Returns the entry filename for the current job target.
     *
     * @return The filename of the storage entry.
     */
    public String getEntryName()
    {
        return entry.getFileName();
    }

    /**
     * Runs the storage job.
     */
    @Override
    public void run()
    {
        // A target selects the stream path. Otherwise the entry path runs.
        if (target == null)
            runWithEntry();
        else
            runWithStream();
    }

    /**
     * Writes data to the storage entry and applies metadata.
     * Used when no output target is set.
     */
    private void runWithEntry()
    {
        try
        {
            "Starting storage job. Name: ".concat(getEntryName());
            boolean write;
            // Without data nothing is written. The entry still counts as usable if it has write
            // permission, so metadata can be applied and the import still runs.
            if (data != null && data.length > 0)
                write = ImageOutput.writeToUri(appContext, data, entry.getUri());
            else
                write = entry.hasWritePermission();
            if (!write)
            {
                String message = new StringBuilder().append("Unexpected problem running storage job. Storage entry is not valid: ").append(entry.getPath()).toString();
                Logger.logError("StorageJob", "run", message, new IllegalStateException(message));
            }
            else
            {
                if (metadata != null && !metadata.isEmpty() && writeMetadata)
                {
                    if (data != null)
                        metadata = MetadataWriter.filterMetadata(metadata, data);
                    MetadataWriter.applyMetadata(appContext, entry, metadata);
                }
                // Needs dimensions to be non-null. Any exception here is caught and logged below.
                new MediaStoreScanner(appContext, entry, timestamp, dimensions.width, dimensions.height, metadata).execute();
            }
        }
        catch (Throwable th)
        {
            Logger.logError("StorageJob", "run", "Unexpected problem running storage job.", th);
        }
        finally
        {
            // Runs on every outcome, so the registry entry always goes away and awaitJobs can stop
            // waiting.
            clearFields();
            JobRegistry.remove(timestamp);
        }
    }

    /**
     * Executes storage writes for a target stream and applies metadata when available.
     */
    private void runWithStream()
    {
        OutputStream stream = null;
        ParcelFileDescriptor parcel = null;
        try
        {
            // Starts true, so metadata can still be written when there is no data.
            boolean dataWritten = true;
            if (data != null && data.length > 0)
            {
                stream = target.openStream();
                dataWritten = ImageOutput.writeToStream(appContext, data, stream);
                // The data stream is closed before a descriptor is opened on the same target for
                // metadata. It is set to null so the finally block doesn't close it again.
                FileCloser.closeQuietly(stream);
                stream = null;
            }

            if (dataWritten && metadata != null && !metadata.isEmpty() && writeMetadata)
            {
                if (data != null)
                    metadata = MetadataWriter.filterMetadata(metadata, data);
                parcel = target.openDescriptor();
                MetadataWriter.writeMetadata(parcel.getFileDescriptor(), metadata);
                FileCloser.closeQuietly(parcel);
                parcel = null;
            }
            // Also reached when writeToStream returned false. In that case only the metadata step
            // is skipped.
            target.finish(false);
        }
        catch (Throwable th)
        {
            Logger.logError("StorageJob", "run", "Unexpected problem running storage job.", th);
        }
        finally
        {
            // These are non-null only if an exception escaped between an open and its close above.
            FileCloser.closeQuietly(stream);
            FileCloser.closeQuietly(parcel);
            clearFields();
            JobRegistry.remove(getTimestamp());
        }
    }

    /**
     * Releases all references held by this storage job.
     */
    private void clearFields()
    {
        appContext = null;
        entry = null;
        target = null;
        data = null;
        // If filterMetadata did not run, this is the map passed to the constructor, so clearing it
        // empties the caller's map too.
        if (metadata != null)
        {
            metadata.clear();
            metadata = null;
        }
    }
}
