package ReadInt;

import android.content.Context;

/** Whether input reading has been initialized for this process. */
public class InputReader
{
	private static volatile boolean initialized;

	public static void initialize(final Context _context)
	{
		initialized = true;
	}
}
