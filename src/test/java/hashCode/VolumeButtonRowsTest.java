package hashCode;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.settings.config.SettingsScreen;

import com.elnedor.cp.R;

import motionevent.VolumeButtonAction;
import motionevent.VolumeButtonsController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The volume-key action chosen in settings is the one the volume keys read. */
@RunWith(RobolectricTestRunner.class)
public class VolumeButtonRowsTest {

    @After
    public void close() {
        SettingsScreen.close();
    }

    @Test
    public void zoomChosenIsTheVolumeKeyAction() {
        View section = SettingsScreen.openSection(R.id.config_layout_volume_buttons);
        SettingsScreen.tap(section, R.id.setting_volume_buttons_zoom);
        assertEquals(VolumeButtonAction.ZOOM, VolumeButtonsController.getVolumeButtonAction(section.getContext()));
    }
}
