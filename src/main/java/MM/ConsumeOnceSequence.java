/*
 * Wraps a sequence so that it can be iterated only once. The first iterator() call takes the
 * wrapped sequence and clears the reference, and every later call throws IllegalStateException.
 */
package MM;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class ConsumeOnceSequence<T> implements Sequence<T> {
    private final AtomicReference<Sequence<T>> sequenceRef;

    public ConsumeOnceSequence(Sequence<? extends T> sequence) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.sequenceRef = new AtomicReference<>((Sequence<T>) sequence);
    }

    @Override // MM.Sequence
    public Iterator<T> iterator() {
        // The atomic swap means two concurrent callers cannot both succeed.
        Sequence<T> sequence = this.sequenceRef.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}
