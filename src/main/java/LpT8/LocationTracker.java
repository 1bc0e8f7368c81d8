/*
 * Tracks the device position in static state shared by every caller. startLocationUpdate, when no
 * fix is held, runs a background lookup that checks device support, picks the most accurate recent
 * last-known fix and registers one shared listener for GPS and network updates on the main looper.
 * onLocationChanged stores later fixes in pending or cached slots, and consumeLocation promotes
 * them into the current fix it returns. handleProvidersSetup asks for permission or opens the
 * location settings when geotagging is on, and release unregisters the listener and clears
 * everything so the next setup starts fresh.
 */
package LpT8;

import RectF.PermissionHelper;

import StringBuilder.RalsaVexController;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

import app.log.Logger;

import settings.LocationSettings;

import lPT4.ThreadUtils;

import throws_.ExifValues;

public class LocationTracker implements LocationListener {
    private static volatile Location cachedLocation;
    /**
     * While this is set, startLocationUpdate starts nothing and handleProvidersSetup returns
     * false.
     */
    private static volatile Location currentLocation;
    private static LocationManager locationManager;
    private static volatile Location pendingLocation;
    private static volatile LocationTracker listener;
    /**
     * Set once the matching listener is registered, so each provider is registered at most once
     * until release().
     */
    private static volatile boolean gpsActive;
    private static volatile boolean networkActive;
    /**
     * Becomes true on the first network fix and stays true until release().
     */
    private static boolean usingNetwork;
    /**
     * Null until a device-support check succeeds; then caches its answer.
     */
    private static volatile Boolean supported;

