package capture;

import IsFinal.VideoRecorder;

import RectF.AppLifecycle;

import ReadInt.ProgressPopup;

import Velrorex.UIController;

import android.content.Context;

import animate.TimerController;

import apP.GifController;

import getScrollY.CaptureController;
import getScrollY.PhotogramManagerController;

import getmodifiers.CaptureMode;
import getmodifiers.ModeController;

/**
 * App-wide capture state. Each query reads the controller that holds that piece of state; only
 * the capture lock, set while the navigation drawer is open, is held here.
 */
public final class CaptureState {
    private static volatile boolean locked;

    public static boolean isCapturing() {
        return CaptureController.isCapturing();
    }

    public static boolean isBusy() {
        return ModeController.isBusy();
    }

    public static boolean isRecording() {
        return VideoRecorder.isRecording();
    }

    /**
     * True while a finished recording is being saved, when stop requests are ignored.
     */
    public static boolean isRecordingLocked() {
        return VideoRecorder.isTransferring();
    }

    public static boolean isCountdownActive() {
        return TimerController.isTimerActive();
    }

    /**
     * A GIF photogram sequence is being recorded or encoded.
     */
    public static boolean isSequenceActive() {
        return GifController.isBusy();
    }

    public static void stopSequence(Context context) {
        GifController.cancel(context);
    }

    public static boolean isVideoMode() {
        return ModeController.getCurrentMode() == CaptureMode.MODE_VIDEO;
    }

    /**
     * True while a capture, countdown, GIF sequence or recording runs.
     */
    public static boolean isActive() {
        return isCapturing() || isCountdownActive() || isSequenceActive() || isRecording();
    }

    /**
     * False until the app has finished starting and while it is paused.
     */
    public static boolean isReady() {
        return AppLifecycle.isPreviewStarted();
    }

    public static boolean isProcessing() {
        return ProgressPopup.isInstanceShowing();
    }

    /**
     * The live preview is paused while the post-capture review panel is active.
     */
    public static boolean isPreviewPaused() {
        return PhotogramManagerController.isActive();
    }

    public static boolean isLocked() {
        return locked;
    }

    public static void setLocked(boolean value) {
        locked = value;
    }

    /**
     * Called after an indicator or a quick option changes, so tints and dependent controls follow.
     */
    public static void updateIndicators(Context context) {
        UIController.refreshUi(context);
    }
}
