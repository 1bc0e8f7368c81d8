package readint;

import android.view.DisplayCutout;
import android.view.WindowInsets;

public final class CutoutReader
{
	/**
	 * Returns the display cutout the insets carry, or null when there is none. Needs API level 28.
	 */
	public static DisplayCutout getDisplayCutout(WindowInsets windowInsets) {
		return windowInsets.getDisplayCutout();
	}
}
