/*
 * Turns the codes posted from CaptureController into one picture. Codes 1 and 2 either start the
 * picture at once or fall through to onFocusReady, which marks focus as completed and arms timeout
 * code 4 after 4000 ms. The focus controller's cancel callback then posts code 3 after 250 ms, and
 * both codes 3 and 4 lead to startTakePicture. startTakePicture first clears the pending messages
 * and the focus flag, so the later of the two codes finds nothing left to fire. focusCompleted is
 * read and written under lock, and the handler field is nulled on release so that later posts do
 * nothing.
 */
package getScrollY;

import Velrorex.StringResource;


import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.camera.controllers.focus.CameraFocusHint;

import app.log.Logger;

import velroRex.CancelListener;
import velroRex.CameraFocusController;
import velroRex.FocusModeManager;

import VELROREX.CameraFlashController;

import com.elnedor.cp.R;

import equals.CameraController;
import equals.ShutterSounds;

import status.CaptureStatus;

import ReadInt.ProgressPopup;

import java.util.EnumSet;

import RectF.AppLifecycle;

import TextUtils.FocusMode;

/**
 * Singleton that sequences a capture on the main looper. Message codes drive the delayed shot, the
 * focus-first shot, the shot after focus and the focus-wait timeout. It is also CameraFocusController's
 * cancel listener.
 */
