package camera;

import TextUtils.CameraFacing;
import TextUtils.Iso;
import ntv.Registry;
import coM6.DeviceModelChecker;
import coM6.DeviceModel;
import equals.CameraFaceController;
import app.log.Logger;
import app.math.MathUtils;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Finds ISO support through vendor-specific parameter keys on the current camera. The results live
 * in statics shared by every instance.
 */
public class IsoController implements Registry
{
    // ----------------------------------------------------------------------------------------------------------------
    // MEMBERS
    // ----------------------------------------------------------------------------------------------------------------

    private volatile static String isoKey; // i.e. "iso"

    // Known keys used by devices to set the ISO.
    private final static String[] isoKeyCandidates = { "iso", "iso-speed", "nv-picture-iso", "mot-picture-iso", "sony-iso" };

    /**
     * Holds "" when no candidate is present, and null only before the first caching.
     */
    private volatile static String isoValuesKey; // i.e. "iso-speed-values"

    // Known keys used by devices to list the supported ISO values.
    private final static String[] isoValuesKeyCandidates = { "iso-values", "iso-mode-values", "iso-speed-values", "nv-picture-iso-values", "mot-picture-iso-values",
                                                             "sony-iso-values" };

    // Value is the raw value that the camera expects.
    private static final LinkedHashMap<Iso, String> isoValuesMap = new LinkedHashMap<Iso, String>();

    /**
     * Null means not probed yet. Only this class writes it, and it never goes back to null, so
     * probing happens at most once per process.
     */
    private volatile static Boolean isoSupported;

    /**
     * Kept even when ISO is unsupported or the value could not be applied.
     */
    private volatile static Iso currentIso = Iso.ISO_AUTO;

    // ----------------------------------------------------------------------------------------------------------------
    // PRIVATE METHODS
    // ----------------------------------------------------------------------------------------------------------------


    // If key is a valid one. i.e. "iso"
    private static String findIsoKey()
    {
        // The first candidate, in array order, with a non-empty value wins. Returns "" when none
        // matches or the parameters cannot be read.
        try
        {
            final Camera.Parameters parameters = CameraSession.getParameters();

            // Just check if available for future operations. Fails not important.
            for( final String iso : isoKeyCandidates )
            {
                try
                {
                    if( !TextUtils.isEmpty( parameters.get( iso ) ) )
                    {
                        final String msg = "Resolved ISO Key: " + iso;

                        return iso;
                    }
                }
                catch( final Exception ignored ) { }
            }
        }
        catch( final Exception ignored ) { }

        return "";
    }

    // If value is a valid one. i.e. "iso-values"
    private static String findIsoValuesKey()
    {
        // The first candidate, in array order, with a non-empty value wins. Returns "" when none
        // matches or the parameters cannot be read.
        try
        {
            final Camera.Parameters parameters = CameraSession.getParameters();

            // Check if at least one is available for future operations. Fails not important to try all possible solutions.
            for( final String isoValue : isoValuesKeyCandidates )
            {
                try
                {
                    if( !TextUtils.isEmpty( parameters.get( isoValue ) ) )
                    {
                        final String msg = "Resolved ISO Values Key: " + isoValue;

                        return isoValue;
                    }
                }
                catch( final Exception ignored ) { }
            }
        }
        catch( final Exception ignored ) { }

        return "";
    }

    /**
     * The cache is cleared and support marked false first, so any early return or exception leaves
     * ISO marked unsupported.
     */
    private static void cacheIsoValues()
    {
        // Clean cache first
        isoValuesMap.clear();
        isoSupported = false;


        isoKey = IsoController.findIsoKey();
        isoValuesKey = IsoController.findIsoValuesKey();

        // Continues when either key was found. An empty isoKey is rejected later, when the ISO is
        // applied.
        if( TextUtils.isEmpty( isoKey ) && TextUtils.isEmpty( isoValuesKey ) )
            return;

        // Get the camera param
        Camera.Parameters parameters = CameraSession.getParameters();

        // Get the string with ISO values intended to be supported
        final String params = parameters.get( isoValuesKey );

        // If it is empty return without logging the information
        if( TextUtils.isEmpty( params ) )
            return;

        final String msg = "Obtained ISO values: " + params;

        final String[] values = params.split( "," );

        // If we obtained any values
        if( params.length() <= 1 )
            return;

        // Store the values in memory cache
        boolean isoAutoFound = false;

        // Numeric values outside the list are ignored. A later duplicate overwrites the raw string
        // of an earlier one. Support needs auto plus at least two listed values: "auto,100,200" is
        // enough, "auto,100" is not.
        for( final String value : values )
        {
            // The digits pick the mode, but the raw string is what gets stored and sent back. For
            // example, "ISO100" maps to ISO_100 and stores "ISO100".
            final String digitsOnly = MathUtils.extractTrailingDigits( value ); // Some values come with non-digits trash

            if( digitsOnly.compareTo( "50" ) == 0 )
            {
                isoValuesMap.put( Iso.ISO_50, value );
            }
            else if( digitsOnly.compareTo( "100" ) == 0 )
            {
                isoValuesMap.put( Iso.ISO_100, value );
            }
            else if( digitsOnly.compareTo( "200" ) == 0 )
            {
                isoValuesMap.put( Iso.ISO_200, value );
            }
            else if( digitsOnly.compareTo( "400" ) == 0 )
            {
                isoValuesMap.put( Iso.ISO_400, value );
            }
            else if( digitsOnly.compareTo( "800" ) == 0 )
            {
                isoValuesMap.put( Iso.ISO_800, value );
            }
            else if( digitsOnly.compareTo( "1200" ) == 0 )
            {
                isoValuesMap.put( Iso.ISO_1200, value );
            }
            else if( digitsOnly.compareTo( "1600" ) == 0 )
            {
                isoValuesMap.put( Iso.ISO_1600, value );
            }
            else if( digitsOnly.compareTo( "2000" ) == 0 )
            {
                isoValuesMap.put( Iso.ISO_2000, value );
            }
            else if( digitsOnly.compareTo( "2400" ) == 0 )
            {
                isoValuesMap.put( Iso.ISO_2400, value );
            }
            else if( digitsOnly.compareTo( "3200" ) == 0 )
            {
                isoValuesMap.put( Iso.ISO_3200, value );
            }
            else if( digitsOnly.compareTo( "6400" ) == 0 )
            {
                isoValuesMap.put( Iso.ISO_6400, value );
            }
            // If automatic mode is supported.
            else if( value.toLowerCase( Locale.ENGLISH ).contains( Iso.ISO_AUTO.value ) )
            {
                isoValuesMap.put( Iso.ISO_AUTO, value );
                isoAutoFound = true;
            }
        }

        // We need ISO_AUTO and more than two cached values in total
        isoSupported = isoAutoFound && isoValuesMap.size() > 2;

        IsoController.resetState();
    }


