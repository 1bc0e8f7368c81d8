/*
 * Returns the window insets of the given types, counting bars even while hidden.
 */
package Focus;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class InsetsHelper 
{
	public static Insets getVisibilityIgnoredInsets(WindowInsets windowInsets, int typeMask) {
		return windowInsets.getInsetsIgnoringVisibility(typeMask);
	}
}
