package RectF;

import android.content.Context;

/**
 * Cancels the work that is waiting to run on the camera screen.
 */
public class PendingTasks
{
	/**
	 * Stops the shutter timer and any shot that is still waiting to be taken.
	 * @param context		The camera screen context.
	 */
	public static void cancel(final Context context)
	{
		animate.TimerController.cancel(context);
		getScrollY.CaptureController.cancelShoot(context);
	}
}
