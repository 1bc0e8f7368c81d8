package settings;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Location source choices for geotagging.
 */
public final class LocationSettings {

    /**
     * Network fixes are used when the app holds the coarse location permission, which the network
     * provider needs.
     */
    public static boolean useNetworkLocation(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
