/*
 * Caches whether the device reports OpenGL ES 2 or higher and alerts the user once when it does
 * not. notifyGlReady starts loading a pending edit image on the main thread once GL is ready.
 * reportUnsupportedEffect shows the shader compile log, at most once per effect id.
 */
package lPT3;

import localObject1.AppInfo;
import RectF.AppLifecycle;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import app.ntv.NativeLibCompiler;

import Velrorex.StringResource;

import render.Renderer;

import Unlock.ReportDialog;

import getsuperclass.EditModeController;

import getsuperclass.EditModeImageLoader;

import java.util.ArrayList;
import java.util.List;

import lPT4.MessageUtils;

import app.log.Logger;

import lPT4.ThreadUtils;

/**
 * Checks the OpenGL ES support of the device.
 */
public class GlVersionChecker {
    /**
     * Null until the first isSupported call; after that, the cached answer is returned without
     * querying again.
     */
    private static volatile Boolean glSupported;
    private static volatile List<Integer> loggedEffects;

    public static boolean isSupported(Context context) {
        if (glSupported == null) {
            int openGlesVersion = readGlVersion(context);
            // The major version is compared, e.g. 1 fails and triggers the message, while 2 or 3
            // passes.
            glSupported = openGlesVersion >= 2;
            // Notify the user.
            if (!glSupported) {
                String errorString = "Device not supported. Version: " + openGlesVersion;
                MessageUtils.showSystemMessage(context, AppInfo.getAppName(),
                        errorString, true);
            }
        }
        return glSupported;
    }

    /**
     * Returns the major part of reqGlEsVersion, e.g. 0x00030001 gives 3. It falls back to 2, which
     * isSupported treats as supported, when there is no ActivityManager or the query throws.
     */
    private static int readGlVersion(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
                // The upper 16 bits hold the major version.
                return (configurationInfo.reqGlEsVersion & 0xffff0000)  >> 16;
            }
        } catch (Exception ex) {
            Logger.logError("GLUtil", "getRequiredGLVersion", "Unexpected problem.", ex);
        }
        return 2;
    }

    /**
     * Posted to the main thread. Readiness is only announced while resumed, with the renderer
     * available, an image waiting to be edited and no successful load recorded yet; it starts
     * loading that image. Failures are logged and reported.
     */
    public static void notifyGlReady(final Context context) {
        // The second argument labels the posted task.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!AppLifecycle.isResumed()) return;
                    if (!Renderer.isReady()) return;
                    if (!EditModeController.isEditing()) return;
                    if (EditModeImageLoader.wasLoadSuccessful()) return;
                    EditModeController.startEditing(context);
                } catch (Exception ex) {
                    Logger.logError("GLUtil", "notifyGLReady.run", "Error notifying GL Readiness.", ex);
                    ReportDialog.showError(context, ReportDialog.buildReport(context, "Error notifying GL Readiness."));
                }
            }
        }, "GLUtil".concat(".notifyGLReady"));
    }

    /**
     * Logs shorter than 5 characters return before the id is recorded, so a later call with a
     * longer log can still report. The id list is created on first use, and an id seen before is
     * skipped.
     */
    public static void reportUnsupportedEffect(Context context, int effectId ) {
        String progLogs = NativeLibCompiler.getCompileLog();
        if (progLogs.length() < 5) return;

        Integer effectIdObj = effectId;
        if (loggedEffects == null) {
            loggedEffects = new ArrayList<>();
        } else if (loggedEffects.contains(effectIdObj)) {
            // Already reported.
            return;
        }
        loggedEffects.add(effectIdObj);

        String description = "FX: ".concat(beltaVex.FilterEffectInfo.getEffectName(effectId))
                .concat(" - id ").concat(effectIdObj.toString()).concat("\n\n")
                .concat(progLogs);
        description = ReportDialog.buildReport(context, description);
        ReportDialog.show(
                context, context.getString(StringResource.UNSUPPORTED_EFFECT.resId), description);
    }
}
