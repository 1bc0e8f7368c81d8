package hardware;

import android.content.Context;
import android.content.Intent;

public final class ShareRestriction {

    /**
     * True when the device has no app that can receive a shared image, so a share button would
     * lead nowhere.
     */
    public static boolean isRestricted(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        return context.getPackageManager().queryIntentActivities(send, 0).isEmpty();
    }
}
