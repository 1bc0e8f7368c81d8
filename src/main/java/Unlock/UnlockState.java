package Unlock;

/** Whether the camera screen's controls were unlocked in this session; reset locks them again. */
public class UnlockState
{
	private static volatile boolean unlocked;

	public static void reset()
	{
		unlocked = false;
	}
}
