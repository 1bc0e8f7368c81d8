package terminate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class CollectionUtils extends CollectionBase {
    /**
     * Returns a list of pairs built from the elements of `this` collection and [other] collection with the same index.
     * The returned list has length of the shortest collection.
     */
    public static <T, R> List<kotlin.Pair<T, R>> zip(Iterable<? extends T> iterable, Iterable<? extends R> other) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(iterable, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(other, "other");
        Iterator<? extends T> first = iterable.iterator();
        Iterator<? extends R> second = other.iterator();
        // Capacity is the smaller known size, and a plain iterable counts as 10, so zipping a
        // 3-element list with a plain iterable reserves 3 slots.
        List<kotlin.Pair<T, R>> list = new ArrayList<kotlin.Pair<T, R>>(Math.min(CollectionSizeUtils.sizeOrDefault(iterable, 10), CollectionSizeUtils.sizeOrDefault(other, 10)));
        // Stops as soon as either side runs out, and the rest of the longer input is never read.
        while (first.hasNext() && second.hasNext()) {
            list.add(kotlin.TuplesKt.to(first.next(), second.next()));
        }
        return list;
    }

    /**
     * Returns `true` if element is found in the collection.
     */
    public static <T> boolean contains(Iterable<? extends T> iterable, T element) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(iterable, "<this>");
        // A Collection answers with its own contains(); other iterables fall back to a linear scan
        // through indexOf2.
        if (iterable instanceof Collection) {
            return ((Collection<? extends T>) iterable).contains(element);
        }
        return indexOf2(iterable, element) >= 0;
    }

    /**
     * Returns a new list containing all elements of this iterable.
     */
    public static final <T> List<T> toList(Iterable<? extends T> iterable) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            return copyToList((Collection<? extends T>) iterable);
        }
        return toCollection(iterable, new ArrayList<T>());
    }

    /**
     * Returns a list of all elements, using an empty or single-element list where the size allows it.
     */
    public static <T> List<T> toOptimizedList(Iterable<? extends T> iterable) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            Collection<? extends T> collection = (Collection<? extends T>)iterable;
            int size = collection.size();
            if (size != 0) {
                if (size != 1) {
                    return copyToList(collection);
                }
                // Size is exactly 1 here, so a List is read at index 0 and any other collection
                // yields the first element of a fresh iterator.
                T single;
                if (iterable instanceof List) {
                    single = ((List<? extends T>) iterable).get(0);
                } else {
                    single = iterable.iterator().next();
                }

                return kotlin.collections.CollectionsKt.listOf(single);
            } else {
                return kotlin.collections.CollectionsKt.emptyList();
            }
        } else {
            // A plain iterable has no size up front, so it is copied in full before the result is
            // shaped.
            return kotlin.collections.CollectionsKt.optimizeReadOnlyList(toList(iterable));
        }
    }

    /**
     * Returns first index of [element], or -1 if the collection does not contain element.
     */
    public static final <T> int indexOf2(Iterable<? extends T> iterable, T element) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof List) {
            return ((List<? extends T>) iterable).indexOf(element);
        }
        int index = 0;
        for (T item : iterable)  {
            // After Integer.MAX_VALUE elements the index wraps to a negative value; this check
            // throws before a wrong index could be returned.
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
            }
            if (kotlin.jvm.internal.Intrinsics.areEqual(element, item)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Returns a new [ArrayList] of all elements.
     */
    public static final <T> List<T> copyToList(Collection<? extends T> toArrayList) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(toArrayList, "<this>");
        return new ArrayList(toArrayList);
    }

    /**
     * Returns a set of all distinct elements in iteration order, using an empty or single-element set
     * where the size allows it.
     */
    public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            Collection<? extends T> collection = (Collection<? extends T>) iterable;
            int size = collection.size();
            if (size != 0) {
                if (size != 1) {
                    // A LinkedHashSet keeps first-seen order and drops duplicates, so a 3-element
                    // list holding two equal items yields a 2-element set.
                    return toCollection(iterable, new LinkedHashSet<>(kotlin.collections.MapsKt.mapCapacity(collection.size())));
                }
                T single;
                if (iterable instanceof List) {
                    single = ((List<? extends T>) iterable).get(0);
                } else {
                    single = iterable.iterator().next();
                }

                return kotlin.collections.SetsKt.setOf(single);
            } else {
                return EmptySets.empty();
            }
        } else {
            // Without a known size, the elements are collected into a LinkedHashSet first and the
            // result is shaped afterwards.
            return kotlin.collections.SetsKt.optimizeReadOnlySet(toCollection(iterable, new LinkedHashSet<T>()));
        }
    }

    /**
     * Appends all elements to the given [destination] collection and returns it.
     */
    public static final <T, C extends Collection<? super T>> C toCollection(Iterable<? extends T> iterable, C destination) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(iterable, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destination");
        for (T item : iterable) {
            destination.add(item);
        }
        return destination;
    }
}
