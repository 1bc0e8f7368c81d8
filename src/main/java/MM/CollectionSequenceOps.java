/*
 * Copies every element of a sequence into a collection by walking its iterator once. toMutableList
 * fills a new ArrayList that way, and toList passes that list to Kotlin's optimizeReadOnlyList to
 * get a read-only result. Each entry point first rejects a null receiver through Kotlin's
 * parameter check.
 */
package MM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class CollectionSequenceOps extends SequencesFacadeBase {
    public static <T> List<T> toList(Sequence<? extends T> toList) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(toList, "<this>");
        return kotlin.collections.CollectionsKt.optimizeReadOnlyList(MM.CollectionSequenceOps.toMutableList(toList));
    }

    public static final <T> List<T> toMutableList(Sequence<? extends T> toMutableList) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(toMutableList, "<this>");
        return MM.CollectionSequenceOps.toCollection(toMutableList, new ArrayList<>());
    }

    public static final <T, C extends Collection<? super T>> C toCollection(Sequence<? extends T> toCollection, C destination) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(toCollection, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destination");
        // Elements are added in iteration order. Duplicates stay whenever the destination accepts
        // them, and the destination itself is returned so that toMutableList can return it
        // directly.
        Iterator<? extends T> it = toCollection.iterator();
        while (it.hasNext()) {
            T e = it.next();
            destination.add(e);
        }
        return destination;
    }
}
