package terminate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

class ArrayOps extends ArrayBase {
    /**
     * Returns the single element, or `null` if the array is empty or has more than one element.
     */
    public static <T> T singleOrNull(T[] array) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(array, "<this>");
        return array.length == 1 ? array[0] : null;
    }

    /**
     * Returns the single element, or throws an exception if the array is empty or has more than one element.
     */
    public static char single(char[] array) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(array, "<this>");
        int length = array.length;
        // An empty array throws NoSuchElementException, and two or more elements throw
        // IllegalArgumentException.
        if (length != 0) {
            if (length != 1) {
                throw new IllegalArgumentException("Array has more than one element.");
            } else {
                return array[0];
            }
        } else {
            throw new NoSuchElementException("Array is empty.");
        }
    }

    /**
     * Returns a [List] containing all non-null elements of the original array.
     */
    public static <T> List<T> toList(T[] array) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(array, "<this>");
        return toCollection(array, new ArrayList<>());
    }

    /**
     * Appends all non-null elements to the given [destination] collection and returns it.
     */
    public static final <C extends Collection<? super T>, T> C toCollection(T[] array, C destination) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(array, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destination");
        // Elements keep array order, and nulls are dropped rather than added.
        for (T element : array) {
            if (element != null) {
                destination.add(element);
            }
        }
        return destination;
    }
}
