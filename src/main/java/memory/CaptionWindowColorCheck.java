/*
 * Asks the caption style whether it sets a window color and returns that answer.
 */
package memory;

import android.view.accessibility.CaptioningManager.CaptionStyle;

public final class CaptionWindowColorCheck {
    public static boolean hasWindowColor(CaptionStyle captionStyle) {
        return captionStyle.hasWindowColor();
    }
}
