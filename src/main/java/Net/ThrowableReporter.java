package Net;

import errors.ThrowableSink;

public class ThrowableReporter extends ThrowableSink {
    @Override // errors.ThrowableSink
    public void report(Throwable cause, Throwable exception) {
        PanelShutter.NullChecks.checkNotNullParameter(cause, "cause");
        PanelShutter.NullChecks.checkNotNullParameter(exception, "exception");
        throwables.ThrowableUtils.record(cause, exception);
    }
}
