package ibinder;

import android.content.Context;

/** Whether the camera screen is connected to the app's services. */
public class ServiceConnector
{
	private static volatile boolean connected;

	public static void connect(final Context _context)
	{
		connected = true;
	}

	public static void disconnect(final Context _context)
	{
		connected = false;
	}
}
