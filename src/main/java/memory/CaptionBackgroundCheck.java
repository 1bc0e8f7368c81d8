/*
 * Asks the caption style whether it sets its own background color and returns that answer.
 */
package memory;

import android.view.accessibility.CaptioningManager.CaptionStyle;

public final class CaptionBackgroundCheck {
    public static boolean hasBackgroundColor(CaptionStyle captionStyle) {
        return captionStyle.hasBackgroundColor();
    }
}
