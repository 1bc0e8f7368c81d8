/*
 * Ease-out curve 1 + (t - 1)^5; for example, t = 0.5 gives 0.96875.
 */
package System;

import android.view.animation.Interpolator;

public class QuintOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float v = (input - 1);
        return (1 + v * v * v * v * v);
    }
}
