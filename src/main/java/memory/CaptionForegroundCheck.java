/*
 * Asks the caption style whether it sets a foreground color and returns that answer.
 */
package memory;

import android.view.accessibility.CaptioningManager.CaptionStyle;

public final class CaptionForegroundCheck {
    public static boolean hasForegroundColor(CaptionStyle captionStyle) {
        return captionStyle.hasForegroundColor();
    }
}
