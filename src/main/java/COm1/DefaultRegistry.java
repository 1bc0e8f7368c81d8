package COm1;

import android.content.Context;

import ntv.Registry;
import TextUtils.CameraFacing;
import TextUtils.Iso;

/**
 * Default implementation of the registry.
 */
public class DefaultRegistry implements Registry {

    /**
     * Setters ignore their arguments; queries always report disabled, not attached, and ISO_AUTO
     * as the default.
     */
    @Override
    public void unregister(final CameraFacing current) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }


    @Override
    public void register(final Iso iso, final CameraFacing current) {

    }

    @Override
    public Iso create(final Context context) {
        return Iso.ISO_AUTO;
    }

    @Override
    public boolean isAttached(final Iso iso) {
        return false;
    }
}
