package navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.log.Logger;

/**
 * Opens the store page of a product in the store app.
 */
public class StoreLauncher {

    public static void openStore(Context context, String productId, boolean newTask) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + productId));
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception ex) {
            Logger.logError("StoreLauncher", "openStore", "Unable to open the store page.", ex);
        }
    }
}
