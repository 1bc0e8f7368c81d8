/*
 * Implements Kotlin's platform hook for attaching a suppressed exception by calling
 * Throwable.addSuppressed, after rejecting null for either argument.
 */
package Net;

public class ThrowableReporter extends kotlin.internal.PlatformImplementations {
    @Override // kotlin.internal.PlatformImplementations
    public void addSuppressed(Throwable cause, Throwable exception) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cause, "cause");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
        cause.addSuppressed(exception);
    }
}
