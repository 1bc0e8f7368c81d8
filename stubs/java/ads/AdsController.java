package ads;

import android.content.Context;

/**
 * Stand-in for the ad service, which this repo does not hold. There are no ads in this build:
 * nothing is ever shown, so there is nothing to hide.
 */
public final class AdsController {

    /** Hides any ad shown over the camera screen; with no ads there is nothing to do. */
    public static void hide(Context context) {
    }
}
