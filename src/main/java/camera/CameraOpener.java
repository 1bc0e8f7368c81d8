/*
 * Opens a legacy android.hardware.Camera for a requested facing and keeps two shared static
 * values: the index of the camera last tried and a sorted text dump of the opened camera's default
 * parameters. openCamera walks the device's cameras by index and opens the first one whose facing
 * matches, or the only one. After a failure it switches to the opposite facing. If the walk
 * returns nothing, it falls back to Camera.open() and then index 0. Both the walk and the fallback
 * end in cacheDefaultParameters, whose text other code reads through getCachedParameters.
 * isOnlyFrontCamera and hasMultipleCameras only query camera counts and facings and open nothing.
 */
package camera;

import TextUtils.CameraFacing;
import app.log.Logger;

import android.hardware.Camera;
import android.text.TextUtils;

import java.util.Arrays;

public class CameraOpener
{
    /**
     * Kept as a string and written before each open attempt, so after a failed walk it holds the
     * last index tried until the fallback sets it to "0".
     */
    private volatile static String cameraIndex = "0";
    private volatile static String cachedParameters = "";

    static void resetCameraIndex()
    {
        cameraIndex = "0";
    }

    static Camera openCamera(final CameraFacing cameraFace)
    {
        {
            final String msg = "Getting hardware camera instance. Requested Face: " + cameraFace.toString();
        }

        Camera camera = null;

        {
            // If any failure, set facing appropriate value and check again when error.
            int facing;
            final int totalCameras = Camera.getNumberOfCameras();

            // With a count of zero or less the walk is skipped and control goes straight to the
            // fallback opens.
            if( totalCameras <= 0 )
            {
                final String msg2 = "Device reported no physical camera modules. Requested Face: " + cameraFace.toString() + " Total Device Cameras: " + Integer.toString( totalCameras );
            }
            else
            {
                final String msg2 = "About to iterate cameras. Total: " + Integer.toString( totalCameras );

                if( cameraFace == CameraFacing.REAR )
                    facing = Camera.CameraInfo.CAMERA_FACING_BACK;
                else
                    facing = Camera.CameraInfo.CAMERA_FACING_FRONT;

                // Try to use the requested camera face with appropriate camera info.
                final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

                // Example: a REAR request with camera 0 back and camera 1 front; if opening 0
                // throws, facing flips to FRONT and index 1 is opened next. Once flipped, facing
                // stays reversed for the rest of the loop.
                for( int c = 0; c < totalCameras; c++ )
                {
                    try
                    {
                        Camera.getCameraInfo( c, cameraInfo );

                        // With a single camera its facing is ignored, so a front-only device still
                        // answers a REAR request.
                        if( cameraInfo.facing == facing || totalCameras == 1 )
                        {
                            {
                                final String msg3 = "About to open hardware camera instance. Face: " + cameraFace.toString();
                            }

                            // Recorded before opening, so the index stays set even when the open
                            // throws.
                            cameraIndex = Integer.toString( c );
                            camera = Camera.open( c );

                            if( camera != null )
                            {
                                // Cache flat string parameters.
                                CameraOpener.cacheDefaultParameters( cameraFace, camera );
                                return camera;
                            }

                            // Turning a null result into an exception sends it through the same
                            // logging and facing flip as a failed open.
                            throw new Exception( "<Obtained NULL camera instance>" );
                        }
                    }
                    catch( final Exception exception )
                    {
                        String endMsg = "Failed to get requested " + cameraFace.toString() + " camera. Retrying different face. Camera Index: " + Integer.toString( c ) + ". Total Cameras: " + Integer.toString( totalCameras );

                        Logger.logError( "Legacy_CameraApiInstance", "getCamera", endMsg, exception );

                        // Set reverse face for reverse try ascending order.
                        facing = ( cameraFace == CameraFacing.REAR ) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                    }
                }

                // Failed to get by camera info, now try without index.
                final String endMsg = "Failed to get " + cameraFace.toString() + " camera by index iteration. Trying without index.";
            }
        }

        // Fall back to the default camera
        {
            cameraIndex = "0";
            // Camera.open() without an argument returns null when the device has no back camera;
            // the index-0 try then covers front-only devices.
            camera = Camera.open();

            // Try by index 0.
            if( camera == null )
            {
                final String msg3 = "Failed to get camera " + cameraFace.toString() + " by camera.open(). Trying by 0 index.";

                camera = Camera.open( 0 );
            }

            // Cache flat string parameters.
            CameraOpener.cacheDefaultParameters( cameraFace, camera );
            // The camera may still be null here; cacheDefaultParameters records that case as a
            // marker rather than failing.
            return camera;
        }
    }

