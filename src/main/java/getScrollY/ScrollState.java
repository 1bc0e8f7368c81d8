package getScrollY;

import android.content.Context;

/** Whether scrolling is active on the camera screen. */
public class ScrollState
{
	private static volatile boolean active;

	public static void setActive(final Context _context, final boolean _active)
	{
		active = _active;
	}

	/** Activates scrolling again for the new session. */
	public static void reload(final Context _context)
	{
		active = true;
	}

	public static void clear(final Context _context)
	{
		active = false;
	}
}
