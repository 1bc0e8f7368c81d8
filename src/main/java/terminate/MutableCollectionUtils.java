/*
 * Adds every element of an iterable to a collection and reports whether the collection changed,
 * passing a whole Collection to its own addAll in one call.
 */
package terminate;

import java.util.Collection;

class MutableCollectionUtils extends IterableUtils {
    /**
     * Adds all elements of the given [elements] collection to this collection.
     */
    public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> elements) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(collection, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(elements, "elements");
        if (elements instanceof Collection) {
            return collection.addAll((Collection<? extends T>) elements);
        } else {
            // Turns true once any single add changes the collection, so a set that rejects every
            // item leaves it false.
            boolean result = false;
            for (T item : elements) {
                if (collection.add(item)) {
                    result = true;
                }
            }
            return result;
        }
    }
}
