package features;

import android.content.Context;

/**
 * Feature gate: features are held back while a licence verification is pending.
 */
public class FeatureCheck {

    public static boolean isAvailable(Context context) {
        return !Prn.VerifyTask.hasPendingRecheck();
    }

    // code names the asking feature, e.g. "SHT" for the shutter
    public static boolean checkFeature(Context context, String code) {
        return isAvailable(context);
    }
}
