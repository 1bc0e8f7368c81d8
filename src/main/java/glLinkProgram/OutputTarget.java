package glLinkProgram;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import base.AppContextHolder;

import localObject1.AppInfo;

import media.MediaTypes;

/**
 * A JPEG (or, through the typed constructor, GIF or MP4) entry in a MediaStore collection (Android
 * Q and above), in Pictures/<AppName> or Movies/<AppName>. It stays pending, hidden from other apps, until finish.
 */
public final class OutputTarget
{
	private final ContentResolver resolver;
	private final Uri uri;
	private volatile boolean finished;

	/**
	 * Inserts the pending entry.
	 *
	 * @param context   the application context holder.
	 * @param volume    the MediaStore volume, e.g. MediaStore.VOLUME_EXTERNAL.
	 * @param name      the file name, without extension.
	 * @param timestamp the capture time in milliseconds.
	 * @throws IOException when MediaStore refuses the entry.
	 */
	public OutputTarget(final AppContextHolder context, final String volume, final String name, final long timestamp) throws IOException
	{
		this(context, volume, MediaTypes.JPEG, name, timestamp);
	}

	/**
	 * Inserts a pending entry of the given format: videos go to the video collection in
	 * Movies/<AppName>, other formats to the image collection in Pictures/<AppName>.
	 */
	public OutputTarget(final AppContextHolder context, final String volume, final MediaTypes.MediaType type, final String name, final long timestamp) throws IOException
	{
		resolver = context.appContext.getContentResolver();
		final boolean video = MediaTypes.isVideo(type);
		final ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name + '.' + type.extension);
		values.put(MediaStore.MediaColumns.MIME_TYPE, type.mimeType);
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, (video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES) + File.separator + AppInfo.getAppName());
		values.put(MediaStore.MediaColumns.DATE_TAKEN, timestamp);
		values.put(MediaStore.MediaColumns.IS_PENDING, 1);
		uri = resolver.insert(video ? MediaStore.Video.Media.getContentUri(volume) : MediaStore.Images.Media.getContentUri(volume), values);
		if (uri == null)
			throw new IOException("Failed to create the MediaStore entry: " + name);
	}

	public Uri getUri()
	{
		return uri;
	}

	public OutputStream openStream() throws FileNotFoundException
	{
		return resolver.openOutputStream(uri);
	}

	public ParcelFileDescriptor openDescriptor() throws FileNotFoundException
	{
		return resolver.openFileDescriptor(uri, "rw");
	}

	/**
	 * True once finish has run, whether the entry was published or deleted.
	 */
	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * Publishes the entry, or deletes it when discard is true.
	 */
	public void finish(final boolean discard)
	{
		finished = true;
		if (discard)
		{
			resolver.delete(uri, null, null);
			return;
		}
		final ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.IS_PENDING, 0);
		resolver.update(uri, values, null, null);
	}
}
