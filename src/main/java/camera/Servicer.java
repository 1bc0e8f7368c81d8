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
        // Where the camera's own shutter sound can be turned off, the app plays its own instead.
        managers.ShutterManager.getInstance().finish();
    }

    /**
     * Nothing is kept per camera here, so a released camera leaves nothing to reset.
     */
    static void reset()
    {
    }
}
