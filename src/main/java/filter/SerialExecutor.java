/*
 * Runs submitted tasks one at a time, in submission order, on a single low-priority worker thread
 * with a prefixed name. execute queues a wrapper for each task, and scheduleNext hands the head of
 * the queue to the worker. Each wrapper schedules the next task in a finally block, so a task that
 * throws still lets the queue advance. The lock guards both the queue and the running field.
 */
package filter;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class SerialExecutor implements Executor {

    private static final class SpoolThreadFactory implements ThreadFactory {

        private static final AtomicInteger count = new AtomicInteger(1);

        private final String prefix;

        SpoolThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Names read like spool_sounds #1, then #2. The counter is static, so every factory
            // shares one numbering.
            final String name = "spool_".concat(prefix).concat(" #").concat(String.valueOf(count.getAndIncrement()));
            final Thread result = new Thread(runnable);
            result.setName(name);
            result.setPriority(Thread.MIN_PRIORITY);
            return (result);
        }
    }

    private final Object lock = new Object();
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final ExecutorService executor;

    private Runnable running;

    SerialExecutor(String prefix) {
        executor = Executors.newSingleThreadExecutor(new SpoolThreadFactory(prefix));
    }

    private void runTask(Runnable task) {
        try {
            task.run();
        } finally {
            scheduleNext();
        }
    }

    private void scheduleNext() {
        synchronized (lock) {
            if ((running = tasks.poll()) != null) {
                executor.execute(running);
            }
        }
    }

    @Override
    public void execute(Runnable task) {
        synchronized (lock) {
            tasks.offer(() -> runTask(task));
            // Starts the chain only when idle. Otherwise the running wrapper's finally block picks
            // the new task up.
            if (running == null) {
                scheduleNext();
            }
        }
    }
}
