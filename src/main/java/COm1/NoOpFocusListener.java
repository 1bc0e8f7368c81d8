package COm1;

import ntv.FocusListener;
import TextUtils.CameraFacing;

/**
 * Focus listener that does nothing.
 */
public class NoOpFocusListener implements FocusListener {
    /**
     * Ignores every change, whether or not the user triggered it.
     */
    @Override
    public void onChanged(final CameraFacing current, final boolean isUserFocus) {

    }
}
