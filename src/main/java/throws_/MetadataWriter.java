package throws_;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import Import.StorageEntry;

import util.FileCloser;

/**
 * Writes the EXIF values of a capture (from MetadataBuilder) into the stored image.
 */
public final class MetadataWriter
{
	private MetadataWriter()
	{
	}

	/**
	 * The values whose tags the encoded image does not carry yet, so the image's own values stay.
	 */
	public static HashMap<String, String> filterMetadata(final HashMap<String, String> metadata, final byte[] data) throws IOException
	{
		final ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data));
		final HashMap<String, String> values = new HashMap<>();
		for (final Map.Entry<String, String> value : metadata.entrySet())
		{
			if (exif.getAttribute(value.getKey()) == null)
				values.put(value.getKey(), value.getValue());
		}
		return values;
	}

	/**
	 * Writes the values into the entry's file, opened for reading and writing.
	 */
	public static void applyMetadata(final Context context, final StorageEntry entry, final HashMap<String, String> metadata) throws IOException
	{
		final ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(entry.getUri(), "rw");
		try
		{
			writeMetadata(descriptor.getFileDescriptor(), metadata);
		}
		finally
		{
			FileCloser.closeQuietly(descriptor);
		}
	}

	/**
	 * Writes the values into the image behind a seekable descriptor opened for reading and writing.
	 */
	public static void writeMetadata(final FileDescriptor descriptor, final HashMap<String, String> metadata) throws IOException
	{
		final ExifInterface exif = new ExifInterface(descriptor);
		for (final Map.Entry<String, String> value : metadata.entrySet())
			exif.setAttribute(value.getKey(), value.getValue());
		exif.saveAttributes();
	}
}
