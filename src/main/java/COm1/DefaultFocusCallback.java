package COm1;

import ntv.Waitable;

/**
 * The default focus callback is just a no-op with no preparation necessary and ready set to true.
 */
public class DefaultFocusCallback implements Waitable {
    /**
     * Always ready, so callers never need to wait or prepare.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void finish() {

    }
}
