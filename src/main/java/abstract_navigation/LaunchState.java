package abstract_navigation;

/** Whether the current launch has finished; reset marks a new launch as under way. */
public class LaunchState
{
	private static volatile boolean launched;

	public static void reset()
	{
		launched = false;
	}
}
