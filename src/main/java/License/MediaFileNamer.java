package License;

import GETMODIFIERS.FileNameFormat;

import config.SettingsPrefs;

import IsfinaL.StringUtils;

import android.content.Context;
import android.net.Uri;

import media.MediaTypes;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import paramView3.BoundedSet;

import Import.StorageEntry;

/**
 * A media file namer.
 */
public final class MediaFileNamer {

	/**
	 * Uniqueness is only checked against the last 100 names created in this process, not against
	 * files on disk.
	 */
	private static final BoundedSet<String> recentNames = new BoundedSet<>(100);

	/**
	 * Timestamp formatter using the device time zone.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);

	static {
		formatter.setTimeZone(Calendar.getInstance().getTimeZone());
	}

	/**
	 * Create the file name from the given parameters.
	 *
	 * @param context the content context.
	 * @param timestamp the timestamp.
	 * @param prefix the name prefix.
	 * @param ensureUnique it is required that the name will be unique.
	 * @return the file name.
	 */
	public static String createFileName(final Context context, final long timestamp, final String prefix, final boolean ensureUnique) {
		final FileNameFormat pattern = SettingsPrefs.getFilenameFormat(context);
		String timestampPattern;
		// A new formatter per call, using the pattern loaded from the naming settings.
		final SimpleDateFormat f = new SimpleDateFormat(pattern.pattern, Locale.ENGLISH);
		timestampPattern = f.format(new Date(timestamp));
		if (ensureUnique) {
			int counter = 0;
			String name = timestampPattern;
			// Suffixes count up from the base: T, then T_1, then T_2. A new suffix is never
			// appended to an earlier one.
			while (recentNames.contains(name)) {
				counter++;
				name = timestampPattern.concat("_").concat(String.valueOf(counter));
			}
			timestampPattern = name;
		}
		// Recorded even when uniqueness was not requested, so later unique requests avoid it. The
		// prefix is not part of the recorded name.
		recentNames.add(timestampPattern);
		return prefix + timestampPattern;
	}

	/**
	 * Create a media file entry in the given directory.
	 */
	public static StorageEntry createMediaEntry(final Context context, final Uri dirUri, final String name, final MediaTypes.MediaType options) throws IOException {
		try {
			// Blank names are rejected; this and every other failure reach the caller as
			// IOException.
			if (StringUtils.isBlank(name))
				throw new IllegalArgumentException("Title is empty.");
			// The type's extension is appended after a dot.
			final String fileName = name + '.' + options.extension;
			final StorageEntry directory = new StorageEntry(context, dirUri.toString());
			final StorageEntry entry = directory.createChildFile(fileName, options.mimeType, false);
			if (entry == null)
				throw new IOException("Failed to create the media entry: " + fileName);
			return entry;
		} catch (Exception outputError) {
			throw new IOException(outputError);
		}
	}

}
