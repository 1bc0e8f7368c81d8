/*
 * Returns the intercepted form of a continuation when it is a ContinuationImpl that yields one,
 * and otherwise the continuation as passed, cast to the caller's type.
 */
package uI;

class ContinuationUnwrapper {
    public static <T> kotlin.coroutines.Continuation<T> unwrap(kotlin.coroutines.Continuation<? super T> instance) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(instance, "<this>");
        kotlin.coroutines.jvm.internal.ContinuationImpl cont = instance instanceof kotlin.coroutines.jvm.internal.ContinuationImpl ? ((kotlin.coroutines.jvm.internal.ContinuationImpl)instance) : null;
        if (cont != null) {
            kotlin.coroutines.Continuation intercepted = cont.intercepted();
            // A null from intercepted() keeps the original instance.
            if (intercepted != null) {
                instance = intercepted;
            }
        }
        return (kotlin.coroutines.Continuation<T>) instance;
    }
}
