/*
 * Event loop tied to one thread: delayed resumes go to the default loop, and wakeThread unparks
 * that thread only from other threads.
 */
package coroutines;

import java.util.concurrent.locks.LockSupport;

public abstract class ThreadEventLoop extends EventLoop {
    protected void dispatchResume(long time, DelayedEventLoop.DelayedTask task) {
        DefaultLoop.INSTANCE.schedule(time, task);
    }

    protected final void wakeThread() {
        Thread thread = getThread();
        if (Thread.currentThread() != thread) {
            coroutines.UnparkHooks.current();
            LockSupport.unpark(thread);
        }
    }

    protected abstract Thread getThread();
}
