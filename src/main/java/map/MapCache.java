package map;

import java.util.HashMap;

/** Map entries cached for the camera session, cleared on each reset. */
public class MapCache
{
	private static final HashMap<String, Object> entries = new HashMap<>();

	public static void clear()
	{
		synchronized (entries)
		{
			entries.clear();
		}
	}
}
