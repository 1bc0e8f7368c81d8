package motionevent;

/** Whether touch handling on the camera screen is enabled. */
public class TouchHandler
{
	public static volatile boolean enabled;
}
