package Long;

import android.content.Context;

/**
 * Stand-in for the licence server request, whose server this repo does not hold. It refuses every
 * request: the callback hears "not licensed" (stopIndicator), whatever key is given (the native
 * stand-in's NativeLibSys.getDKGA gives an empty one). Nothing can make it answer otherwise.
 */
public class LicenseRequest {

    private final Context context;
    private volatile boolean cancelled = false;

    public LicenseRequest(Context context, String key, String id, boolean canClear) {
        this.context = context;
    }

    public void start(Indicator callback) {
        if (!cancelled) {
            callback.stopIndicator(context, "", 0);
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
