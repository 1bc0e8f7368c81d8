/*
 * Loads the "native" library once in a static initializer and wraps its calls so that none reach
 * NativeLib when loading failed. load() must run first: it either shows an error dialog and
 * returns false, or passes the app's label, package name, first signing signature and flags to
 * NativeLibSys and returns the load flag. Each later wrapper checks the shared volatile loaded
 * flag, logs, and returns a fixed default when the library is absent.
 */
package app.ntv;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import branding.AppBranding;

import app.log.Logger;

import stub.ErrorCodes;

public class NativeLibController {
    private static volatile boolean loaded = false;
    private static volatile String loadError = "";

    static {
        try {
            // The error code is set before loadLibrary, so if loading throws, loadError keeps it
            // for load() to show; it is cleared only after a successful load.
            loadError = "CODE: NTV-LIB-" + ErrorCodes.getCode();
            System.loadLibrary("native");
            loadError = "";
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
    }

    public static boolean load(Context context) {
        try {
            // A non-empty loadError means the static load failed, so the dialog is shown and false
            // is returned without pushing any metadata.
            if (!TextUtils.isEmpty(loadError)) {
                showError(context, loadError);
                return false;
            }
        } catch (UnsatisfiedLinkError e) {
            Logger.logError("NativeLibController", "load", "Failed native load. Unsatisfied Link Error.", e);
        } catch (Exception e) {
            Logger.logError("NativeLibController", "load", "Failed native load. Unexpected problem.", e);
        }

        // Hands the app's label, package, signature and flags to the native side.
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            Signature signature =
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0];
            ApplicationInfo appInfo = context.getApplicationInfo();
            NativeLibSys.pushMeta(
                packageManager.getApplicationLabel(appInfo).toString(),
                packageName,
                signature.toCharsString(),
                appInfo.flags
            );
        } catch (Exception e) {
            Logger.logError("NativeLibController", "pushMeta", "Unexpected problem.", e);
        }

        // pushMeta failures are only logged, so the result is the static load flag alone.
        return loaded;
    }

    /**
     * Reports true when the library is absent, while isDisposing and isGLEnvironmentSettingUp
     * report false in that case.
     */
    public static boolean isDisposed() {
        if (!loaded)  {
            Logger.log("NativeLibController", "isDisposed", "Native lib not loaded.");
            return true;
        }
        return NativeLib.isDisposed();
    }

    public static void dispose() {
        if (!loaded)  {
            Logger.log("NativeLibController", "dispose", "Native lib not loaded.");
            return;
        }
        NativeLib.dispose();
    }

    /**
     * The message joins the native error text, the reinstall text and the error code, separated by
     * blank lines.
     */
    private static void showError(Context context, String error) {
        dialogs.Dialogs.show(
            context,
            AppBranding.getTitle(),
                context.getString(Velrorex.StringResource.NATIVE_ERROR.resId)
                .concat("\n\n")
                .concat(context.getString(Velrorex.StringResource.REINSTALL_MESSAGE.resId))
                .concat("\n\n")
                .concat(error),
            true
        );
    }

    public static void useGL3PixelBuffers(boolean useGL3PixelBuffers) {
        if (!loaded)  {
            Logger.log("NativeLibController", "useGL3PixelBuffers", "Native lib not loaded.");
            return;
        }
        NativeLib.useGL3PixelBuffers(useGL3PixelBuffers);
    }

    public static boolean isDisposing() {
        if (!loaded)  {
            Logger.log("NativeLibController", "isDisposing", "Native lib not loaded.");
            return false;
        }
        return NativeLib.isDisposing();
    }

    public static boolean isGLEnvironmentSettingUp() {
        if (!loaded)  {
            Logger.log("NativeLibController", "isGLEnvironmentSettingUp", "Native lib not loaded.");
            return false;
        }
        return NativeLib.isGLEnvironmentSettingUp();
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns an empty string when the library is not loaded.
     */
    public static String getDeviceCapabilities() {
        if (!loaded)  {
            Logger.log("NativeLibController", "getDeviceCapabilities", "Native lib not loaded.");
            return "";
        }
        return NativeLib.getDeviceCapabilities();
    }
}
