package map;

/**
 * Whether the map panel is showing. This program holds no map view, so nothing opens the panel
 * and the Back key never finds it showing.
 */
public class MapPanel
{
	private static volatile boolean visible;

	public static boolean isVisible()
	{
		return visible;
	}
}
