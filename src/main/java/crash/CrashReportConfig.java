package crash;

import android.content.Context;

/**
 * What the crash handler needs once the app has crashed: the application context, which outlives
 * the activity that was running.
 */
public final class CrashReportConfig {

    public final Context appContext;

    public CrashReportConfig(Context context) {
        Context app = context.getApplicationContext();
        appContext = (app != null) ? app : context;
    }
}
