package Iterator;

import android.content.Context;

/** Whether the media index has been initialized for this process. */
public class MediaIndex
{
	private static volatile boolean initialized;

	public static void initialize(final Context _context)
	{
		initialized = true;
	}
}
