/*
 * Registry with no manual ISO: each support check returns false, getIso always gives ISO_AUTO, and
 * initIso and setIso do nothing.
 */
package COm1;

import android.content.Context;

import ntv.Registry;
import TextUtils.CameraFacing;
import TextUtils.Iso;

/**
 * Default implementation of the registry.
 */
public class DefaultRegistry implements Registry {

    @Override
    public void initIso(final CameraFacing current) {

    }

    @Override
    public boolean supportsManualIso() {
        return false;
    }


    @Override
    public void setIso(final Iso iso, final CameraFacing current) {

    }

    @Override
    public Iso getIso(final Context context) {
        return Iso.ISO_AUTO;
    }

    @Override
    public boolean supportsIso(final Iso iso) {
        return false;
    }
}
