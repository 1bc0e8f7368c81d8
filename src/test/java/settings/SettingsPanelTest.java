package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.settings.config.SettingsScreen;

import com.elnedor.cp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GIF and video settings; unpaid, GIF HD shows the upgrade prompt; paid, it is stored. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {

    @After
    public void close() {
        SettingsScreen.close();
        billing.BillingService.setPurchasedForTest(false);
    }

    @Test
    public void unpaidGifHdShowsTheUpgradePrompt() {
        View section = SettingsScreen.openSection(R.id.config_layout_video_and_gif);
        boolean before = apP.GifSettings.isHd(section.getContext());
        SettingsScreen.tap(section, R.id.setting_gif_hd);
        assertTrue(process.ProHelper.isAppStoreShowing());
        assertEquals(before, apP.GifSettings.isHd(section.getContext()));
    }

    @Test
    public void paidGifHdIsStored() {
        billing.BillingService.setPurchasedForTest(true);
        View section = SettingsScreen.openSection(R.id.config_layout_video_and_gif);
        boolean before = apP.GifSettings.isHd(section.getContext());
        SettingsScreen.tap(section, R.id.setting_gif_hd);
        assertEquals(!before, apP.GifSettings.isHd(section.getContext()));
    }
}
