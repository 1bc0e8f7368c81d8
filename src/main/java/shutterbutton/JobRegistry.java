package shutterbutton;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks running storage jobs by timestamp.
 */
public class JobRegistry
{
    /**
     * Weak references keep the registry from holding jobs alive. The running thread holds each job
     * anyway.
     */
    private static final Map<Long, WeakReference<Runnable>> jobs;

    static
    {
        jobs = new ConcurrentHashMap<>();
    }

    /**
     * Starts a storage job thread and stores it.
     *
     * @param job       The job to run.
     * @param timestamp The storage timestamp.
     */
    public static void enqueue(Runnable job, long timestamp)
    {
        // -1 and timestamps already registered are rejected, so each running job has a unique key.
        if (timestamp == -1L)
            throw new IllegalArgumentException("Failed to queue storage job. Invalid timestamp.");
        if (jobs.containsKey(timestamp))
            throw new IllegalArgumentException("Failed to queue storage job. Already in cache.");
        jobs.put(timestamp, new WeakReference<>(job));
        Thread thread = new Thread(job);
        // awaitJobs recognizes storage threads by this prefix.
        thread.setName("storage_job_");
        thread.start();
    }

    /**
     * Waits for active storage jobs to finish.
     * Uses a 5 second timeout.
     */
    public static void awaitJobs()
    {
        // A job thread waiting here would wait on its own entry, which is removed only in its
        // finally block.
        if (Thread.currentThread().getName().startsWith("storage_job_"))
            return; // Storage job threads return immediately.
        if (!jobs.isEmpty())
        {
            final long startTime = System.currentTimeMillis();
            // Busy-waits up to 5000 ms and may return with jobs still running.
            while (!jobs.isEmpty() && System.currentTimeMillis() - startTime <= 5000L)
            {
                // Keep waiting until jobs finish or the timeout expires.
            }
        }
    }

    /**
     * Releases the stored job reference for a completed storage operation.
     *
     * @param timestamp The storage timestamp.
     */
    static void remove(long timestamp)
    {
        if (jobs.get(timestamp) != null)
            jobs.get(timestamp).clear();
        jobs.remove(timestamp);
    }
}
