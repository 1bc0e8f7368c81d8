/*
 * Moves work onto the Android main thread through one lazily created Handler, stops another thread
 * by interrupting it until it ends, and sleeps while swallowing interrupts. runOnMainThread is the
 * zero-delay form of runOnMainThreadDelayed.
 */
package lPT4;

import android.os.Handler;
import android.os.Looper;

import app.log.Logger;

public class ThreadUtils {

    private static volatile Handler mainHandler;

    public static void runOnMainThreadDelayed(Runnable runnable, String caller, int delayMillis) {
        try {
            Looper mainLooper = Looper.getMainLooper();

            // Rebuilt if absent or bound to another looper; the volatile field lets other threads
            // see the new handler.
            if (mainHandler == null || mainHandler.getLooper() != mainLooper)
                mainHandler = new Handler(mainLooper);

            Thread currentThread = Thread.currentThread();
            if (currentThread != mainLooper.getThread() || delayMillis > 0) {

                if (delayMillis > 0) {
                    if (mainHandler.postDelayed(runnable, delayMillis)
                            || mainHandler.post(runnable)) return;
                } else mainHandler.post(runnable);
            }
            // Reached on the main thread with no delay, or when a delayed post and its fallback
            // both fail there; off the main thread nothing runs inline.
            if (currentThread == mainLooper.getThread()) runnable.run();
        } catch (Exception e) {
            Logger.logError("ThreadUtils", "runOnMainThread",
                    "Fatal error executing runnable on Main UI thread. Caller: " + caller, e);
        }
    }

    public static void stopThread(final Thread thread, final int timeoutDuration) {
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            final long start = System.currentTimeMillis();
            while (thread.isAlive()) {
                thread.interrupt();
                try {
                    // A timeout of zero or less waits until the thread ends; otherwise the method
                    // returns once the timeout passes, even if the thread still runs.
                    if (timeoutDuration > 0 && (System.currentTimeMillis() - start) > timeoutDuration) return;

                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    Logger.logError("ThreadUtils", "stopThread", "Waiting interrupted.", e);
                    return;
                } catch (Exception e) {
                    Logger.logError("ThreadUtils", "stopThread", "Unexpected Error.", e);
                }
            }
        }
    }

    public static void runOnMainThread(Runnable runnable, String caller) {
        runOnMainThreadDelayed(runnable, caller, 0);
    }

    public static void sleepQuietly(long millis) {
        // The interrupt is swallowed, leaving the thread's interrupt flag cleared.
        try { Thread.sleep(millis); }
        catch (InterruptedException ignored) {}
    }
}
