/*
 * Provides two shared executors: a bounded thread pool whose threads a factory numbers and names,
 * and a serial executor that feeds its tasks to that same pool one at a time. Pool sizes are fixed
 * from the processor count at class load. Core threads may expire when idle, so start() can
 * prestart one ahead of use.
 */
package lPT4;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncExecutor {

    /**
     * With 8 processors the core size is max(2, min(7, 4)) = 4 and the maximum is 17; with 1
     * processor they are 2 and 3.
     */
    private static final int
            processorCount  = Runtime.getRuntime().availableProcessors(),
            corePoolSize    = Math.max(2, Math.min(processorCount - 1, 4)),
            maximumPoolSize = processorCount * 2 + 1;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AsyncExecutor #"+ threadCounter.getAndIncrement());
            thread.setPriority(Thread.MAX_PRIORITY);
            return thread;
        }
    };

    /**
     * ThreadPoolExecutor adds threads past the core size only once these 128 slots are full, and
     * rejects tasks once the maximum threads are busy and the queue is full.
     */
    private static final BlockingQueue<Runnable> workQueue =
            new LinkedBlockingQueue<Runnable>(128);

    public static final Executor threadPool = new ThreadPoolExecutor(
            corePoolSize, maximumPoolSize, 30, TimeUnit.SECONDS, workQueue, threadFactory);

    static {
        ((ThreadPoolExecutor) threadPool).allowCoreThreadTimeOut(true);
    }

    public static final Executor serialExecutor = new SerialExecutor();

    // Runs submitted tasks one after another on the shared thread pool.
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable active;

        private void runTask(Runnable runnable) {
            try {
                runnable.run();
            } finally {
                // Runs in finally so the chain moves on even when a task throws.
                scheduleNext();
            }
        }

        @Override
        public synchronized void execute(final Runnable runnable) {
            tasks.offer(() -> runTask(runnable));
            // Starts the chain only when nothing is running; otherwise the running task's finally
            // picks this one up.
            if (active == null) scheduleNext();
        }

        synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) threadPool.execute(active);
        }
    }

    /** Starts a core thread of the pool ahead of the first task. */
    public static void start() {
        ((ThreadPoolExecutor) threadPool).prestartCoreThread();
    }
}
