package Unlock;

import java.util.HashMap;

/** Unlock results cached during the session, by key; clear empties it. */
public class UnlockCache
{
	private static final HashMap<String, Boolean> entries = new HashMap<>();

	public static void clear()
	{
		synchronized (entries)
		{
			entries.clear();
		}
	}
}
