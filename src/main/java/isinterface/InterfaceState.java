package isinterface;

import java.util.HashMap;

/** Interface values kept during the session, by name; reset clears them. */
public class InterfaceState
{
	private static final HashMap<String, Object> values = new HashMap<>();

	public static void reset()
	{
		synchronized (values)
		{
			values.clear();
		}
	}
}
