package hashCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.settings.config.SettingsScreen;

import com.elnedor.cp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** General settings; "save original" is stored and read back; immersive mode is premium. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

    @After
    public void close() {
        SettingsScreen.close();
    }

    @Test
    public void saveOriginalIsStoredAndImmersiveModeAsksForPremium() {
        View section = SettingsScreen.openSection(R.id.config_layout_general_settings);
        boolean before = ibinder.AppPreferences.saveOriginal;
        SettingsScreen.tap(section, R.id.setting_save_original);
        ibinder.AppPreferences.setup(section.getContext());
        assertEquals(!before, ibinder.AppPreferences.saveOriginal);

        SettingsScreen.tap(section, R.id.setting_immersive_mode_enabled);
        assertTrue(process.ProHelper.isAppStoreShowing());
    }
}
