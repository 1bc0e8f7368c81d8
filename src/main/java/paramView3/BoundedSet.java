/*
 * Keeps a thread-safe, insertion-ordered set of at most maxSize values and evicts the earliest
 * inserted values once the bound is passed. A separate size counter mirrors membership, and every
 * access goes through one private lock, which trimToSize re-enters while add holds it.
 */
package paramView3;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class BoundedSet<V> {
    
    private final Object lock = new Object();
    private final Set<V> set;
    private final int maxSize;
    
    private int size;
    
    public BoundedSet(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        
        this.maxSize = size;
        this.set = new LinkedHashSet<>(size);
    }
    
    private void trimToSize(int maxSize) {
        while (true) {
            synchronized (lock) {
                if (size < 0 || (set.isEmpty() && size != 0)) {
                    throw new IllegalStateException("MaxSet.sizeOf() is reporting " +
                            "inconsistent results.");
                }
                
                // Evicts the iterator's head, the earliest inserted value; with maxSize 2, adding
                // a, b, c removes a.
                if (size > maxSize && !set.isEmpty()) {
                    final V toEvict = set.iterator().next();
                    set.remove(toEvict);
                    size--;
                    
                    continue;
                }
            }
            
            break;
        }
    }
    
    public void add(V value) {
        synchronized (lock) {
            // Re-adding a present value neither bumps size nor moves it, so it keeps its eviction
            // place.
            if (set.add(value)) {
                ++size;
            }
            trimToSize(maxSize);
        }
    }
    
    public boolean contains(V value) {
        synchronized (lock) {
            return set.contains(value);
        }
    }
    
    @Override
    public String toString() {
        synchronized (lock) {
            return String.format(Locale.ENGLISH, "MaxSet[maxSize=%d,size=%d]", maxSize, size);
        }
    }
}
