package camera;

import android.content.Context;

/**
 * Applies the stored camera settings to a newly opened camera.
 */
final class Servicer
{
    static void applySettings( final Context context )
    {
        legacy.LegacyParameters.applyAll( context );
    }

    /**
     * Nothing is kept per camera here, so a released camera leaves nothing to reset.
     */
    static void reset()
    {
    }
}
