/*
 * Tracks a timeout from the moment setTimeout is called. waitFor creates an instance and spins
 * until it reports timed out or the thread is interrupted.
 */
package isInterface;

public final class TimedWait {
    private long startTime;
    private long timeoutMillis;

    public static void waitFor(long timeoutIn) {
        TimedWait obj = new TimedWait();
        obj.setTimeout(timeoutIn);

        // The loop busy-waits without sleeping, and with a timeout of zero or less it ends only on
        // interrupt.
        while (true) {
            if (obj.isTimedOut()) {
                break;
            }
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
        }
    }

    public boolean isTimedOut() {
        // A zero or negative timeout means the wait never expires.
        if (timeoutMillis <= 0L) {
            return false;
        }
        if (startTime <= 0L) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - startTime;

        // The timeout counts as reached only once the elapsed time is strictly greater than it.
        return elapsed > timeoutMillis;
    }

    public void setTimeout(long timeout) {
        timeoutMillis = timeout;
        startTime = System.currentTimeMillis();
    }
}