    // Once a network fix has been seen, later fixes go to the pending slot instead of the cached one.
    @Override
    public void onLocationChanged(Location location) {
        // A null or empty provider becomes "", which matches neither name below, so that fix is
        // dropped; matching ignores case.
        String provider = TextUtils.isEmpty(location.getProvider()) ? "" : location.getProvider();
        if (provider.compareToIgnoreCase("gps") != 0) {
            if (provider.compareToIgnoreCase("network") != 0) {
                return;
            }
            usingNetwork = true;
        }
        // Whatever the provider, an empty current slot takes the fix first. Example: with no
        // current fix a GPS fix becomes current, the next GPS fix goes to cached, and after any
        // network fix later ones go to pending.
        if (usingNetwork) {
            if (currentLocation != null) {
                pendingLocation = location;
            } else {
                currentLocation = location;
            }
        } else if (currentLocation != null) {
            cachedLocation = location;
        } else {
            currentLocation = location;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    private static void openLocationSettings(Context context) {
        // Runs on the main thread, closing quick settings before starting the location-source
        // settings screen; the string is the label passed to runOnMainThread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RalsaVexController.closeQuickSettings(context);
                Intent gpsOptionsIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                context.startActivity(gpsOptionsIntent);
            }
        }, "GeoManager".concat(".openLocationSystemSettings"));
    }

    public static void release() {
        String message = "Error removing location updates listener.";
        try {
            if (listener != null) {
                // The finally block clears the listener even when removeUpdates throws, and the
                // state below is reset either way.
                locationManager.removeUpdates(listener);
            }
        } catch (SecurityException se) {
            message = "Security Exception removing location updates listener.";
            Logger.logError("GeoManager", "release", message, se);
        } catch (Exception e) {
            Logger.logError("GeoManager", "release", message, e);
        } finally {
            listener = null;
        }
        networkActive = false;
        gpsActive = false;
        currentLocation = null;
        pendingLocation = null;
        cachedLocation = null;
        usingNetwork = false;
        // Clearing the manager makes the next getLocationProviders fetch it again.
        locationManager = null;
    }

    public static void startLocationUpdate(Context context) {
        // Each call made while no current fix exists starts a new thread named geo_update, so the
        // caller returns at once.
        if (currentLocation == null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    LocationTracker.refreshLastLocation(context);
                }
            });
            thread.setName("geo_update");
            thread.start();
        }
    }

    public static synchronized boolean isLocationSupported(Context context) {
        boolean isSupported = false;
        // A check that throws is not cached and returns false, so the next call tries again.
        if (supported != null) {
            isSupported = supported.booleanValue();
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                // Any one of the general, GPS or network location features counts as support.
                if (packageManager.hasSystemFeature("android.hardware.location") || packageManager.hasSystemFeature("android.hardware.location.gps") || packageManager.hasSystemFeature("android.hardware.location.network")) {
                    isSupported = true;
                }
                supported = Boolean.valueOf(isSupported);
            } catch (Exception e) {
                Logger.logError("GeoManager", "deviceSupportsLocationServices", "Error checking support for device location.", e);
            }
        }
        return isSupported;
    }

    public static boolean handleProvidersSetup(Context context) {
        try {
            // Returns true only when it started a user step, a permission request or the settings
            // screen; an existing fix, geotagging off or an error all return false.
            if (currentLocation != null) {
                return false;
            }
            if (ExifValues.geoTagging) {
                if (!PermissionHelper.hasPermissions(context, 201607312)) {
                    PermissionHelper.handleRequest(context, 201607312, false, false);
                    return true;
                } else if (getLocationProviders(context, true) == null) {
                    openLocationSettings(context);
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Logger.logError("GeoManager", "handleLocationProvidersSetup", "Unexpected problem handling location providers setup.", e);
            return false;
        }
    }

    public static synchronized Location consumeLocation() {
        // Pending beats cached: with both set, pending becomes current and both slots empty; with
        // only cached, it becomes current; with neither, the current fix, possibly null, is
        // returned unchanged.
        if (pendingLocation != null) {
            currentLocation = pendingLocation;
            pendingLocation = null;
            cachedLocation = null;
        } else if (cachedLocation != null) {
            currentLocation = cachedLocation;
            cachedLocation = null;
        }
        return currentLocation;
    }

    private static void setupNetworkListener() {
        // Needs locationManager already set by getLocationProviders. Updates use a 5000 ms minimum
        // interval and 50 m minimum distance, delivered on the main looper to the listener shared
        // with GPS.
        if (!networkActive && locationManager.isProviderEnabled("network")) {
            // The flag is set before the request, so a SecurityException still leaves it set until
            // release().
            networkActive = true;
            if (listener == null) {
                listener = new LocationTracker();
            }
            try {
                locationManager.requestLocationUpdates("network", 5000, 50.0f, listener, Looper.getMainLooper());
            } catch (SecurityException se) {
                Logger.logError("GeoManager", "setupLocationNetworkListener", "Security Exception setting up location network listener.", se);
            }
        }
    }

    static void refreshLastLocation(Context context) {
        updateLastLocation(context);
    }

    private static void updateLastLocation(Context context) {
        try {
            if (!isLocationSupported(context)) {
                return;
            }
            // All providers, enabled or not, so last-known fixes from disabled ones are also
            // considered.
            List<String> providers = getLocationProviders(context, false);
            if (providers == null) {
                return;
            }
            // Replaces the current fix, with null when nothing is recent enough; an exception
            // leaves it unchanged and is only logged.
            currentLocation = getBestLastLocation(context, providers);
            providers.clear();
        } catch (Exception e) {
            Logger.logError("GeoManager", "run_updateLastLocation", "Error getting last known location.", e);
        }
    }

    private static void setupGpsListener() {
        if (!gpsActive && locationManager.isProviderEnabled("gps")) {
            gpsActive = true;
            if (listener == null) {
                listener = new LocationTracker();
            }
            try {
                locationManager.requestLocationUpdates("gps", 5000, 50.0f, listener, Looper.getMainLooper());
            } catch (SecurityException se) {
                Logger.logError("GeoManager", "setupLocationGpsListener", "Security Exception requesting location.", se);
            }
        }
    }

    public static synchronized List<String> getLocationProviders(Context context, boolean enabledOnly) {
        List<String> providers;
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService("location");
        }
        providers = null;
        if (locationManager == null) {
            return null;
        }
        try {
            if (enabledOnly) {
                providers = locationManager.getProviders(true);
            } else {
                providers = locationManager.getAllProviders();
            }
        } catch (Exception e) {
            Logger.logError("GeoManager", "getLocationProviders", "Failed to get location providers list.", e);
        }
        // Null when the manager is missing, the query fails, the list is empty or it holds neither
        // gps nor network; otherwise the whole list is returned, other providers included.
        if (providers == null || providers.size() == 0) {
            return null;
        } else if (providers.contains("network") || providers.contains("gps")) {
            return providers;
        } else {
            return null;
        }
    }

    // Picks the most accurate recent last-known fix and starts the live listeners.
    private static synchronized Location getBestLastLocation(Context context, List<String> list) {
        Location result;
        boolean useNetwork = LocationSettings.useNetworkLocation(context);
        boolean gpsAvailable = list.contains("gps");
        boolean networkAvailable = list.contains("network");
        // Age window: 60 s when network location is on in settings and available, else 120 s with
        // GPS, else 240 s. Since the list always holds gps or network, 240 s applies only to a
        // network-only list with the setting off.
        long minTime = System.currentTimeMillis() - ((useNetwork && networkAvailable) ? 60000L : gpsAvailable ? 120000L : 240000L);
        result = null;
        float bestAccuracy = Float.MAX_VALUE;
        // Last-known fixes are scanned before the live listeners below are started. Later fixes
        // arrive through onLocationChanged.
        if (gpsAvailable || networkAvailable) {
            // Every listed provider is scanned, network included even when the setting is off. A
            // fix wins when newer than minTime with a smaller accuracy radius; the strict < keeps
            // the first of equal ones. Example: recent GPS at 12 m and network at 40 m gives the
            // GPS fix.
            for (String provider : list) {
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        float accuracy = location.getAccuracy();
                        if (location.getTime() > minTime && accuracy < bestAccuracy) {
                            bestAccuracy = accuracy;
                            result = location;
                        }
                    }
                } catch (SecurityException se) {
                    Logger.logError("GeoManager", "getBestLastLocation", "Security Exception processing location.", se);
                } catch (Exception e) {
                    Logger.logError("GeoManager", "getBestLastLocation", "Error processing location.", e);
                }
            }
        }
        // Listeners start even when no recent fix was found; network is registered only if the
        // setting allows it.
        if (gpsAvailable) {
            setupGpsListener();
        }
        if (useNetwork && networkAvailable) {
            setupNetworkListener();
        }
        return result;
    }
}
