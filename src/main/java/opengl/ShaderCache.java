package opengl;

import java.util.HashMap;

/** Compiled shader program ids by shader name; clear forgets them when the GL context goes. */
public class ShaderCache
{
	private static final HashMap<String, Integer> programs = new HashMap<>();

	public static void clear()
	{
		synchronized (programs)
		{
			programs.clear();
		}
	}
}
