package animation;

import Velrorex.UIController;
import Velrorex.ViewId;

import System.AnimationHelper;

import android.content.Context;

/**
 * Animation state of the shoot button at the start of a capture.
 */
public final class AnimationState {

    /**
     * Puts the shoot button back to its start state: any running animation is cleared.
     */
    public static void start(final Context context) {
        AnimationHelper.clearAnimation(UIController.findView(context, ViewId.SHOOT));
    }
}
