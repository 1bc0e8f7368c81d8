/*
 * Keeps up to a fixed number of instances in an array used as a stack, so acquire returns the most
 * recently released instance first and returns null when the pool is empty.
 */
package Purchase;

public class BasePool<T> implements Pool<T> {

    private int size;
    /**
     * Slots 0 to size-1 hold pooled instances, and slots from size upward are null.
     */
    private final Object[] pool;


    public BasePool(int maxPoolSize) {
        // A capacity of zero or less would give an array that could never hold an instance.
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxPoolSize];
    }


    /**
     * Compares by reference identity, not equals, so an equal but distinct object counts as
     * absent; the cost grows with size.
     */
    private boolean isInPool(T instance) {
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                return true;
            }
        }
        return false;
    }


    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {

        // Get last item if any.
        int size = this.size;
        if (size > 0) {

            // Return the last one and null out the reference for GC.
            int lastPooledIndex = size - 1;
            Object[] pool = this.pool;
            T instance = (T) pool[lastPooledIndex];
            pool[lastPooledIndex] = null;
            this.size = size - 1;
            return instance;
        }

        // Pool is empty.
        return null;
    }

    @Override
    public boolean release(T instance) {
        // Storing the same reference twice would let two acquire calls hand out one object, so a
        // repeat release throws.
        if (isInPool(instance)) {
            throw new IllegalStateException("Already in the pool!");
        }

        // Add the item if there is room.
        int size = this.size;
        Object[] pool = this.pool;
        // When the pool is full the instance is not kept and false is returned; e.g. with a max
        // size of 2 and two pooled, a third release returns false.
        if (size < pool.length) {
            pool[size] = instance;
            this.size = size + 1;
            return true;
        }

        return false;
    }

}
