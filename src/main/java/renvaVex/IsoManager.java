package renvaVex;

import TextUtils.CameraFacing;
import TextUtils.Iso;

import android.content.Context;

import camera.CameraAccess;

import equals.CameraFaceController;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import throws_.SettingsEvents;

/**
 * Shared manager for ISO.
 */
public class IsoManager {
    /**
     * Volatile so reads on any thread see the latest applied value. Starts as Auto until an ISO is
     * applied.
     */
    private static volatile Iso currentIso = Iso.ISO_AUTO;

    /**
     * Restores the persisted ISO value, falling back to Automatic if it is not supported.
     *
     * @param context The parent context.
     */
    public static void restoreIso(final Context context) {
        final SettingsFile.CapturePref key = SettingsFile.CapturePref.ISO;
        final String defaultValue = SettingsFile.CapturePref.isoAutoValue;
        Iso isoValue = Iso.fromValue(AppSettingsStorage.getString(context, key, defaultValue));
        // An unsupported stored value is replaced by Auto, and the default is written back to
        // preferences.
        if (!CameraAccess.getCamera().supportsIso(isoValue)) {
            isoValue = Iso.ISO_AUTO;
            AppSettingsStorage.setString(context, key, defaultValue);
        }
        applyIso(context, isoValue, CameraFaceController.getCameraFace(context));
    }

    /**
     * Checks if manual ISO values are available: only on the rear camera, when it supports them.
     *
     * @param context The parent context.
     * @return Returns true if the current camera supports manual ISO values.
     */
    public static boolean isIsoAvailable(final Context context) {
        final CameraFacing cameraFacing = CameraFaceController.getCameraFace(context);
        // Only the rear camera can offer manual ISO; any other facing returns false.
        if (cameraFacing == CameraFacing.REAR) {
            return CameraAccess.getCamera().supportsManualIso();
        }

        return false;
    }

    /** Configures the ISO.
     *
     */
    static void applyIso(final Context context, final Iso isoValue, 
            final CameraFacing cameraFacing) {
        // The field is updated before the camera, the preference and the event, so listeners read
        // the new value.
        currentIso = isoValue;
        CameraAccess.getCamera().setIso(currentIso, cameraFacing);

        AppSettingsStorage.setString(
                context,
                SettingsFile.CapturePref.ISO,
                currentIso.value
                );

        SettingsEvents.onIsoChanged(currentIso.value);
    }
    
    /**
     * Initializes the ISO handling of the camera for the current facing.
     * 
     * @param context The parent context.
     */
    public static void initIso(final Context context) {
        final CameraFacing cameraFacing = CameraFaceController.getCameraFace(context);
        CameraAccess.getCamera().initIso(cameraFacing);
    }

    /**
     * Gets the current ISO value.
     * @return The current ISO value.
     */
    public static Iso getCurrentIso() {
        return currentIso;
    }

    /**
     * Closes the ISO dialog if open.
     */
    public static void closeDialog() {
        CameraIsoDialog.dismissInstance();
    }

    /**
     * Applies the persisted ISO value again. If it is Automatic, a fixed value is applied first.
     *
     * @param context The parent context.
     */
    public static void reapplyIso(final Context context) {
        // Bail out if no ISO settings available.
        if (!IsoManager.isIsoAvailable(context)) {
            return;
        }

        // Retrieve the persisted ISO settings.
        final SettingsFile.CapturePref key = SettingsFile.CapturePref.ISO;
        final String storedDefault = SettingsFile.CapturePref.isoAutoValue;
        // Falls back to the stored default when no preference exists.
        Iso isoValue = Iso.fromValue(AppSettingsStorage.getString(
                context,
                key,
                storedDefault)
                );

        // Reset to Automatic if the stored setting is not supported.
        if (!CameraAccess.getCamera().supportsIso(isoValue)) {
            isoValue = Iso.ISO_AUTO;
            AppSettingsStorage.setString(
                    context,
                    key,
                    storedDefault
                    );
        }

        // When the stored value is Automatic, pick the highest supported fixed value from 800 down to 50.
        Iso defaultValue = Iso.ISO_AUTO;
        // If none of 800, 400, 200, 100 or 50 is supported, defaultValue stays Auto and Auto is
        // set twice.
        if (defaultValue == isoValue) {
            if (CameraAccess.getCamera().supportsIso(Iso.ISO_800)) {
                defaultValue = Iso.ISO_800;
            } else if (CameraAccess.getCamera().supportsIso(Iso.ISO_400)) {
                defaultValue = Iso.ISO_400;
            } else if (CameraAccess.getCamera().supportsIso(Iso.ISO_200)) {
                defaultValue = Iso.ISO_200;
            } else if (CameraAccess.getCamera().supportsIso(Iso.ISO_100)) {
                defaultValue = Iso.ISO_100;
            } else if (CameraAccess.getCamera().supportsIso(Iso.ISO_50)) {
                defaultValue = Iso.ISO_50;
            }
        }

        final CameraFacing cameraFacing = CameraFaceController.getCameraFace(context);
        // The fixed value goes first, then the stored value, which wins. Unlike applyIso, this
        // leaves currentIso unchanged and fires no event.
        CameraAccess.getCamera().setIso(defaultValue, cameraFacing);
        CameraAccess.getCamera().setIso(isoValue, cameraFacing);
    }
}
