package COm1;

import android.content.Context;

import ntv.Registry;
import types.Facing;
import types.Iso;

/**
 * Default implementation of the registry.
 */
public class DefaultRegistry implements Registry {

    /**
     * Setters ignore their arguments; queries always report disabled, not attached, and ISO_AUTO
     * as the default.
     */
    @Override
    public void setFacing(final Facing current) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }


    @Override
    public void setIso(final Iso iso, final Facing current) {

    }

    @Override
    public Iso getDefaultIso(final Context context) {
        return Iso.ISO_AUTO;
    }

    @Override
    public boolean isAttached(final Iso iso) {
        return false;
    }
}
