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
        // The camera's own shutter sound is turned off, on every camera and where the SDK has the
        // call; the app plays its own instead.
        managers.ShutterManager.getInstance().finish();
    }

    /**
     * Nothing is kept per camera here, so a released camera leaves nothing to reset.
     */
    static void reset()
    {
    }
}
