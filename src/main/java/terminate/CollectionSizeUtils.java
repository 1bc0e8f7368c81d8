package terminate;

import java.util.Collection;

class CollectionSizeUtils extends ListBuilders {
    /**
     * Returns the size of this iterable if it is known, or the specified [default] value otherwise.
     */
    public static <T> int sizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(iterable, "<this>");
        return iterable instanceof Collection ? ((Collection<? extends T>)iterable).size() : defaultSize;
    }
}
