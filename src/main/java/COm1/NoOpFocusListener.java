package COm1;

import ntv.FocusListener;
import types.Facing;

/**
 * Focus listener that does nothing.
 */
public class NoOpFocusListener implements FocusListener {
    /**
     * Ignores every change, whether or not the user triggered it.
     */
    @Override
    public void onChanged(final Facing current, final boolean isUserFocus) {

    }
}
