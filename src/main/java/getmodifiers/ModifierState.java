package getmodifiers;

import java.util.HashMap;

/** Capture modifiers set during the session, by name; reset clears them. */
public class ModifierState
{
	private static final HashMap<String, Object> modifiers = new HashMap<>();

	public static void reset()
	{
		synchronized (modifiers)
		{
			modifiers.clear();
		}
	}
}
