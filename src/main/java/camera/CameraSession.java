package camera;

import Billing.ConsumerManager;
import LPt6.CameraApiHooks;
import TextUtils.CameraFacing;
import TextUtils.CameraErrorCode;
import aUX.MemoryManager;
import diagnostics.CameraDiagnostics;
import equals.CameraErrorController;
import app.log.Logger;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.elnedor.velrorex.VelrorexApp;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Static holder for the one hardware Camera the app uses. Preview start, preview stop, release and
 * the validity check all take cameraLock, so none of them interleave with another.
 */
public class CameraSession
{
    // ----------------------------------------------------------------------------------------------------------------
    // MEMBERS
    // ----------------------------------------------------------------------------------------------------------------

    private static final HashSet<String> acquiringThreads = new HashSet<String>();
    /**
     * Only ever incremented, on each successful acquire. It is printed in the acquire failure
     * report, as are the thread names recorded in acquiringThreads.
     */
    private static volatile int acquiredCount;

    private static volatile Camera camera;
    private static volatile boolean previewing;
    private static final Object cameraLock = new Object();

    /**
     * Null until first asked. Only a TRUE answer is kept; FALSE is queried again on the next call.
     */
    private static volatile Boolean multipleCamerasCache;
    /**
     * Null until first asked. After that, either answer is kept.
     */
    private static volatile Boolean onlyFrontCache;

    // ----------------------------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    // ----------------------------------------------------------------------------------------------------------------

    /**
     * Check if the device has only Front camera.
     */
    public static boolean isOnlyFrontCamera()
    {
        if( onlyFrontCache == null )
            onlyFrontCache = CameraOpener.isOnlyFrontCamera();

        return onlyFrontCache;
    }

    /**
     * Stops preview and nulls preview callback.
     * Synchronized and Locking.
     */
    public static void stopPreview(final String caller)
    {
        // Callbacks are cleared before the hardware preview stops, so no more frames reach a
        // handler during the stop. If clearing fails, it is logged and the stop still goes ahead.
        synchronized( cameraLock )
        {
            if( camera == null )
                return;

            try
            {
                camera.setPreviewCallbackWithBuffer( null );
                camera.setPreviewCallback( null );
            }
            catch( final Exception exception )
            {
                Logger.logError( "Legacy_CameraApiSystem", "stopPreview", "Unexpected problem nulling preview callback.", exception );
            }

            // The hardware stop runs only when a preview was started here. The flag is cleared
            // even if stopPreview threw, so the session treats the preview as stopped either way.
            if( previewing )
            {
                // Give it some time
                try { Thread.sleep( 100 ); } catch( final Exception ignored ) { }

                try
                {
                    final String msg = "About to stop camera hardware preview instance. Caller: " + caller;

                    getCamera().stopPreview();
                }
                catch( final Exception exception )
                {
                    Logger.logError( "Legacy_CameraApiSystem", "stopPreview", "Unexpected problem stopping preview.", exception );
                }

                previewing = false;

                // Give it some time
                try { Thread.sleep( 75 ); } catch( final Exception ignored ) { }
            }

            // Runs whenever a camera is held, even if no preview was running.
            CameraApiHooks.onPreviewStopped();
        }
    }

    /**
     * Returns null when no camera is held. This read does not take cameraLock.
     */
    public static Camera getCamera()
    {
        return camera;
    }

    /**
     * Throws NullPointerException when no camera is held, so callers check hasInstance first.
     */
    public static void setParameters(final Camera.Parameters param)
    {
        camera.setParameters( param );
    }

    /**
     * Used only for error reports. Returns the placeholder when there is no camera or when reading
     * the parameters throws.
     */
    private static String flattenParameters()
    {
        String flatten = "<FLAT PARAMETERS UNKNOWN>";

        try
        {
            if( camera != null )
                flatten = "\n" + camera.getParameters().flatten() + "\n";
        }
        catch( final Exception ignored ) { }

        return flatten;
    }


    /**
     * Caching only TRUE means a FALSE result is checked again on every call.
     */
    public static boolean hasMultipleCameras()
    {
        if( multipleCamerasCache != Boolean.TRUE ) // Boolean.TRUE means has multiple cameras, we can cache it!
            multipleCamerasCache = CameraOpener.hasMultipleCameras();

        return multipleCamerasCache;
    }

    /**
     * Joins the names, each with a leading space, e.g. " main GLThread". Returns "" when none were
     * recorded. Any exception during iteration is swallowed.
     */
    private static String threadCalls()
    {
        String threads = "";

        try
        {
            if( !acquiringThreads.isEmpty() )
            {
                final Iterator<String> iterator = acquiringThreads.iterator();

                while( iterator.hasNext() )
                {
                    threads += ( " " + iterator.next() );
                }
            }
        }
        catch( final Exception ignored ) { }

        return threads;
    }

