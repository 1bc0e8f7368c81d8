package hashCode;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.settings.config.SettingsScreen;

import com.elnedor.cp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EXIF settings; the geotag toggle is stored; artist and copyright rows are hidden. */
@RunWith(RobolectricTestRunner.class)
public class ExifRowsTest {

    @After
    public void close() {
        SettingsScreen.close();
        // Read at the camera screen's start: geotagging left on would send the next one to the
        // location settings.
        throws_.ExifValues.geoTagging = false;
    }

    @Test
    public void geotagToggleIsStored() {
        // The device has granted the location permissions geotagging asks for.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.ACCESS_MEDIA_LOCATION);
        View section = SettingsScreen.openSection(R.id.config_layout_exif);
        assertEquals(View.GONE, section.findViewById(R.id.setting_exif_artist_holder).getVisibility());
        boolean before = throws_.ExifValues.geoTagging;
        SettingsScreen.tap(section, R.id.setting_exif_geo_tagging);
        assertEquals(!before, throws_.ExifValues.geoTagging);
        assertEquals(!before, ibinder.AppSettingsStorage.getBoolean(section.getContext(),
                ibinder.SettingsFile.ExifSetting.GEO_TAGGING, false));
    }
}
