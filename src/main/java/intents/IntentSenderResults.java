package intents;

import android.app.Activity;

import androidx.activity.result.ActivityResult;

/**
 * Receives the results of IntentSender requests that an activity launched through its
 * resultCallback launcher.
 */
public final class IntentSenderResults {

    /**
     * No screen of the app launches an IntentSender request, so no pending operation waits for a
     * result here.
     */
    public static void handleResult(final Activity activity, final ActivityResult result) {
    }
}
