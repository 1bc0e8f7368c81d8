/*
 * Copies one storage entry's content to another through the content resolver, reporting progress,
 * skip, completion or failure to a required listener. copyEntry first validates the pair with
 * needsCopy, then streams the bytes in 128 KB chunks. When anything was written, it polls the
 * destination's display path until the file has a nonzero length or the app is terminating. The
 * listener receives percentage markup only for sources over 15,000 KB and an empty string
 * otherwise, then cycling dots while waiting.
 */
package Import;

import android.content.Context;
import android.text.TextUtils;

import GETMODIFIERS.StreamUtils;
import app.log.Logger;
import system.Terminate;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/* Storage entry copy operation. */
public class StorageCopier
{
	/**
	 * waitForFile cycles through these in order, one entry per 250 ms poll, wrapping back to the
	 * first after four.
	 */
	private static final String[] waitDots = new String[] { ".", "..", "...", "...." };


	/**
	 * Listener for copy operation result.
	 */
	public interface CopyListener
	{
		void onProgress(final String progress);
		void onSkipped();
		void onComplete();
		void onFailed();
	}

	/**
	 * Copies entry bytes/content into a destination entry.
	 */
	public static boolean copyEntry(final Context context, final StorageEntry src_entry,
		final StorageEntry dst_entry, final CopyListener listener)
	{
		// When this is false, needsCopy has already reported failure or skip to the listener, so
		// no further callback is made.
		boolean can_copy = needsCopy(src_entry, dst_entry, listener);
		if (can_copy) {
			InputStream source = null;
			OutputStream dest = null;
			try {
				long op_time = System.currentTimeMillis();
				source = context.getContentResolver().openInputStream(src_entry.getUri());
				dest = new BufferedOutputStream(context.getContentResolver().openOutputStream(dst_entry.getUri()));
				// The source length is used only for progress percentages; copying runs until the
				// end of the stream regardless.
				long bytes_copied = copyStream(src_entry.getLength(), source, dest, listener);
				dest.flush();
				StreamUtils.closeInputStream(source);
				StreamUtils.closeStream(dest);
				// The method waits only when bytes were written; a zero-byte result goes straight
				// to completion.
				if (bytes_copied > 0) {
					// we have to wait till file appear on storage
					waitForFile(context, dst_entry, listener);
				}
				op_time = System.currentTimeMillis() - op_time;
				"Copy completed. Operation time: ".concat(Float.toString((float)op_time / 1000.0f));
				listener.onComplete();
				can_copy = true;
			} catch (Exception ex) {
				Logger.logError("StorageEntryCopy", "copy", "Failed storage entry copy operation.", ex);
				// Any exception, including a stream that cannot be opened, reports failure and
				// makes the method return false.
				listener.onFailed();
				can_copy = false;
			} finally {
				StreamUtils.closeInputStream(source);
				StreamUtils.closeStream(dest);
			}
		}
		return can_copy;
	}

	/* check/validate files pair for copy operation */
	private static boolean needsCopy(final StorageEntry src_entry, final StorageEntry dst_entry, final CopyListener listener)
	{
		if (listener == null) {
			throw new IllegalArgumentException("listener is null");
		}
		if (src_entry.isValid() || !src_entry.exists()) {
			listener.onFailed();
			return false;
		}
		if (!dst_entry.canRead() || !dst_entry.exists()) {
			listener.onFailed();
			return false;
		}
		if (src_entry.getFileName().compareToIgnoreCase(dst_entry.getFileName()) == 0) {
			listener.onSkipped();
			return false;
		}
		return true;
	}

	/* Copy IO stream */
	private static long copyStream(final long in_size, final InputStream source,
		final OutputStream dest, final CopyListener listener) throws IOException
	{
		long bytes_copied = 0;
		// 15000 * 1024 is 15,360,000 bytes; smaller sources get one empty progress call and no
		// percentages.
		final boolean show_progress = (in_size > 15000 * 1024); // more than 15 MB
		if (!show_progress)
			listener.onProgress(""); // call with empty string to reset progress bar
		byte[] buf = new byte[128 * 1024];
		int bytes = 0;
		int progress_proc = 0;

		while ((bytes = source.read(buf)) != -1) {
			dest.write(buf, 0, bytes);
			bytes_copied += (long)bytes;

			if (show_progress && (bytes_copied > 0)) {
				// With in_size 20,000,000, the first 131,072-byte chunk gives 0 and the second, at
				// 262,144 bytes, gives 1, so a message is sent only when the whole percent
				// changes.
				int proc = (int)(bytes_copied * 100 / in_size);
				if (progress_proc != proc) {
					progress_proc = proc;
					String msg = "<small>" + Integer.toString(proc) + " %</small>";
					listener.onProgress(msg);
				}
			}
		}
		return bytes_copied;
	}

	/* media content may be saved not in sync,
	 * we have to wait till file appear on device */
	private static void waitForFile(final Context context, final StorageEntry dst_entry, final CopyListener listener)
	{
		try {
			final String posix_path = dst_entry.getDisplayPath();
			final long file_size = dst_entry.getLength();
			// Without a display path or a positive known length, the method returns at once
			// without waiting.
			if (!TextUtils.isEmpty(posix_path) && (file_size > 0)) {
				final File posix_file = new File(posix_path);
				boolean is_ready;
				int x = 0;
				do {
					// The file system is polled directly rather than the content resolver, and any
					// nonzero length counts as ready.
					is_ready = (posix_file.length() != 0);
					if (!is_ready) {
						// file isn't ready yet
						Thread.sleep(250);
						// show dots during wait
						listener.onProgress(waitDots[x++]);
						if (x == waitDots.length) {
							x = 0;
						}
					}
				} while (!is_ready && !Terminate.isTerminating(context));
			}
		} catch (Exception ex) {
			// Errors, including interruption of the sleep, are logged and swallowed, so copyEntry
			// still reports completion.
			Logger.logError("StorageEntryCopy", "syncPosix", "Unexpected problem.", ex);
		}
	}
}
