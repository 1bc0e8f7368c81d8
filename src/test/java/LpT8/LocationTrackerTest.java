package LpT8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import app.settings.config.SettingsScreen;

import com.elnedor.cp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** With geotagging switched on, the GPS fix that arrives is the one handed to the EXIF writer. */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    @After
    public void close() throws Exception {
        SettingsScreen.close();
        throws_.ExifValues.geoTagging = false;
        LocationTracker.release();
    }

    @Test
    public void gpsFixIsKeptForTheExif() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A GPS device that has granted the location permissions geotagging asks for.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.location.gps", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_MEDIA_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        View section = SettingsScreen.openSection(R.id.config_layout_exif);
        if (!throws_.ExifValues.geoTagging) {
            SettingsScreen.tap(section, R.id.setting_exif_geo_tagging);
        }
        // The providers are looked up on a thread of their own.
        for (int i = 0; i < 100 && shadowOf(locations).getLocationUpdateListeners("gps").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertFalse(shadowOf(locations).getLocationUpdateListeners("gps").isEmpty());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals(48.85, LocationTracker.consumeLocation().getLatitude(), 1e-6);
    }
}
