package Net;

import errors.ThrowableSink;

public class ThrowableReporter extends ThrowableSink {
    @Override // errors.ThrowableSink
    public void report(Throwable cause, Throwable exception) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cause, "cause");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
        throwables.ThrowableUtils.record(cause, exception);
    }
}
