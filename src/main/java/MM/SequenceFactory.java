/*
 * Builds sequences that allow a single iteration. constrainOnce wraps a sequence in
 * ConsumeOnceSequence unless it already is one, and asSequence turns an iterator into a sequence
 * wrapped that way.
 */
package MM;

import java.util.Iterator;

class SequenceFactory extends SequencesRoot {
    public static final <T> Sequence<T> constrainOnce(Sequence<? extends T> constrainOnce) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(constrainOnce, "<this>");
        return !(constrainOnce instanceof ConsumeOnceSequence) ? new ConsumeOnceSequence(constrainOnce) : (Sequence) constrainOnce;
    }

    public static <T> Sequence<T> asSequence(final Iterator<? extends T> it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "<this>");
        return SequenceFactory.constrainOnce(new Sequence<T>() {
            @Override
            public Iterator<T> iterator() {
                // This returns the same iterator on every call, and the once-only wrapper limits
                // it to a single use.
                return (Iterator<T>) it;
            }
        });
    }
}