    /**
     * Does nothing without a valid camera. A rejected value is swallowed and currentIso stays
     * unchanged.
     */
    private static void setIso(final String key, final String value)
    {
        // Guarantee valid camera
        if( !CameraSession.hasInstance() )
            return;

        try
        {
            final String msg = "Setting ISO. [Key: " + key + "] [Value: " +  value + "]";

            final Camera.Parameters parameters = CameraSession.getParameters();
            parameters.set( key, value );

            CameraSession.setParameters( parameters );
        }
        catch( final Exception ignored )
        {
            final String msg = "Unsupported ISO. Key: " + key + " Value: " + value;
        }
    }

    private static void resetState()
    {
        // Nothing needed
    }

    // ----------------------------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    // ----------------------------------------------------------------------------------------------------------------

    @Override
    public void setIso(final Iso iso, final CameraFacing cameraFace)
    {
        // On the first-generation Moto X, or for the front camera, the request is dropped and
        // currentIso is not updated.
        if( DeviceModelChecker.isDevice( DeviceModel.MOTO_X_1ST_GEN ) )
            return;

        if( cameraFace == CameraFacing.FRONT )
            return;

        // Mode
        IsoController.currentIso = iso;

        // Apply it
        initIso( cameraFace );
    }

    /**
     * The front camera reports auto without changing the stored mode.
     */
    @Override
    public Iso getIso(final Context context)
    {
        // If front camera, return ISO_AUTO.
        if( CameraFaceController.getCameraFace( context ) == CameraFacing.FRONT )
            return Iso.ISO_AUTO;

        // Otherwise return the last set value.
        return IsoController.currentIso;
    }

    /**
     * Probes on first use with a camera held, as initIso does. Returns true only if the camera
     * listed this mode, even when isoSupported is false. A probe that throws marks ISO
     * unsupported for good.
     */
    @Override
    public boolean supportsIso(final Iso iso)
    {
        final boolean result;

        // Cache if not cached already
        if( IsoController.isoSupported == null && CameraSession.hasInstance() )
        {
            try
            {
                IsoController.cacheIsoValues();
            }
            catch( final Exception exception )
            {
                IsoController.isoSupported = false;
                Logger.logError( "Legacy_CameraApiISO", "supportsISO", "Failed to cache ISO parameters.", exception );

                return false;
            }
        }

        // Check if the requested ISO has a cached value
        result = IsoController.isoValuesMap.get( iso ) != null;

        return result;
    }

    /**
     * Does not probe. Returns false until supportsIso or initIso has cached the values.
     */
    @Override
    public boolean supportsManualIso()
    {
        if( DeviceModelChecker.isDevice( DeviceModel.MOTO_X_1ST_GEN ) )
            return false;

        return IsoController.isoSupported != null && IsoController.isoSupported == true;
    }


    /**
     * Applies the current ISO to the camera if supported.
     */
    @Override
    public void initIso(final CameraFacing cameraFace)
    {
        if( DeviceModelChecker.isDevice( DeviceModel.MOTO_X_1ST_GEN ) )
            return;

        // These checks run before probing, so probing only happens when a camera is held.
        if( IsoController.isoSupported == Boolean.FALSE || !CameraSession.hasInstance() || cameraFace == CameraFacing.FRONT )
            return;

        // Cache the ISO values if not cached yet
        if( IsoController.isoSupported == null )
        {
            try
            {
                IsoController.cacheIsoValues();
            }
            catch( final Exception exception )
            {
                IsoController.isoSupported = false;
                Logger.logError( "Legacy_CameraApiISO", "refreshISO", "Failed to cache ISO parameters.", exception );

                // Do not continue
                return;
            }
        }

        // If, we have support and also the key to set the ISO
        if( IsoController.isoSupported != null && IsoController.isoSupported == true && IsoController.isoKey != null )
        {
            // May be "", and a mode the camera did not list gives a null value. Both cases are
            // skipped by the check below.
            final String key = IsoController.isoKey;

            // Now retrieve the appropriate ISO value option by current user preference
            final String value = IsoController.isoValuesMap.get( IsoController.currentIso );

            if( !TextUtils.isEmpty( key ) && !TextUtils.isEmpty( value ) )
            {
                IsoController.setIso( key, value );
            }
        }
    }
}
