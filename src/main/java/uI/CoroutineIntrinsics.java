/*
 * Exposes the COROUTINE_SUSPENDED constant of CoroutineState through a static getter.
 */
package uI;

class CoroutineIntrinsics extends ContinuationUnwrapper {
    public static Object getCoroutineSuspended() {
        return CoroutineState.COROUTINE_SUSPENDED;
    }
}
