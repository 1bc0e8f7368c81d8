package textures;

import java.util.HashMap;

/** GL texture ids by name; reset forgets them when the GL context goes. */
public class TextureCache
{
	private static final HashMap<String, Integer> textures = new HashMap<>();

	public static void reset()
	{
		synchronized (textures)
		{
			textures.clear();
		}
	}
}
