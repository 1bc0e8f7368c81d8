package core;

import android.content.Context;

/**
 * The application context for code that runs without an activity, such as the media service.
 */
public final class AppContext {
    private static volatile Context current;

    /**
     * Null until setContext has run.
     */
    public static Context getCurrent() {
        return current;
    }

    /**
     * Always keeps the application-wide context, even when given a service or an activity.
     */
    public static void setContext(final Context context) {
        current = context.getApplicationContext();
    }
}
