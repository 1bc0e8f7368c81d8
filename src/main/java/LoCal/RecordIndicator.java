package LoCal;

import System.AnimationHelper;
import Velrorex.UIController;
import Velrorex.ViewId;
import Focus.RotationAngle;
import android.content.Context;
import android.os.Message;
import android.view.View;
import app.log.Logger;
import getmodifiers.CaptureMode;
import getmodifiers.ModeController;

/**
 * Static manager for the record indicator.
 */
public class RecordIndicator {
    /**
     * Guards every read and write of handler and sendMessage, so a stop cannot clear handler while
     * another call is sending through it.
     */
    private static final Object lock = new Object();
    private static volatile RecordIndicatorHandler handler;
    private static volatile boolean shown;
    /**
     * Every update message carries this one object, so a message handled after a later update()
     * sees that later source and text.
     */
    private static final IndicatorUpdate pendingUpdate = new IndicatorUpdate();

    /**
     * Start and invalidate do nothing unless the current mode is video, GIF or panorama.
     */
    private static boolean isRecordingMode() {
        CaptureMode mode = ModeController.getCurrentMode();
        return mode == CaptureMode.MODE_VIDEO || mode == CaptureMode.MODE_GIF || mode == CaptureMode.MODE_PANORAMA;
    }

    /**
     * Starts the record indicator by sending a start message to a new handler.
     * @param context UI context to use to obtain views.
     * @param source Source of the indicator.
     * @param text Text of the indicator.
     * @param length Initial count value shown on the indicator.
     * @param speed Speed of the recording.
     * @param mute Mute flag passed to the indicator.
     * @param lowPriority Low priority flag passed to the indicator.
     */
    public static void start(Context context, String source, String text, int length, Speed speed,
                             boolean mute, boolean lowPriority) {
        // Failures are logged and not rethrown, so the caller keeps running without an indicator.
        try {
            if (!isRecordingMode()) {
                return;
            }

            RecordIndicatorState request = new RecordIndicatorState();
            IndicatorUpdate update = request.text;
            update.source = source;
            update.text = text;
            request.gravity = length;
            request.audioOff = mute;
            request.motionState = speed;
            request.pauseVisible = lowPriority;

            synchronized (lock) {
                // Replaces any earlier handler; later update, pause and stop calls reach only this
                // one.
                handler = new RecordIndicatorHandler(context);
                // 1: start
                Message indicatorStartMessage = handler.obtainMessage(1, request);
                handler.sendMessage(indicatorStartMessage);
            }
        } catch (Exception e) {
            Logger.logError("RecordIndicatorHandler", "start", "Failed to send start message to record indicator.", e);
        }
    }

    /**
     * Rotates the indicator holder to the current rotation once the indicator is visible.
     */
    public static void invalidate(Context context) {
        try {
            // Only stop() resets shown, so the rotation is applied at most once between stops.
            if (shown) {
                return;
            }

            if (!isRecordingMode()) {
                return;
            }

            View indicator = UIController.findView(context, ViewId.RECORD_INDICATOR_CONTAINER);
            // While the container is still hidden, nothing changes and a later call tries again.
            if (indicator.getVisibility() == View.VISIBLE) {
                View holder = UIController.findView(context, ViewId.RECORD_INDICATOR_HOLDER);
                AnimationHelper.rotate(holder, LpT8.OrientationManager.getRotation().degrees, false);
                shown = true;
            }
        } catch (Exception e) {
            Logger.logError("RecordIndicator", "invalidate", "Unexpected problem invalidating record indicator.", e);
        }
    }

    /**
     * Updates the source and clears the text.
     */
    public static void updateSource(String source) {
        // The text becomes empty, not null.
        update(source, "");
    }

    /**
     * Updates record indicator state.
     * @param source Source of the indicator.
     * @param text Text of the indicator.
     */
    public static void update(String source, String text) {
        synchronized (lock) {
            // Before start() or after stop() there is no handler and the update is dropped
            // silently.
            if (handler == null) {
                return;
            }

            try {
                pendingUpdate.source = source;
                pendingUpdate.text = text;
                // 3: update
                Message indicatorUpdateMessage = handler.obtainMessage(3, pendingUpdate);
                handler.sendMessage(indicatorUpdateMessage);
            } catch (Exception e) {
                Logger.logError("RecordIndicatorHandler", "update", "Failed to send update message to record indicator.", e);
            }
        }
    }

    /**
     * Stops the record indicator.
     */
    public static void stop() {
        synchronized (lock) {
            if (handler == null) {
                return;
            }

            // Reset first so that after the next start the holder is rotated again.
            shown = false;
            try {
                // Drops every pending message, including a start or update not yet handled, so
                // only stop is delivered.
                handler.removeCallbacksAndMessages(null);
                // 2: stop
                Message indicatorStopMessage = handler.obtainMessage(2);
                handler.sendMessage(indicatorStopMessage);
            } catch (Exception e) {
                Logger.logError("RecordIndicatorHandler", "end", "Failed to send stop message to record indicator.", e);
            } finally {
                // Cleared even when sending fails, so later update, pause and stop calls return
                // early.
                handler = null;
            }
        }
    }

    public static void updatePauseButton(boolean pause) {
        synchronized (lock) {
            if (handler == null) {
                return;
            }

            // 5: pause, 4: resume
            int message = pause ? 5 : 4;
            try {
                Message indicatorUpdateMessage = handler.obtainMessage(message);
                handler.sendMessage(indicatorUpdateMessage);
            } catch (Exception e) {
                Logger.logError("RecordIndicatorHandler", "updatePauseButton", "Failed to send pause/resume update message to record indicator.", e);
            }
        }
    }
    
    public static void startNormalIndicator(Context context, String title, int duration) {
        // Empty text, normal speed, not muted and not low priority.
        RecordIndicator.start(context, title, "", duration, Speed.NORMAL, false, false);
    }
}
