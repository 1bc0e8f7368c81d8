package util;

/**
 * The app's wall clock, read where capture names, recording times and GIF frames are stamped.
 */
public final class Clock
{
	private Clock()
	{
	}

	/** Wall-clock time in milliseconds. */
	public static long now()
	{
		return System.currentTimeMillis();
	}
}
