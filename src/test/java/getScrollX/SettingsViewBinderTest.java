package getScrollX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.settings.config.SettingsScreen;

import com.elnedor.cp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Storage settings; a file-name format is stored; the app-name prefix is purchase-gated. */
@RunWith(RobolectricTestRunner.class)
public class SettingsViewBinderTest {

    @After
    public void close() {
        SettingsScreen.close();
    }

    @Test
    public void fileNameFormatIsStoredAndPrefixAsksForPremium() {
        View section = SettingsScreen.openSection(R.id.config_layout_storage_options);
        SettingsScreen.tap(section, R.id.setting_filename_format_c);
        assertEquals(GETMODIFIERS.FileNameFormat.FORMAT_C, config.SettingsPrefs.getFilenameFormat(section.getContext()));

        SettingsScreen.tap(section, R.id.setting_prefix_app_name_to_files);
        assertTrue(process.ProHelper.isAppStoreShowing());
    }
}
