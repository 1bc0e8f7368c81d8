package motionevent;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.settings.config.SettingsScreen;

import com.elnedor.cp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The silent-mode row switches the feedback sounds off and stores it. */
@RunWith(RobolectricTestRunner.class)
public class AudioControllerTest {

    @After
    public void close() {
        SettingsScreen.close();
        // Kept in memory: the next tests play their sounds.
        org.robolectric.util.ReflectionHelpers.setStaticField(AudioController.class, "silentMode", false);
        filter.SoundsManager.setMuted(false);
    }

    @Test
    public void silentModeRowIsStored() {
        View section = SettingsScreen.openSection(R.id.config_layout_accessibility);
        boolean before = AudioController.loadSilentMode(section.getContext());
        SettingsScreen.tap(section, R.id.setting_silent_mode);
        assertEquals(!before, AudioController.loadSilentMode(section.getContext()));
    }
}
