/*
 * Runs a Handler message loop that calls onTick every interval and, with a positive duration,
 * calls onFinish once the remaining time reaches zero. Without a duration it reports wall-clock
 * time elapsed since start(). In that mode pause() and resume() suppress ticks and shift the start
 * so paused time is excluded; the countdown mode does not consult the paused flag. Callbacks run
 * while the timer's lock is held.
 */
package lPT4;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class PausableTimer extends Handler {

    private final
    long durationMillis,
         interval;

    private final boolean hasDuration;

    private long targetTimeMillis;
    private long startMillis;
    private long pauseStartMillis;

    private boolean stopped;
    private boolean paused;

    private Context context;

    protected PausableTimer(Context context, long duration, long interval) {
        this.context = context;
        // A zero or negative duration selects the open-ended mode.
        hasDuration = duration > 0L;
        this.interval = interval;
        durationMillis = duration < 0L ? 0L : duration;
    }

    public final synchronized void cancel() {
        stopped = true;
        paused = false;
        pauseStartMillis = 0;
        // Drops the pending message; handleMessage also checks stopped for a message already being
        // delivered.
        removeMessages(1);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        context = null;
    }

    public abstract void onFinish(Context context);

    public final synchronized PausableTimer start() {
        paused = false;
        stopped = false;
        pauseStartMillis = 0;
        startMillis = System.currentTimeMillis();

        if (hasDuration && durationMillis <= 0L) onFinish(context);
        else {
            targetTimeMillis = SystemClock.elapsedRealtime() + durationMillis;
            sendMessage(obtainMessage(1));
        }
        return this;
    }

    public final synchronized void pause() {
        pauseStartMillis = System.currentTimeMillis();
        paused = true;
    }

    public abstract void onTick(Context context, long elapsed);

    public final synchronized boolean isStopped() { return stopped; }

    public final synchronized void resume() {
        if (paused) {
            // Moves the start forward by the paused span, so after a 3 s pause the elapsed time
            // reads 3 s less.
            startMillis = startMillis + (System.currentTimeMillis() - pauseStartMillis);
            pauseStartMillis = 0;
            paused = false;
        }
    }

    @Override
    public final void handleMessage(Message message) {
        long end;
        synchronized (this) {
            if (stopped) return;

            if (hasDuration) {
                // With duration 2500 and interval 1000, ticks report 2500 and 1500 left; then 500
                // is under the interval, so one delay of 500 leads to onFinish.
                if ((end = targetTimeMillis - SystemClock.elapsedRealtime()) <= 0)
                    onFinish(context);

                else if (end < interval)
                    sendMessageDelayed(obtainMessage(1), end);

                else {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    onTick(context, end);
                    
                    // If onTick took 2300 ms of a 1000 ms interval, end is -1300 and becomes 700
                    // after the loop, keeping ticks on the original cadence.
                    end = (elapsedRealtime + interval) - SystemClock.elapsedRealtime();

                    // skip ticks missed while onTick was running
                    while (end < 0L) {
                        end += interval;
                    }

                    if (!stopped) sendMessageDelayed(obtainMessage(1), end);
                }

            } else {
                // In open-ended mode the target equals the start time, so this is the time since
                // start; until it reaches the interval the message is re-sent after that many
                // milliseconds, and after that a tick follows every interval.
                end = Math.abs(targetTimeMillis - SystemClock.elapsedRealtime());

                if (end < interval) {
                    sendMessageDelayed(obtainMessage(1), end);
                    
                } else {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    long elapsed = System.currentTimeMillis() - startMillis;

                    if (!paused) onTick(context, elapsed);

                    end = (elapsedRealtime + interval) - SystemClock.elapsedRealtime();

                    while (end < 0) end += interval;

                    if (!stopped) sendMessageDelayed(obtainMessage(1), end);
                }
            }
        }
    }
}
