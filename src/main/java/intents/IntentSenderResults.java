package intents;

import android.app.Activity;

import androidx.activity.result.ActivityResult;

import get.DeletePanel;

/**
 * Receives the results of IntentSender requests that an activity launched through its
 * resultCallback launcher. The only such request is the system's delete confirmation
 * (files.DocumentDeleter), whose answer goes to the delete panel's listener.
 */
public final class IntentSenderResults {

    private static DeletePanel.DeleteListener pendingDelete;

    /**
     * The delete request just launched answers this listener.
     */
    public static void setPendingDelete(final DeletePanel.DeleteListener listener) {
        pendingDelete = listener;
    }

    /**
     * OK means the system deleted the items: the listener hears it as a confirmed delete, as
     * from the panel's own button, then the panel's dismissal result.
     */
    public static void handleResult(final Activity activity, final ActivityResult result) {
        final DeletePanel.DeleteListener listener = pendingDelete;
        pendingDelete = null;
        if (listener == null) {
            return;
        }
        if (result.getResultCode() == Activity.RESULT_OK) {
            listener.onDeleteConfirmed();
            listener.onResult(1);
        } else {
            listener.onResult(2);
        }
    }
}
