/*
 * Produces paced timestamps from static, process-wide state: getElapsedTime measures
 * System.nanoTime from a base, and resume shifts that base forward by the paused time so results
 * continue without a gap. start must come before reads to set the muxer, mode and slow factor;
 * pause, resume and reads share one lock.
 */
package clearCanvas;

class PacingTimer {

    private static volatile Muxer muxerWrapper;

    private static volatile boolean initialized;

    private static volatile long lastNanos;

    private static volatile long pausedTotal;

    private static volatile long pauseStart;

    private static volatile LoCal.Speed pacingMode;

    private static volatile float slowFactor;

    private static final Object lock = new Object();

    public static void start(Muxer muxer, LoCal.Speed mode, LoCal.ZoomLevel provider)
    {
        initialized = false;
        pausedTotal = 0;
        lastNanos = 0L;
        pauseStart = 0L;
        muxerWrapper = muxer;
        pacingMode = mode;
        slowFactor = provider.getScale();
    }

    public static void reset()
    {
        initialized = false;
        pacingMode = null;
        muxerWrapper = null;
        pausedTotal = 0;
        lastNanos = 0L;
        pauseStart = 0L;
    }

    public static void pause()
    {
        synchronized (lock) {
            pauseStart = System.nanoTime() + 1L;
        }
    }

    public static long getElapsedTime(MediaType type)
    {
        long now;
        synchronized (lock) {
        now = System.nanoTime() + 1L;
        lastNanos = now;

        // Until the muxer exists and reports started, every call re-bases on now, so results stay
        // 0.
        if (!initialized)
        {
            initialized = muxerWrapper != null && muxerWrapper.isStarted();
            pausedTotal = now;
        }

        if (pausedTotal == 0)
        {
            pausedTotal = now;
        }

        now = now - pausedTotal;
        }

        // Audio comes out in microseconds; video stays in nanoseconds.
        if (type == MediaType.AUDIO)
        {
            now = now / 1000;
        }

        if (pacingMode == LoCal.Speed.FAST)
        {
            now = now/2;
        }
        else if (pacingMode == LoCal.Speed.SLOW)
        {
            now = (long)((float) now * slowFactor);
        }

        return now;
    }

    public static void resume()
    {
        synchronized (lock) {
            // Counting the pause from the later of pause() and the last read keeps timestamps from
            // stepping back below the last returned value.
            if (lastNanos > pauseStart) {
                pauseStart = lastNanos;
            }
            long now = System.nanoTime() + 1L;
            pausedTotal = pausedTotal + (now - pauseStart);
            pauseStart = 0L;
        }
    }
}
