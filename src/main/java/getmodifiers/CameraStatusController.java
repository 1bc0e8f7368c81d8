package getmodifiers;

import android.content.Context;

/** The camera's status on the camera screen: initialized, and idle (no capture under way). */
public class CameraStatusController
{
	private static volatile boolean initialized;
	private static volatile boolean idle;

	public static void initialize(final Context _context)
	{
		initialized = true;
	}

	/** Clears the idle status; with _all set, the initialized status too. */
	public static void clear(final Context _context, final boolean _all)
	{
		idle = false;
		if (_all)
		{
			initialized = false;
		}
	}

	public static void setCameraIdle(final Context _context)
	{
		idle = true;
	}
}
