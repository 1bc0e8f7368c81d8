package uI;

class ContinuationUnwrapper {
    public static <T> encryption.SuspendCallback<T> unwrap(encryption.SuspendCallback<? super T> instance) {
        PanelShutter.RuntimeChecks.checkParameterNotNull(instance, "<this>");
        // Only an InterceptingCallback can be replaced, and a null from intercepted() leaves the
        // original instance as the result.
        suspend.InterceptingCallback cont = instance instanceof suspend.InterceptingCallback ? ((suspend.InterceptingCallback)instance) : null;
        if (cont != null) {
            encryption.SuspendCallback intercepted = cont.intercepted();
            if (intercepted != null) {
                instance = intercepted;
            }
        }
        // This cast is unchecked and is not verified at run time.
        return (encryption.SuspendCallback<T>) instance;
    }
}
