package renvaVex;

import TextUtils.CameraFacing;
import TextUtils.IsoSetting;

import android.content.Context;

import camera.CameraAccess;

import equals.CameraFaceController;

import ibinder.PrefKeys;
import ibinder.PrefStore;

import throws_.SettingsEvents;

/**
 * Shared manager for ISO.
 */
public class IsoManager {
    /**
     * Volatile so reads on any thread see the latest applied value. Starts as Auto until an ISO is
     * applied.
     */
    private static volatile IsoSetting currentIso = IsoSetting.ISO_AUTO;

    /**
     * Restores the persisted ISO value, falling back to Automatic if it is not supported.
     *
     * @param context The parent context.
     */
    public static void restoreIso(final Context context) {
        final PrefKeys.CapturePref key = PrefKeys.CapturePref.ISO;
        final String defaultValue = PrefKeys.CapturePref.ISO_DEFAULT_VALUE;
        IsoSetting isoValue = IsoSetting.fromValue(PrefStore.getString(context, key, defaultValue));
        // An unsupported stored value is replaced by Auto, and the default is written back to
        // preferences.
        if (!CameraAccess.getCamera().supportsIso(isoValue)) {
            isoValue = IsoSetting.ISO_AUTO;
            PrefStore.putString(context, key, defaultValue);
        }
        applyIso(context, isoValue, CameraFaceController.getFacing(context));
    }

    /**
     * Checks if manual ISO values are available: only on the rear camera, when it supports them.
     *
     * @param context The parent context.
     * @return Returns true if the current camera supports manual ISO values.
     */
    public static boolean isIsoAvailable(final Context context) {
        final CameraFacing cameraFacing = CameraFaceController.getFacing(context);
        // Only the rear camera can offer manual ISO; any other facing returns false.
        if (cameraFacing == CameraFacing.REAR) {
            return CameraAccess.getCamera().supportsManualIso();
        }

        return false;
    }

    /** Configures the ISO.
     *
     */
    static void applyIso(final Context context, final IsoSetting isoValue, 
            final CameraFacing cameraFacing) {
        // The field is updated before the camera, the preference and the event, so listeners read
        // the new value.
        currentIso = isoValue;
        CameraAccess.getCamera().setIso(currentIso, cameraFacing);

        PrefStore.putString(
                context,
                PrefKeys.CapturePref.ISO,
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
        final CameraFacing cameraFacing = CameraFaceController.getFacing(context);
        CameraAccess.getCamera().initIso(cameraFacing);
    }

    /**
     * Gets the current ISO value.
     * @return The current ISO value.
     */
    public static IsoSetting getCurrentIso() {
        return currentIso;
    }

    /**
     * Closes the ISO dialog if open.
     */
    public static void closeDialog() {
        CameraIsoDialog.dismiss();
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
        final PrefKeys.CapturePref key = PrefKeys.CapturePref.ISO;
        final String storedDefault = PrefKeys.CapturePref.ISO_DEFAULT_VALUE;
        // Falls back to the stored default when no preference exists.
        IsoSetting isoValue = IsoSetting.fromValue(PrefStore.getString(
                context,
                key,
                storedDefault)
                );

        // Reset to Automatic if the stored setting is not supported.
        if (!CameraAccess.getCamera().supportsIso(isoValue)) {
            isoValue = IsoSetting.ISO_AUTO;
            PrefStore.putString(
                    context,
                    key,
                    storedDefault
                    );
        }

        // When the stored value is Automatic, pick the highest supported fixed value from 800 down to 50.
        IsoSetting defaultValue = IsoSetting.ISO_AUTO;
        // If none of 800, 400, 200, 100 or 50 is supported, defaultValue stays Auto and Auto is
        // set twice.
        if (defaultValue == isoValue) {
            if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_800)) {
                defaultValue = IsoSetting.ISO_800;
            } else if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_400)) {
                defaultValue = IsoSetting.ISO_400;
            } else if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_200)) {
                defaultValue = IsoSetting.ISO_200;
            } else if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_100)) {
                defaultValue = IsoSetting.ISO_100;
            } else if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_50)) {
                defaultValue = IsoSetting.ISO_50;
            }
        }

        final CameraFacing cameraFacing = CameraFaceController.getFacing(context);
        // The fixed value goes first, then the stored value, which wins. Unlike applyIso, this
        // leaves currentIso unchanged and fires no event.
        CameraAccess.getCamera().setIso(defaultValue, cameraFacing);
        CameraAccess.getCamera().setIso(isoValue, cameraFacing);
    }
}
