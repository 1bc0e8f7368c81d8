package tracking;

import android.content.Context;
import android.os.SystemClock;

/** The time of the tracking session's last update; reset starts a new session. */
public class TrackingSession
{
	private static volatile long lastUpdateMs;

	public static void reset()
	{
		lastUpdateMs = 0L;
	}

	public static void update(final Context _context)
	{
		lastUpdateMs = SystemClock.elapsedRealtime();
	}
}
