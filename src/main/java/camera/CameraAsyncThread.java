/*
 * Keeps at most one background looper thread for camera work in a shared static field. startThread
 * stops any earlier thread and returns a Handler bound to a fresh one, and stopThread asks the
 * thread to quit safely and clears the field. waitForThread is not synchronized and only sees that
 * field through volatile reads, so it ends early only after stopThread has cleared it.
 */
package camera;

import android.os.Handler;
import android.os.HandlerThread;

import app.log.Logger;

public class CameraAsyncThread {
    private static volatile HandlerThread handlerThread = null;

    public static synchronized void stopThread() {
        if(handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    public static synchronized Handler startThread(String operationName) {
        stopThread();
        handlerThread = new HandlerThread("camera_async_thread");
        handlerThread.start();

        return new Handler(handlerThread.getLooper());
    }

    // Polls until the handler thread is gone or about five seconds have passed.
    public static void waitForThread() {
        long start = System.currentTimeMillis();
        long maxWait = 3000;
        // 3000 * 5 / 3 gives 5000 ms, so the loop breaks once more than 5000 ms have passed since
        // start.
        long maxWaitDifference = maxWait * 5 / 3;
        while (handlerThread != null) {
            try {
                Thread.sleep(50);

                if (System.currentTimeMillis() - start > maxWaitDifference) { break; }
            } catch (Exception ex) {
                Logger.logError("CameraAsyncThread",
                        "waitThread",
                        "Error waiting in camera async thread.",
                        ex);

                break;
            }
        }
    }
}
