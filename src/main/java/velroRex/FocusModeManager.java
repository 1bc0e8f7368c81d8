/*
 * Holds the focus mode in effect and derives the configured mode from capture settings. getMode
 * picks MACRO, AUTO or a continuous mode from preferences and device support. apply stores a
 * requested mode after falling back to supported ones, stops the running focus and commits the
 * result through CameraFocusController. getStoredMode and isFocusActive report the stored mode
 * only while the current camera face supports it.
 */
package velroRex;

import TextUtils.CameraFacing;
import TextUtils.FocusMode;

import android.content.Context;

import app.camera.controllers.focus.CameraFocusHint;

import ntv.MessageController;

import equals.CameraFaceController;

import getmodifiers.ModeController;
import getmodifiers.CaptureMode;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

public class FocusModeManager {

    /**
     * Starts as NONE and is written only by apply and reset.
     */
    private static volatile FocusMode currentMode = FocusMode.NONE;

    public static boolean isAllowed(Context context, FocusMode mode) {
        CameraFacing params = CameraFaceController.getCameraFace(context);
        return MessageController.getInstance().isAllowed(params, mode);
    }

    static boolean isContinuous(Context context) {
        FocusMode mode = getMode(context);
        return (mode == FocusMode.CONTINOUS_PICTURE ||
                        mode == FocusMode.CONTINOUS_VIDEO);
    }

    /**
     * The macro setting wins even when the device does not support macro, because apply falls back
     * later. Prefocus or touch-to-shoot force AUTO. Otherwise video mode prefers CONTINOUS_VIDEO,
     * then CONTINOUS_PICTURE, and AUTO is used when neither is supported.
     */
    public static FocusMode getMode(Context context) {
        FocusMode fmode = FocusMode.AUTO;

        if (AppSettingsStorage.getBoolean(context, SettingsFile.CapturePref.MACRO_FOCUS, SettingsFile.CapturePref.macroFocusValue)) {
            fmode = FocusMode.MACRO;
        } else if (AppSettingsStorage.getBoolean(context, SettingsFile.CapturePref.PREFOCUS, SettingsFile.CapturePref.preFocusValue) ||
                AppSettingsStorage.getBoolean(context, SettingsFile.CapturePref.TOUCH_TO_SHOOT, SettingsFile.CapturePref.touchToShootValue)) {
            fmode = FocusMode.AUTO;
        } else {
            if (ModeController.getCurrentMode() == CaptureMode.MODE_VIDEO &&
                    isAllowed(context, FocusMode.CONTINOUS_VIDEO)) {
                fmode = FocusMode.CONTINOUS_VIDEO;
            } else if (isAllowed(context, FocusMode.CONTINOUS_PICTURE)) {
                fmode = FocusMode.CONTINOUS_PICTURE;
            }
        }

        return fmode;
    }

    public static boolean isFocusActive(Context context) {
        FocusMode mode = getStoredMode(context);
        return (mode == FocusMode.AUTO ||
                mode == FocusMode.CONTINOUS_PICTURE ||
                mode == FocusMode.CONTINOUS_VIDEO ||
                mode == FocusMode.MACRO);
    }

    public static void reset() {
        currentMode = FocusMode.NONE;
    }

    /**
     * Returns NONE instead of the stored value when the current face lacks support, for example
     * after switching to a camera without CONTINOUS_PICTURE.
     */
    public static FocusMode getStoredMode(Context context) {
        CameraFacing params = CameraFaceController.getCameraFace(context);
        FocusMode m = currentMode;
        if(!MessageController.getInstance().isAllowed(params, m))
            m = FocusMode.NONE;

        return m;
    }


    /**
     * Does nothing while capture is locked. An unsupported mode falls back to AUTO, then to
     * NONE. With NONE the running focus is still stopped, but nothing new is committed.
     */
    public static void apply(Context context, CameraFacing params, FocusMode mode, boolean stopMetering, boolean resetAfter) {
        if(capture.CaptureState.isLocked()) return;

        // MACRO requested on a face with AUTO but without macro ends as AUTO; AUTO requested on a
        // face without AUTO ends as NONE.
        currentMode = mode;
        if(!MessageController.getInstance().isAllowed(params, currentMode)) {
            if(currentMode != FocusMode.AUTO) {
                currentMode = FocusMode.AUTO;
                if(!MessageController.getInstance().isAllowed(params, currentMode))
                    currentMode = FocusMode.NONE;
            }
            else
                currentMode = FocusMode.NONE;
        }

        CameraFocusController.stopFocus(context);
        if(stopMetering)
            CameraFocusHint.reset();

        if(currentMode != FocusMode.NONE) {
            // The resetter may be null; commitFocus guards only its own onStarted call against
            // that.
            FocusResetter resetter = CameraFocusController.getFocusResetter();
            CameraFocusController.commitFocus(context, params, currentMode, resetter, resetAfter);
        }
    }

    public static void refresh(Context context) {
        FocusMode mode = getMode(context);

        apply(context, CameraFaceController.getCameraFace(context), mode, true, true);
    }
}
