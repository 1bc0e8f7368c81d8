/*
 * Visibility listener whose onChanged ignores both the facing and the user-focus flag.
 */
package COm1;

import ntv.VisibilityListener;
import TextUtils.CameraFacing;

/**
 * Focus listener that does nothing.
 */
public class NoOpFocusListener implements VisibilityListener {
    @Override
    public void onChanged(final CameraFacing current, final boolean isUserFocus) {

    }
}
