/*
 * Loads the native library once at class initialization and gates every call into it on whether
 * that worked. The static block sets loaded on success and otherwise leaves loadError holding a
 * code. loadLibrary then either pushes app metadata (label, package, first signing certificate,
 * flags) to the native side or shows a reinstall message ending in that code. Most other helpers
 * forward to NativeLib only when loaded and otherwise return empty, false or do nothing.
 */
package GalleryActivity;

import Velrorex.StringResource;

import localObject1.AppInfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.ntv.NativeLib;
import app.ntv.NativeLibSys;

import app.log.Logger;

import lPT4.MessageUtils;

public class NativeLibController {
    private static volatile boolean loaded;
    private static volatile String loadError;

    static {
        // Set before the attempt so a failed load leaves this code for showLoadError; only a
        // successful load clears it.
        loadError = "CODE: NTV-LIB";
        try {
            // Looks for libnative.so; a failure throws UnsatisfiedLinkError and leaves loaded
            // false.
            System.loadLibrary("native");
            loadError = "";
            loaded = true;
        } catch (UnsatisfiedLinkError ex) {
            loaded = false;
        }
    }

    public static boolean loadLibrary(Context context) {
        // After a successful load every call re-pushes app metadata before returning true.
        if (loaded) {
            pushAppMeta(context);
            return true;
        }

        try {
            // A non-empty loadError means the static load failed: the user sees the reinstall
            // message and false is returned.
            if (!TextUtils.isEmpty(loadError))
            {
                showLoadError(context, loadError);
                return false;
            }
        }catch (UnsatisfiedLinkError ex) {
            Logger.logError("NativeLibController", "load", "Failed native load. Unsatisfied Link Error.", ex);
        }catch (Exception ex){
            Logger.logError("NativeLibController", "load", "Failed native load. Unexpected problem.", ex);
        }
        pushAppMeta(context);

        return loaded;
    }

    private static void pushAppMeta(Context context) {
        try {
            String pkg = context.getPackageName();
            PackageManager pkgManager = context.getPackageManager();
            PackageInfo pkgInfo = pkgManager.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            // GET_SIGNATURES is what fills PackageInfo.signatures; only the first entry is pushed,
            // and a missing signature or label ends in the catch below.
            String signatureCode = pkgInfo.signatures[0].toCharsString();
            ApplicationInfo appInfo = context.getApplicationInfo();
            String appLabel = pkgManager.getApplicationLabel(appInfo).toString();

            NativeLibSys.pushMeta(appLabel, pkg, signatureCode, appInfo.flags);
        }
        catch (Exception ex){
            // Failures are logged and swallowed, so loadLibrary still returns normally.
            Logger.logError("NativeLibController", "pushMeta", "Unexpected problem.", ex);
        }
    }

    public static String getCapabilities() {
        return loaded ? NativeLib.getDeviceCapabilities() : "";
    }

    public static boolean isLoaded(){
        return loaded;
    }

    public static boolean isDisposing() {
        return loaded ? NativeLib.isDisposing() : false;
    }

    public static void dispose() {
        if (loaded) {
            NativeLib.dispose();
        }
    }

    private static void showLoadError(Context context, String errorMessage) {
        // The body joins the native error text, the reinstall text and the code with blank lines
        // between them.
        String title = AppInfo.getAppName();
        String message
                = context.getString(StringResource.NATIVE_ERROR.id)
                + "\n\n"
                + context.getString(StringResource.REINSTALL_MESSAGE.id)
                + "\n\n"
                + errorMessage;
        MessageUtils.showSystemMessage(context, title, message, true);
    }

    public static void setUseGL3PixelBuffers(boolean use) {
        if (loaded){
            NativeLib.useGL3PixelBuffers(use);
        }
    }

    public static boolean isGLSetupInProgress() {
        return loaded ? NativeLib.isGLEnvironmentSettingUp() : false;
    }

    /** True while the native side sets up its GL environment or disposes of it. */
    public static boolean isBusy() {
        return isGLSetupInProgress() || isDisposing();
    }

    public static boolean isDisposed() {
        // Unlike the other queries, an unloaded library counts as disposed, so this returns true
        // when loaded is false.
        return !loaded || NativeLib.isDisposed();
    }
}
