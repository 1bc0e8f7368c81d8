package map;

import android.content.Context;

/** Whether the map controller has been initialized for this process. */
public class MapController
{
	private static volatile boolean initialized;

	public static void initialize(final Context _context)
	{
		initialized = true;
	}
}
