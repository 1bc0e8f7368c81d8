package StringBuilder;

import android.content.Context;
import android.content.res.Resources;

/** The resources texts are read from, loaded from the app context. */
public class TextResources
{
	private static volatile Resources resources;

	public static void load(final Context _context)
	{
		resources = _context.getApplicationContext().getResources();
	}
}
