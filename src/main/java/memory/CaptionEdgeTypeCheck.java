/*
 * Asks the caption style whether it sets an edge type and returns that answer.
 */
package memory;

import android.view.accessibility.CaptioningManager.CaptionStyle;

public final class CaptionEdgeTypeCheck {
    public static boolean hasEdgeType(CaptionStyle captionStyle) {
        return captionStyle.hasEdgeType();
    }
}
