/*
 * Offers toList and asSequence on raw types, and each forwards straight to the typed method
 * further up its class chain.
 */
package MM;

import java.util.Iterator;
import java.util.List;

public final class Sequences extends CollectionSequenceOps {
    public static List toList(Sequence sequence) {
        return CollectionSequenceOps.toList(sequence);
    }

    public static Sequence asSequence(Iterator iterator) {
        return MM.SequenceFactory.asSequence(iterator);
    }
}
