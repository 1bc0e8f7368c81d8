package getScrollY;

/** The scroll offset tracked during the session; reset returns it to zero. */
public class ScrollTracker
{
	private static volatile int offset;

	public static void reset()
	{
		offset = 0;
	}
}
