package utils;

import android.content.Context;
import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

/**
 * Countdown on the creating thread's looper that hands its context to the tick and finish
 * callbacks. The context is held weakly, so a collected context ends the callbacks.
 */
public abstract class CountdownTimer {

    private final WeakReference<Context> contextRef;
    private final CountDownTimer timer;
    private volatile boolean stopped;

    public CountdownTimer(final Context context, final long length, final long interval) {
        contextRef = new WeakReference<>(context);
        timer = new CountDownTimer(length, interval) {
            @Override
            public void onTick(final long millisUntilFinished) {
                final Context c = contextRef.get();
                if (c != null) {
                    CountdownTimer.this.onTick(c, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                final Context c = contextRef.get();
                // A cancelled countdown never finishes.
                if (c != null && !stopped) {
                    CountdownTimer.this.onFinish(c);
                }
            }
        };
    }

    public abstract void onTick(Context context, long millisLeft);

    public abstract void onFinish(Context context);

    public void start() {
        stopped = false;
        timer.start();
    }

    public void cancel() {
        stopped = true;
        timer.cancel();
    }

    public boolean isStopped() {
        return stopped;
    }
}