    /**
     * Clamps the quality to 75..100, e.g. 60 becomes 75 and 120 becomes 100. An in-range value
     * equal to the current quality is skipped. A clamped value is always written, even if the
     * camera already has it. Without a valid camera nothing happens, and failures are only logged.
     */
    public static void setJpegQuality(int quality)
    {
        try
        {
            // Just in case
            if( !hasInstance() )
                return;

            // Quality is kept between 75 and 100
            if( quality >= 75 && quality <= 100 )
            {
                // No need to apply the change if we are already at the desired quality
                if( getParameters().getJpegQuality() == quality )
                    return;
            }
            else
            {
                // Fix value
                if( quality < 75 )
                    quality = 75;
                else if( quality > 100 )
                    quality = 100;
            }

            final String msg = "Setting JPEG quality at: " + Integer.toString( quality );

            final Camera.Parameters parameters = getParameters();
            parameters.setJpegQuality( quality );
            setParameters( parameters );
        }
        catch( final Exception exception )
        {
            Logger.logError( "Legacy_CameraApiSystem", "setJpegQuality", "Unexpected problem setting camera Jpeg quality.", exception );
        }
    }

    /**
     * Acquires the camera if available for use. If not available then we fail.
     *
     * @return True if a valid camera instance is held, false otherwise.
     */
    public static boolean acquireCamera(final Context context, final CameraFacing cameraFace, final String caller)
    {
        // Records the last completed stage for the failure report. For example, STEP: 4 means
        // openCamera succeeded but getParameters threw.
        int step = 0; // Debug

        // A valid held instance returns true without reopening or counting another acquire.
        if( hasInstance() )
        {
            String msg = "Already have valid camera instance. Ignoring new acquire action. Caller: " + caller; // Debug
            return true; // Success!
        }

        // A non-null camera that failed hasInstance is one whose parameters could not be read.
        // This flag records that such an instance was there before this acquire.
        boolean hadPreviousInstance = camera != null;   // Debug

        try
        {
            MemoryManager.initialize();
            step = 1; // Debug

            // Make sure we do not leave any leftovers
            CameraSession.releaseInstance();
            step = 3; // Debug

            // The camera opened here may have a different face than cameraFace, because openCamera
            // falls back to other cameras.
            camera = CameraOpener.openCamera( cameraFace );
            step = 4; // Debug

            final Camera.Parameters params = camera.getParameters();
            step = 5; // Debug

            // Set preview format to YUV NV21.
            params.setPreviewFormat( ImageFormat.NV21 );
            step = 6; // Debug

            // Apply the parameters.
            setParameters( params );
            step = 7; // Debug

            // Apply the camera settings
            Servicer.applySettings( context );
            step = 8;

            CameraDiagnostics.getInstance().collect();
        }
        catch( final Exception exception )
        {
            // While the application is terminating, failure returns false at once, with no log, no
            // report and no release.
            if( ( ( VelrorexApp ) context.getApplicationContext() ).isTerminating() )
                return false;

            // Build report
            String errorMsg = "CAMERA-INSTANCE: " + Boolean.toString( camera != null ) +
                              "\nPREVIOUS-INSTANCE: " + Boolean.toString( hadPreviousInstance ) +
                              "\nHAS-NEW-INSTANCE: " + Boolean.toString( camera != null );
            errorMsg += "\nREQUESTED-FACE: " + cameraFace.toString();
            errorMsg += "\nACQUIRED-INSTANCES: " + Integer.toString( acquiredCount );
            errorMsg += "\nTHREAD-CALLS: " + CameraSession.threadCalls();
            errorMsg += "\nCALLER: " + caller;
            errorMsg += "\nSTEP: " + Integer.toString( step );

            final String parameters = CameraSession.flattenParameters();
            final String msg = "Failed to acquire hardware Camera instance.\n" + cameraFace.toString() + "." + errorMsg + "\n" + parameters + "\n";

            Logger.logError( "Legacy_CameraApiSystem", "acquireCamera", msg, exception );

            // Do a crash report
            String info = errorMsg;
            info += ( '\n' + ( exception.toString() != null ? exception.toString() : "[???]" ) );
            CameraErrorController.showErrorDetails( context, CameraErrorCode.AQUIRE, "", info );


            // Clean
            CameraSession.releaseCamera();

            // Done, return fail
            return false;
        }

        // The camera is checked again after setup. An instance whose parameters cannot be read now
        // counts as a failure and is reported, not retried.
        if( !hasInstance() )
        {
            // Oops, this should not be happening
            CameraErrorController.showError( context, CameraErrorCode.AQUIRE_NO_INSTANCE );
            CameraSession.releaseCamera();
            return false;
        }

        // Success!
        CameraSession.acquiredCount++; // Debugging purposes
        // Recorded only for failure reports. Each thread name appears once, and an empty name is
        // stored as "<?>".
        CameraSession.acquiringThreads.add( TextUtils.isEmpty( Thread.currentThread().getName() ) ? "<?>" : Thread.currentThread().getName() ); // Debugging purposes

        // Legacy driver errors arrive through the camera's own error callback.
        LPt6.CameraErrorHandler.registerErrorCallback( context );

        // Return
        return true;
    }

