package hashCode;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.settings.config.SettingsScreen;

import com.elnedor.cp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accessibility settings; the drawer-button lock and exit-on-second-Back are stored. */
@RunWith(RobolectricTestRunner.class)
public class SettingRowsTest {

    @After
    public void close() {
        SettingsScreen.close();
    }

    @Test
    public void drawerLockAndExitTwiceAreStored() {
        View section = SettingsScreen.openSection(R.id.config_layout_accessibility);
        boolean lock = ibinder.AppPreferences.lockNavigationDrawerButton;
        boolean twice = ibinder.AppPreferences.exitPressTwice;
        SettingsScreen.tap(section, R.id.setting_lock_navigation_drawer_button);
        SettingsScreen.tap(section, R.id.setting_exit_press_twice);
        ibinder.AppPreferences.setup(section.getContext());
        assertEquals(!lock, ibinder.AppPreferences.lockNavigationDrawerButton);
        assertEquals(!twice, ibinder.AppPreferences.exitPressTwice);
    }
}
