package abstract_navigation;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

/** Time from the start of the process to the start of the app's initialization. */
public class LaunchTimer
{
	private static volatile long durationMs;

	public static void setDuration(final Context _context)
	{
		durationMs = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
	}
}