    /**
     * Stops the preview and releases the camera object.
     */
    public static void releaseCamera()
    {
        // Does nothing without a camera. Runs in order: unlink the callback, stop the preview,
        // release. A failure in one step is logged and the next step still runs, so
        // releaseInstance is always reached.
        if( camera == null )
            return;

        // Unlink preview callback
        try
        {
            CameraApiHooks.setFrameSink( null );
        }
        catch( final Exception exception )
        {
            Logger.logError( "Legacy_CameraApiSystem", "releaseCamera", "Error releasing camera. setPreviewCallbackWithBuffer()", exception );
        }

        // Release previewing
        try
        {
            stopPreview( "releaseCamera" );
        }
        catch( final Exception exception )
        {
            Logger.logError( "Legacy_CameraApiSystem", "releaseCamera", "Error releasing camera. stopPreview()", exception );
        }

        // Release instance
        releaseInstance();
    }

    /**
     * Needs a held camera. The preview is started and the flag set even if a preview was already
     * running. The 100 ms pause sits between setting the texture and starting.
     */
    public static void startPreviewTexture(final SurfaceTexture texture) throws IOException
    {
        synchronized( cameraLock )
        {
            // Debug
            {
                final String msg = "About to start camera hardware preview instance. Previewing: " + Boolean.toString( previewing );
            }

            // Apply the preview texture.
            CameraApiHooks.setPreviewTexture( texture );

            // Give the camera hardware some time
            try { Thread.sleep( 100 ); } catch( final Exception ignored ) { }

            // Always start the camera preview, either for first time or again after a full stop
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Starts the preview again on the texture or display the camera already has, after stopPreview.
     * Does nothing without a camera or while a preview runs.
     */
    public static void restartPreview()
    {
        synchronized( cameraLock )
        {
            if( camera == null || previewing )
                return;

            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Same as startPreviewTexture, but it uses a SurfaceHolder and has no pause before starting.
     */
    public static void startPreviewDisplay(final SurfaceHolder holder) throws IOException
    {
        synchronized( cameraLock )
        {
            // Debug
            {
                final String msg = "About to start camera hardware preview instance. Previewing: " + Boolean.toString( previewing );
            }

            CameraApiHooks.setPreviewDisplay( holder );

            // Always start the camera preview, either for first time or again after a full stop
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Actually releases the camera object.
     */
    private static void releaseInstance()
    {
        // ConsumerManager.releasePreview runs before cameraLock is taken. The finally block clears the camera and
        // resets Servicer and the camera index even if release throws, so the next acquire starts
        // clean.
        ConsumerManager.releasePreview();

        synchronized( cameraLock )
        {
            try
            {
                if( camera != null )
                    camera.release();
            }
            catch( final Exception exception )
            {
                Logger.logError( "Legacy_CameraApiSystem", "releaseInstance", "Error releasing hardware camera instance.", exception );
            }
            finally
            {
                camera = null;
                Servicer.reset();
                CameraOpener.resetCameraIndex();
            }
        }
    }

    /**
     * Valid means non-null, and getParameters returned non-null without throwing. A failed check
     * is logged but does not clear the stored camera.
     */
    public static boolean hasInstance()
    {
        synchronized( cameraLock )
        {
            if( camera != null )
            {
                Camera.Parameters param = null;

                try
                {
                    param = camera.getParameters();
                }
                catch( final Exception exception )
                {
                    Logger.logError( "Legacy_CameraApiSystem", "hasInstance", "Invalid hardware camera instance.", exception );
                    return false;
                }

                if( param == null )
                    return false;

                return true;
            }
        }

        return false;
    }

    /**
     * Does not take cameraLock, and throws NullPointerException when no camera is held.
     */
    public static Camera.Parameters getParameters()
    {
        return camera.getParameters();
    }

    /**
     * Check if the device reports any camera module.
     */
    public static boolean hasCamera()
    {
        return Camera.getNumberOfCameras() > 0;
    }

    /**
     * The held camera's auto-exposure lock support. False without a valid camera.
     */
    public static boolean isAutoExposureSupported()
    {
        return hasInstance() && getParameters().isAutoExposureLockSupported();
    }

    /**
     * The legacy camera reports its errors through its own error callback, so a reported error
     * needs nothing more here.
     */
    public static void onCameraError(final int errorCode)
    {
    }
}
