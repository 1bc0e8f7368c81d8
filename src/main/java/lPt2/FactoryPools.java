/*
 * Wraps an androidx Pools.Pool so that acquire falls back to a Factory whenever the inner pool has
 * nothing stored. Release runs a Resetter on the object before handing it back to the inner pool.
 * Objects that implement Poolable get their ReleaseTracker cleared on each acquire and set on each
 * release, so throwIfReleased can catch use after release. The public entry points build a
 * SimplePool of a given size, either for Poolable objects with a do-nothing reset or for
 * ArrayLists that are cleared on release.
 */
package lPt2;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * One shared instance serves every pool that needs no reset; it ignores its argument, which is
     * what lets getNoopResetter hand it out under any type.
     */
    private static final Resetter<Object> noopResetter = new Resetter<Object>() {
        @Override
        public void reset(Object attributes) {
            // Do nothing.
        }
    };

    public interface Poolable {
        ReleaseTracker getReleaseTracker();
    }

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(T instance);
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // SimplePool returns null when it holds no stored object, and that null is the signal
            // to build a new one.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", 2)) {
                    new StringBuilder().append("Created new ").append(result.getClass());
                }
            }
            // Cleared on every acquire, for reused and new objects alike, so throwIfReleased
            // passes while the caller holds the object.
            if (result instanceof Poolable) {
                ((Poolable) result).getReleaseTracker().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The object is marked released and reset even if the inner pool then refuses it; a
            // full SimplePool returns false and does not store the object.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getReleaseTracker().setReleased(true);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    private static <T> Resetter<T> getNoopResetter() {
        return (Resetter<T>) noopResetter;
    }

    private static <T> Pools.Pool<T> createPool(Pools.Pool<T> pool,
                                                           Factory<T> factory,
                                                           Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    public static <T extends Poolable> Pools.Pool<T> createPool(int poolSize, Factory<T> factory) {
        return newSimplePool(new Pools.SimplePool<>(poolSize), factory);
    }

    private static <T extends Poolable> Pools.Pool<T> newSimplePool(Pools.Pool<T> pool,
                                                                               Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>getNoopResetter());
    }

    public static <T> Pools.Pool<List<T>> createListPool() {
        return createListPool(20);
    }

    /**
     * SimplePool rejects a size of zero or less. Lists come back empty because the resetter clears
     * each one on release, so a list released with 5 items is acquired again with size 0.
     */
    public static <T> Pools.Pool<List<T>> createListPool(int poolSize) {
        return createPool(
                new Pools.SimplePool<List<T>>(poolSize),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> object) {
                        object.clear();
                    }
                });
    }
}
