package overlay;

import android.content.Context;

/** Whether the overlay views have been created for the camera screen. */
public class OverlayViews
{
	private static volatile boolean created;

	public static void create(final Context _context)
	{
		created = true;
	}
}
