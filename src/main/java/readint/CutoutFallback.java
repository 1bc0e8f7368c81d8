package readint;

import android.view.WindowInsets;

public final class CutoutFallback
{
	/**
	 * Before API level 30 there are no cutout insets that ignore visibility, so the top system
	 * window inset (the status bar area that holds a cutout) stands for the cutout height; it is 0
	 * while the status bar is hidden.
	 */
	public static int getLegacyCutoutHeight(WindowInsets windowInsets) {
		return windowInsets.getSystemWindowInsetTop();
	}
}
