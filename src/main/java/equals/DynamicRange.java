package equals;

import android.content.Context;

/** Whether the dynamic-range handling of the camera is created and prepared for the session. */
public class DynamicRange
{
	private static volatile boolean created;
	private static volatile boolean prepared;

	public static void create(final Context _context)
	{
		created = true;
	}

	public static void prepare(final Context _context)
	{
		prepared = created;
	}

	public static void release()
	{
		prepared = false;
	}
}