    /**
     * Check if the device has only Front camera.
     */
    static boolean isOnlyFrontCamera()
    {
        // Get the information about the cameras
        final Camera.CameraInfo info = new Camera.CameraInfo();

        // Check how many cameras are there
        final int numberOfCameras = Camera.getNumberOfCameras();

        {
            final String msg = "Total cameras to check: " + Integer.toString( numberOfCameras );
        }

        // Look for a front camera
        boolean hasFront = false;

        for( int c = 0; c < numberOfCameras && !hasFront; ++c )
        {
            Camera.getCameraInfo(c, info);

            if( info.facing == Camera.CameraInfo.CAMERA_FACING_BACK )
            {
                final String msg = "Detected REAR camera. Index: " + Integer.toString( c );
            }
            else if( info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT )
            {
                final String msg = "Detected FRONT camera. Index: " + Integer.toString( c );

                hasFront = true;
            }
        }

        final boolean callback = hasFront && numberOfCameras == 1;

        {
            final String msg = "Operation completed. Only Front Camera: " + Boolean.toString( callback );
        }

        return callback;
    }

    public static String getCachedParameters()
    {
        return cachedParameters;
    }

    private static void cacheDefaultParameters(final CameraFacing cameraFace, final Camera camera)
    {
        try
        {
            // Each branch writes a marker naming the facing and the reason no list was built, so
            // the cache never stays stale from an earlier camera.
            if( camera == null )
                cachedParameters = "<CAMERA PARAMETERS - DEFAULT - " + cameraFace.toString() + ": CAMERA IS NULL>";
            else if( camera.getParameters() == null )
                cachedParameters = "<CAMERA PARAMETERS - DEFAULT - " + cameraFace.toString() + ": PARAMETERS IS NULL>";
            else if( TextUtils.isEmpty( camera.getParameters().flatten() ) )
                cachedParameters = "<CAMERA PARAMETERS - DEFAULT - " + cameraFace.toString() + ": FLATTEN IS EMPTY>";
            else
            {
                cachedParameters = "<CAMERA PARAMETERS - DEFAULT - " + cameraFace.toString() + ": START>";

                // Sort parameters as its own typical way
                final String[] flatParamsArray = camera.getParameters().flatten().replace( "=", " = " ).split( ";" );
                Arrays.sort( flatParamsArray );

                // Arrays.toString gives "[a = 1, b = 2]"; swapping ", " for newlines and dropping
                // brackets leaves one entry per line between the START and END markers.
                cachedParameters += ( '\n' + Arrays.toString( flatParamsArray ).replace( ", ", "\n" ).replace( "[", "" ).replace( "]", "" ) + '\n' );
                cachedParameters += "<CAMERA PARAMETERS - DEFAULT - " + cameraFace.toString() + ": END>";
            }
        }
        catch( final Exception exception )
        {
            // Any failure, including one from getParameters or flatten, replaces a partly built
            // string with the ERROR marker.
            cachedParameters = "<CAMERA PARAMETERS - DEFAULT - " + cameraFace.toString() + ": ERROR>";
            Logger.logError( "Legacy_CameraApiInstance", "cacheDefaultFlattenParameters", "Unexpected problem caching default flatten parameters.", exception );
        }
    }

    static boolean hasMultipleCameras()
    {
        // True only for two or more cameras; a single camera of either facing gives false.
        return Camera.getNumberOfCameras() > 1;
    }

    public static String getCameraIndex()
    {
        return cameraIndex;
    }
}
