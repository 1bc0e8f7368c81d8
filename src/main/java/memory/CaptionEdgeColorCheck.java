/*
 * Asks the caption style whether it sets an edge color and returns that answer.
 */
package memory;

import android.view.accessibility.CaptioningManager.CaptionStyle;

public final class CaptionEdgeColorCheck {
    public static boolean hasEdgeColor(CaptionStyle captionStyle) {
        return captionStyle.hasEdgeColor();
    }
}
