package util;

import java.io.Closeable;

/**
 * Closes streams and file descriptors of saved media; a null is skipped and a failure to close is
 * dropped, since the data has been written or given up by then.
 */
public final class FileCloser
{
	private FileCloser()
	{
	}

	public static void close(final Closeable closeable)
	{
		closeQuietly(closeable);
	}

	public static void closeQuietly(final Closeable closeable)
	{
		try
		{
			if (null != closeable)
			{
				closeable.close();
			}
		}
		catch (Exception ignore)
		{
		}
	}
}
