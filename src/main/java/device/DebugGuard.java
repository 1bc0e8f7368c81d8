package device;

import android.content.Context;

import system.Terminate;

/**
 * Reacts to a debugger attached to the running app: the app is shut down and its process killed.
 */
public final class DebugGuard {

    private DebugGuard() {
    }

    public static void onDebuggerAttached(Context context) {
        Terminate.terminate(context, true, "DebugGuard");
    }
}
