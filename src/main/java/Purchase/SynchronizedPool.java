/*
 * Runs each BasePool acquire and release while holding a private lock, so concurrent callers go
 * through them one at a time.
 */
package Purchase;

public class SynchronizedPool<T>
        extends BasePool<T> {

    /**
     * Being private, no outside code can synchronize on this monitor.
     */
    private final Object lock = new Object();


    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(T instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }

}
