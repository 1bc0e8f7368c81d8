package getsuperclass;

import android.content.Context;

/** Whether photo picking is active on the camera screen, and whether a restart is pending for it. */
public class PhotoPickController
{
	private static volatile boolean active;
	private static volatile boolean restartPending;

	public static boolean needsRestart()
	{
		return restartPending;
	}

	public static void setActive(final Context _context, final boolean _active)
	{
		active = _active;
	}

	public static void reset(final Context _context)
	{
		active = false;
		restartPending = false;
	}
}
