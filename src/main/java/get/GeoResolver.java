/*
 * Resolves a latitude and longitude into a readable address on its own background thread and
 * delivers the text to a listener on the main thread. run builds the text through the platform
 * Geocoder, then posts it through a main-looper Handler. The listener is held only weakly, so a
 * listener that has been collected is skipped. Any bitmap handed along is recycled whenever no
 * listener takes it. Callers start the thread after construction; buildGeoUri and hasCoordinates
 * are standalone helpers.
 */
package get;

import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import end.BitmapHelper;
import base.AppContextHolder;
import app.log.Logger;
import IsfinaL.StringUtils;

public final class GeoResolver extends Thread {

    private final double longitude;
    private final double latitude;
    private final AppContextHolder context;
    /**
     * Weak so that a pending lookup does not keep the listener reachable; it may be cleared before
     * the result arrives.
     */
    private final WeakReference<GeoListener> listenerRef;

    /**
     * Bound to the main looper, so results run on the UI thread whichever thread does the lookup.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GeoResolver(AppContextHolder context, double latitude, double longitude, GeoListener listener) {
        super();

        setName("GeoResolver");

        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.listenerRef = new WeakReference<>(listener);
    }

    private String resolveAddress() {
        try {
            // Asks for at most one match; a null or empty result, or any exception below, yields
            // an empty string, which run treats as nothing to deliver.
            List<Address> addresses = new Geocoder(context.appContext, Locale.getDefault())
                    .getFromLocation(this.latitude, this.longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }

            final Address address = addresses.get(0);

            StringBuilder addressBuilder = new StringBuilder();

            if (!StringUtils.isEmpty(address.getThoroughfare())) {
                // When we have a thoroughfare, use only this as reference.
                addressBuilder.append(address.getThoroughfare());
            } else {
                // Use multiple lines.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    String addressLine = address.getAddressLine(i);
                    if (!StringUtils.isEmpty(addressLine)) {
                        addressBuilder.append(addressLine.trim()).append(". ");
                    }
                }
            }

            // Each part keeps a trailing comma and space so the parts can be joined directly; an
            // empty part contributes nothing.
            final String postal = StringUtils.isEmpty(address.getPostalCode())
                    ? ""
                    : address.getPostalCode() + ", ";
            final String city = StringUtils.isEmpty(address.getLocality())
                    ? ""
                    : address.getLocality() + ", ";

            final String subRegion = StringUtils.isEmpty(address.getAdminArea())
                    ? ""
                    : address.getAdminArea() + ", ";
            final String country = StringUtils.nullToEmpty(address.getCountryName());

            String extendedAddress = postal + city;
            // The comparison includes the trailing separators, so city "L, " and admin area "l, "
            // match and the area is dropped, giving "P, L, C" for postal code P and country C.
            if (city.compareToIgnoreCase(subRegion) != 0) {
                // Avoid double entry if city and subRegion are the same.
                extendedAddress = extendedAddress + subRegion;
            }

            extendedAddress = (extendedAddress + country).trim();

            if (!StringUtils.isEmpty(extendedAddress)) {
                if (!StringUtils.isEmpty(addressBuilder)) {
                    addressBuilder.append('\n');
                }

                addressBuilder.append(extendedAddress);
            }

            // The first line is both coordinates at five decimals, separated by a bullet, with
            // English locale keeping the dot separator; for example 12.345678 and 98.7 give
            // "12.34568 • 98.70000". The address follows on the next line, and the outer trim
            // drops the newline when the address is empty.
            return String.format(Locale.ENGLISH, "%.5f %s %.5f", this.latitude, "\u2022",
                    this.longitude).concat("\n").concat(addressBuilder.toString()).trim();
        } catch (Exception ex) {
            Logger.logError("GeoResolver", "run",
                    "Unexpected problem.", ex);
            return "";
        }
    }

    public static Uri buildGeoUri(String latitude, String longitude) {
        return Uri.parse(String.format(Locale.ENGLISH,
                "geo:0,0?q=%s,%s", latitude, longitude));
    }

    /**
     * Runs on the main thread. The bitmap is recycled when the listener is gone or throws; it is
     * kept only after onResolved returns normally.
     */
    private static void notifyListener(WeakReference<GeoListener> listenerRef, Bitmap mapMarker, String address) {
        GeoListener listener = listenerRef.get();
        if (listener != null) {
            try {
                listener.onResolved(address, mapMarker);
                return;
            } catch (Exception ex) {
                Logger.logError("GeoResolver", "notifyListener.runnable",
                        "Unexpected problem.", ex);
            }
        }

        BitmapHelper.recycleBitmap(mapMarker);
    }

    private void postResult(final String address, final Bitmap mapMarker, final WeakReference<GeoListener> listenerRef) {
        Runnable runnable = () ->
                notifyListener(listenerRef, mapMarker, address);

        // post returns false when the looper is exiting, in which case the runnable never runs and
        // the bitmap is released here instead.
        if (!this.mainHandler.post(runnable)) {
            BitmapHelper.recycleBitmap(mapMarker);
        }
    }

    /**
     * A coordinate counts only when its magnitude exceeds 0.001, and either axis suffices; for
     * example (0.0005, 0.0) gives false while (0.0, 0.002) gives true.
     */
    public static boolean hasCoordinates(double latitude, double longitude) {
        final boolean hasLatitude = Double.compare(Math.abs(latitude), 0.001) > 0;
        final boolean hasLongitude = Double.compare(Math.abs(longitude), 0.001) > 0;
        return hasLatitude || hasLongitude;
    }

    @Override
    public void run() {
        // MAX_PRIORITY - 2 is 8 on the standard 1 to 10 scale, above normal priority.
        Thread.currentThread().setPriority(MAX_PRIORITY - 2);

        String address = resolveAddress();
        // Empty results are dropped, so the listener is not called on failure; this path passes a
        // null bitmap.
        if (!StringUtils.isEmpty(address)) {
            postResult(address, null, this.listenerRef);
        }
    }

    public interface GeoListener {
        void onResolved(String address, Bitmap item);
    }
}
