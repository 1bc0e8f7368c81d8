/*
 * Resolves the app's folder under the public DCIM directory and prepares it on Android versions
 * before Q. From Q on, getOutputUri returns null and the path lookup throws. getOutputUri takes
 * the cached public path, creates the app-named subfolder if needed and checks it before returning
 * a file URI.
 */
package License;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;


import IsfinaL.StringUtils;

import java.io.File;
import java.io.IOException;

import localObject1.AppInfo;

import android.content.Context;

/**
 * Media storage container.
 */
public final class MediaStorage {

	private static final String dcimDirectory = Environment.DIRECTORY_DCIM;
	private static final String appName = AppInfo.getAppName();

	/**
	 * Set by the first getPublicDirectory call and reused for every later media type, since
	 * getDirectoryName returns DCIM for all of them.
	 */
	private static String cachedPath;

	private static String getPublicDirectory(final int mediaType) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			throw new UnsupportedOperationException("Environment paths are not supported in Android Q.");
		String path = cachedPath;
		if (StringUtils.isEmpty(path)) {
			final File directory = Environment.getExternalStoragePublicDirectory(getDirectoryName(mediaType));
			path = ensureTrailingSeparator(directory.getPath());
			cachedPath = path;
		}
		return path;
	}

	private static String getDirectoryName(final int mediaType) {
		return dcimDirectory;
	}

	/**
	 * Ensures the path string ends with a separator.
	 *
	 * @param path the given path.
	 */
	public static String ensureTrailingSeparator(final String path) {
		// For example "/sdcard/DCIM" becomes "/sdcard/DCIM/", while a path already ending in the
		// separator comes back unchanged.
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	/**
	 * Return the given media type relevant directory name.
	 *
	 * @param mediaType the media type.
	 */
	public static String getAppDirectory(final int mediaType) {
		// Gives a relative path, DCIM, a separator, then the app name; mediaType has no effect.
		return getDirectoryName(mediaType).concat(File.separator).concat(MediaStorage.appName);
	}

	/**
	 * Return the given media type relevant output directory URI.
	 *
	 * @param context the context.
	 */
	public static Uri getOutputUri(final Context context, final int mediaType) throws IOException {
		// Returns before getPublicDirectory, which would throw on these versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			return null;
		final String path = getPublicDirectory(mediaType);
		final File directory = new File(path, appName);
		// A failed mkdirs only matters when the folder is still missing; an existing entry must
		// then also be a directory that can be read and written.
		if (!directory.exists() && !directory.mkdirs())
			throw new IOException("Failed to create the output media location.");
		if (!directory.isDirectory())
			throw new IOException("Output media location is not a directory: " + Uri.fromFile(directory).toString());
		if (!directory.canRead() || !directory.canWrite())
			throw new IOException("Output media location is not accessible.");
		return Uri.fromFile(directory);
	}

}
