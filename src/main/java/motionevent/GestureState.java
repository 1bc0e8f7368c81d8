package motionevent;

/** Whether a touch gesture is under way; reset ends it. */
public class GestureState
{
	private static volatile boolean inGesture;

	public static void reset()
	{
		inGesture = false;
	}
}
