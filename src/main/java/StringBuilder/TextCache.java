package StringBuilder;

import android.content.Context;

import java.util.HashMap;

/** Texts already resolved for the camera screen, keyed by resource id. */
public class TextCache
{
	private static final HashMap<Integer, String> texts = new HashMap<>();

	public static void reset(final Context _context)
	{
		synchronized (texts)
		{
			texts.clear();
		}
	}
}
