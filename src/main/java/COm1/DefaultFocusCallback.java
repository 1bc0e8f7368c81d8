package COm1;

import ntv.Readiness;

/**
 * The default focus callback is just a no-op with no preparation necessary and ready set to true.
 */
public class DefaultFocusCallback implements Readiness {
    /**
     * Always ready, so callers never need to wait or prepare.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void prepare() {

    }
}
