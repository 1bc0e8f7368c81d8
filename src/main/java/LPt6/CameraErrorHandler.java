/*
 * Recovers from camera errors reported by Android. registerErrorCallback routes each error to
 * onCameraError, which collects diagnostics, maps the code to a CameraErrorCode and calls
 * attemptRecovery. Recovery releases the camera and restarts the orientation manager, counting
 * attempts in shared static state. Once a limit is passed, the user is told and the count is
 * reset.
 */
package LPt6;

import camera.CameraSession;
import android.content.Context;
import android.hardware.Camera;

import getScrollY.CaptureController;
import abstract_navigation.Tooltip;
import aUX.MemoryManager;
import equals.CameraErrorController;
import TextUtils.CameraErrorCode;
import RectF.AppLifecycle;
import getmodifiers.ModeController;
import LpT8.OrientationManager;
import diagnostics.CameraDiagnostics;

public class CameraErrorHandler {

    /**
     * Guards against overlapping recoveries, on top of attemptRecovery being synchronized.
     */
    private static volatile boolean recovering  = false;
    private static volatile int     recoveryCount  = 0;

    private static synchronized void attemptRecovery(Context context, CameraErrorCode errorCode, int errorCode_int){
        if (recovering) return;
        // Recovery runs only while a camera is held, the preview is started, the app is resumed,
        // capture is active, the purchase is confirmed, the device is not shaking and no mode
        // change is busy. Otherwise the error is dropped and not counted.
        if (!CameraSession.hasInstance() || !AppLifecycle.isPreviewStarted() || !AppLifecycle.isResumed() || !CaptureController.isActive()) return;
        if (!RectF.PurchaseState.isPurchased() || OrientationManager.isShaking() || ModeController.isBusy()) return;

        recovering = true;

        // The limit is checked before counting, so after 11 recoveries the next error shows
        // details such as "2.C11" for error 2. reset() then lets recovery start over.
        if(recoveryCount > 10) {
            Tooltip.notifyRecoveryFailed(context);
            CameraErrorController.showErrorDetails(context, errorCode,
                    (Integer.toString(errorCode_int) + ".C" + Integer.toString(recoveryCount)),
                    "<max-recoveries>"
            );
            reset();
            return;
        }

        if(errorCode == CameraErrorCode.UNKNOWN) {
            Tooltip.show(context, "UNKNOWN CAMERA ERROR", true, 2000, false);
        } else if (errorCode == CameraErrorCode.UNDEFINED) {
            Tooltip.show(context, "UNDEFINED CAMERA ERROR", true, 2000, false);
        }

        MemoryManager.trimMemory();
        CameraSession.releaseCamera();

        OrientationManager.start(context);

        ++recoveryCount;
        recovering = false;
    }

    private static void onCameraError(Context context, int error, Camera camera) {
        CameraDiagnostics.getInstance().collect();

        CameraErrorCode errorCode;
        if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
            errorCode = CameraErrorCode.SERVER_DIED;
        } else if(error == Camera.CAMERA_ERROR_UNKNOWN) {
            errorCode = CameraErrorCode.UNKNOWN;
        }
        else if(ModeController.isBusy()) return;
        else errorCode = CameraErrorCode.UNDEFINED;

        attemptRecovery(context, errorCode, error);
    }

    /**
     * Clears both the attempt count and the in-progress flag. It is also called from the limit
     * path in attemptRecovery.
     */
    static void reset(){
        recoveryCount = 0;
        recovering = false;
    }

    public static void registerErrorCallback(Context context) {
        if (!CameraSession.hasInstance()) return;
        CameraSession.getCamera().setErrorCallback((error, camera) -> onCameraError(context, error, camera));
    }
}
