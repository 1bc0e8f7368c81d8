/*
 * Public class that forwards both calls to its package-private parents, so code outside this
 * package can reach them.
 */
package uI;

public final class SuspendIntrinsics extends CoroutineIntrinsics {
    public static Object getCoroutineSuspended() {
        return CoroutineIntrinsics.getCoroutineSuspended();
    }

    public static kotlin.coroutines.Continuation unwrap(kotlin.coroutines.Continuation continuation) {
        return ContinuationUnwrapper.unwrap(continuation);
    }
}
