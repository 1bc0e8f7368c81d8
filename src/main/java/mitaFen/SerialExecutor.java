/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread. execute
 * wraps each task so that when it ends, even by throwing, scheduleNext passes the next queued task
 * to the pool. active is non-null while a task is in flight, and lock guards both the queue and
 * active.
 */
package mitaFen;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class SerialExecutor implements Executor {

 private final Object lock = new Object();
 private final ArrayDeque<Runnable> tasks;
 private final SpoolThreadFactory factory;
 private final ExecutorService threadPool;
 private Runnable active;

 public SerialExecutor(final String spoolName) {

  tasks = new ArrayDeque<>();
  factory = new SpoolThreadFactory(spoolName);
  threadPool = Executors.newSingleThreadExecutor(factory);
 }

 @Override
 public void execute(final Runnable r) {
  synchronized(lock) {
   tasks.offer(() -> {
    try {
     r.run();
    } finally {
     scheduleNext();
    }
   } );
   // The chain is started only when idle; otherwise the running task's finally block schedules
   // this one.
   if(active == null) {
    scheduleNext();
   }
  }
 }

 private void scheduleNext() {
  synchronized(lock) {
   active = tasks.poll();
   if(active != null) {
    threadPool.execute(active);
   }
  }
 }

 private static final class SpoolThreadFactory implements ThreadFactory {

  /**
   * Static, so thread numbers are unique across every SerialExecutor instance.
   */
  private static final AtomicInteger poolCount = new AtomicInteger(1);
  private final String prefix;
  private int priority;

  SpoolThreadFactory(final String prefix) {
   this.prefix = prefix;
   // Priority 4 is one step below Thread.NORM_PRIORITY, which is 5.
   priority = 4;
  }

  @Override
  public Thread newThread(final Runnable r) {

   // For example, prefix "io" on the first thread created gives "spool_io #1".
   final String name =
    "spool_".concat(prefix).concat(" #").
     concat(String.valueOf(poolCount.getAndIncrement()));

   final Thread thread = new Thread(r);
   thread.setName(name);
   thread.setPriority(priority);
   return thread;
  }

 } // end SpoolThreadFactory
}