final class CaptureMessageHandler
        implements
            CancelListener,
            Handler.Callback {

    private final Context context;
    private final capture.CaptureManager captureUi;
    /**
     * Only install and release write this field; postMessage and cancelAll are no-ops while it is
     * null.
     */
    private static CaptureMessageHandler instance = null;
    /**
     * Nulled in releaseInstance, after which sendNewMessage and cancelPending skip their work.
     */
    private Handler handler;
    /**
     * Set only by onFocusReady and cleared by cancelPending; codes 4 and 3 (through onCancel) act
     * only while it is true.
     */
    private boolean focusCompleted;
    private final Object lock = new Object();

    private CaptureMessageHandler(
            final Context context,
            final capture.CaptureManager captureUi) {

        this.context = context;
        this.captureUi = captureUi;
        // Bound to the main looper with this as the callback, so every code is handled on the main
        // thread.
        handler = new Handler(Looper.getMainLooper(), this);
        // Replaces any earlier listener; releaseInstance later detaches it by passing null.
        CameraFocusController.attachCancelListener(this);
    }

    private void releaseInstance() {
        try {
            cancelPending();
            CameraFocusController.attachCancelListener(null);
        } catch (Exception e) {
            Logger.logError(
                    "CaptureMessageHandler",
                    "releaseInstance",
                    "Unexpected problem releasing shoot message handler.", e);
        } finally {
            // Runs even when detaching fails, so a released instance can never post again.
            handler = null;
        }
    }

    /**
     * Clears the flag and drops every queued message together under the lock, so a half-finished
     * sequence cannot leave a stale timeout behind.
     */
    private void cancelPending() {
        synchronized (lock) {
            focusCompleted = false;
            final Handler current = handler;
            if (current != null) {
                current.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Swallows all failures without logging them.
     */
    static void cancelAll() {
        try {
            final CaptureMessageHandler current = instance;
            if (current != null) {
                current.cancelPending();
            }
        } catch (Exception e) {
        }
    }

    public static void release() {
        try {
            final CaptureMessageHandler current = instance;
            if (current != null) {
                current.releaseInstance();
            }
        } catch (Exception e) {
            Logger.logError(
                    "CaptureMessageHandler",
                    "release",
                    "Unexpected problem releasing shoot message handler.", e);
        } finally {
            // In finally, so the static reference is cleared even when releasing throws.
            instance = null;
        }
    }

    private boolean isFocusCompleted() {
        synchronized (lock) {
            return focusCompleted;
        }
    }

    private void startTakePicture() {

        // Clears any pending code 3 or timeout code 4 so that the same shot cannot start a second
        // time.
        cancelPending();

        CameraFocusHint.reset();
        CameraFocusController.resetFocusState(false);

        // After release both are null, so a code handled late does nothing.
        if (instance != null && handler != null) {
            try {
                handler.removeMessages(0);

                // With no open camera the controls come back and nothing is captured.
                if (!CameraController.isOpen()) {
                    CaptureController.setUiState(context, true);
                    return;
                }

                final boolean isVirtualFlash =
                        CameraFlashController.isVirtualFlash(context);

                if (!isVirtualFlash) {
                    final StringResource params =
                            capture.CaptureManager.getCaptureStatus(context);
                    ProgressPopup.show(
                            context, params, EnumSet.of(ProgressPopup.Option.NONE_BLOCKING));
                }

                // A virtual flash capture skips the shutter sound below, so it plays here; its
                // completion hides the overlay and puts back the volume in use now.
                if (isVirtualFlash) {
                    ShutterSounds.playShutterSound(context);
                }
                PostCaptureController.setAudioState(isVirtualFlash,
                        motionevent.AudioController.getSystemVolume(context));

                final boolean isOverlayEnabled =
                        PhotogramManagerController.shouldShowReview(context);
                // Called after the popup and the audio state are set and before the shutter sound
                // and capture frame.
                CaptureStatus.notifyCaptureStart(context, isOverlayEnabled);

                if (!isVirtualFlash) {
                    if (ShutterSounds.isShutterSoundEnabled()) {
                        ShutterSounds.playShutterSound(context);
                    }
                    captureUi.showCaptureFrame(context);
                }
            } catch (Exception e) {
                Logger.logError(
                        "CaptureMessageHandler",
                        "startTakePictureAction",
                        "Error on starting to take picture.", e);
                captureUi.setCaptureUiActive(false);
            }
        }

    }

    /**
     * delay is in milliseconds, as in Handler.sendMessageDelayed.
     */
    private void sendNewMessage(final int what, final int delay) {
        try {
            final Handler current = handler;
            if (current != null) {
                final Message message = current.obtainMessage(what);
                handler.sendMessageDelayed(message, delay);
            }
        } catch (Exception e) {
            Logger.logError(
                    "CaptureMessageHandler",
                    "sendNewMessage",
                    "Unexpected problem sending new message.", e);
        }
    }

    /**
     * Marks focus as done so that a later onCancel posts code 3; the hint is shown only while the
     * focus controller is listening.
     */
    private void onFocusReady() {

        synchronized (lock) {
            focusCompleted = true;
        }

        if (CameraFocusController.isListening()) {
            CameraFocusHint.show();
        }

        // If no code 3 arrives first, the code-4 timeout fires after 4000 ms.
        sendNewMessage(4, 4000);
    }

    static void postMessage(final int what, final int delay) {
        try {
            final CaptureMessageHandler current = instance;
            if (current != null) {
                current.sendNewMessage(what, delay);
            }
        } catch (Exception e) {
            Logger.logError(
                    "CaptureMessageHandler",
                    "postMessage",
                    "Unexpected problem posting message.", e);
        }
    }

    public static void install(
            final Context context,
            final capture.CaptureManager captureUi) {

        // The old instance is released before the new one is built, because its release passes
        // null to attachCancelListener and would otherwise detach the new listener.
        if (instance != null) {
            release();
        }

        instance = new CaptureMessageHandler(context, captureUi);
    }

    @Override
    public boolean handleMessage(final Message message) {

        try {
            // When the app is not resumed, pending work is dropped and the capture flag is
            // cleared.
            if (!AppLifecycle.isResumed()) {
                cancelPending();
                captureUi.setCaptureUiActive(false);
                return false;
            }

            // When capture is not ready the message is dropped after the flash is restored;
            // pending messages and the focus flag stay as they were.
            if (!capture.CaptureState.isReady()) {
                CameraFlashController.onResume(context);
                return false;
            }

            final int messageWhat = message.what;

            // 1: delayed shot, 2: shot with focus request, 3: focus completed, 4: focus wait timed out
            switch (messageWhat) {
                case 1:
                    // Shoots at once when focus is done or no focus cycle is pending. Otherwise the
                    // break leads to onFocusReady, which arms the timeout.
                    if (isFocusCompleted() || !CameraFocusController.isListening()) {
                        startTakePicture();
                        return false;
                    }
                    break;
                case 2:
                    if (isFocusCompleted()) {
                        startTakePicture();
                        return false;
                    }
                    // Already listening means focus is under way, so the break leads to
                    // onFocusReady.
                    if (!CameraFocusController.isListening()) {
                        final FocusMode mode =
                                FocusModeManager.getStoredMode(context);
                        // Because || short-circuits, requestFocus runs only for the AUTO,
                        // continuous and MACRO modes. Any other mode, or a request that fails,
                        // shoots at once; a request that succeeds breaks to onFocusReady.
                        if (mode != FocusMode.AUTO &&
                                mode != FocusMode.CONTINOUS_PICTURE &&
                                mode != FocusMode.CONTINOUS_VIDEO &&
                                mode != FocusMode.MACRO ||
                                !CameraFocusController.requestFocus(context, true)) {
                            startTakePicture();
                            return false;
                        }
                    }
                    break;
                case 3:
                    startTakePicture();
                    return false;
                case 4:
                    // If the flag was cleared first (for example by a shot that already started),
                    // the timeout does nothing.
                    if (!isFocusCompleted()) {
                        return false;
                    }
                    if (captureUi.isCapturing()) {
                        startTakePicture();
                    }
                    cancelPending();
                    return false;
                // An unknown code ends the sequence and clears the capture flag.
                default:
                    captureUi.setCaptureUiActive(false);
                    cancelPending();
                    return false;
            }
            onFocusReady();
        } catch (Exception e) {
            Logger.logError(
                    "CaptureMessageHandler",
                    "handleMessage",
                    "Error on shoot message handling.", e);
        }

        return false;
    }

    /**
     * Reached from CameraFocusController's cancel callback. Without a prior onFocusReady it does
     * nothing; otherwise it posts code 3 after 250 ms, and a failure clears the pending messages.
     */
    @Override
    public void onCancel() {
        try {
            if (isFocusCompleted()) {
                postMessage(3, 250);
            }
        } catch (Exception e) {
            cancelPending();
            Logger.logError(
                    "CaptureMessageHandler",
                    "onFocusCompleted",
                    "Unexpected problem.", e);
        }
    }
}
