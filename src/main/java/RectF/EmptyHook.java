package RectF;

import android.content.Context;

/**
 * Hook with an empty implementation.
 */
public class EmptyHook
{
	/**
	 * This method does nothing.
	 * @param context		Not used.
	 */
	public static void noOp(final Context context)
	{
		// Do nothing.
	}
}
