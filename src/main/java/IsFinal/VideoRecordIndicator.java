/*
 * Runs the elapsed-time display shown while a video records. prepare must come first: it cancels
 * any earlier timer, starts the RecordIndicator at zero, and creates a PausableTimer whose ticks
 * scale elapsed time for fast or slow motion before formatting it into the indicator. start runs
 * that timer and setPauseState pauses or resumes it. stop, or the timer finishing, tears the
 * display down and drops the timer. All state is static and volatile, so there is one indicator at
 * a time.
 */
package IsFinal;

import android.content.Context;

import LoCal.Speed;
import LoCal.RecordIndicator;
import LoCal.ZoomLevel;

import aUX.MemoryManager;

import app.log.Logger;

import lPT4.PausableTimer;
import lPT4.DateTimeUtils;

final class VideoRecordIndicator {
    /**
     * Set to the default by prepare and zeroed by reset.
     */
    private static volatile long estimatedDuration;
    private static volatile PausableTimer indicatorTask;
    private static final String LOG_MODULE = "VideoRecordIndicator";
    private static volatile float frameRate;
    /**
     * Steps by DELAY_STEP on each update and cycles back to 0 at MAX_COUNTER_VALUE, that is every
     * 20 updates.
     */
    private static volatile int counter;
    private static final int DELAY_STEP = 100;
    private static final int MAX_COUNTER_VALUE = 2000;
    private static final long DEFAULT_ESTIMATED_DURATION = 4000000000L;

    public static void stop() {
        try {
            if (indicatorTask != null) {
                indicatorTask.cancel();
            }
            reset();
        } catch (Exception e) {
            Logger.logError(LOG_MODULE, "start", "Unexpected problem stopping video record indicator.", e);
        }
    }

    private static void updateIndicator(Context context, long duration, boolean alwaysOff) {
        try {
            counter += DELAY_STEP;
            // Reaching exactly 2000 wraps to 0. The finally block below also wraps any value past
            // 2000, even when the update throws.
            if (counter == MAX_COUNTER_VALUE) {
                counter = 0;
            }
            RecordIndicator.update(DateTimeUtils.formatDuration(duration, alwaysOff), "");
        } catch (Exception e) {
            Logger.logError(LOG_MODULE, "updateRecordIndicator", "Unexpected problem updating record indicator.", e);
        } finally {
            if (counter > MAX_COUNTER_VALUE) {
                counter = 0;
            }
        }
    }

    static void onFinished() {
        reset();
    }

    /**
     * Expects prepare to have created the timer; if it has not, the resulting exception is caught
     * and only logged.
     */
    public static void start() {
        try {
            indicatorTask.start();
        } catch (Exception e) {
            Logger.logError(LOG_MODULE, "start", "Unexpected problem starting video record indicator.", e);
        }
    }

    public static void setPauseState(boolean setPaused) {
        try {
            RecordIndicator.updatePauseButton(setPaused);
            if (indicatorTask != null) {
                // Pausing also asks MemoryManager to trim memory, while resuming only restarts the
                // timer.
                if (setPaused) {
                    indicatorTask.pause();
                    MemoryManager.trimMemory();
                }
                else {
                    indicatorTask.resume();
                }
            }
        } catch (Exception e) {
            Logger.logError(LOG_MODULE, "setPauseState", "Unexpected problem setting paused state.", e);
        }
    }


    public static void prepare(Context context, boolean forceOff, Speed motion, ZoomLevel slowMotionFactor) {
        estimatedDuration = DEFAULT_ESTIMATED_DURATION;
        final Speed speed = motion;
        final ZoomLevel slowMotion = slowMotionFactor;
        if (indicatorTask != null) {
            indicatorTask.cancel();
        }
        frameRate = 0f;
        counter = 0;
        RecordIndicator.start(context, DateTimeUtils.formatDuration(0, true), "0.00 MB", 80, motion, !forceOff, true);
        indicatorTask = new PausableTimer(context, 0, 100) {
            @Override
            public void onTick(Context context, long counter) {
                // The tick's counter parameter shadows the static counter. FAST halves it, so 4000
                // becomes 2000; SLOW multiplies it by the factor's scale and truncates the result
                // to a long.
                if (speed == Speed.FAST) {
                    counter /= 2;
                }
                else if (speed == Speed.SLOW) {
                    // scale counter by the slow motion factor
                    counter = (long) (counter * slowMotion.getScale());
                }
                VideoRecordIndicator.updateIndicator(context, counter, true);
            }

            @Override
            public void onFinish(Context context) {
                VideoRecordIndicator.onFinished();
            }
        };
    }

    /**
     * Stops the on-screen indicator and drops the timer reference without cancelling the timer;
     * stop cancels it before calling this.
     */
    private static void reset() {
        RecordIndicator.stop();
        indicatorTask = null;
        estimatedDuration = 0L;
    }
}
