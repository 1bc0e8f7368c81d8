package app.settings.config.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.settings.config.SettingsScreen;

import com.elnedor.cp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SCR-13: the drawer's About button opens the about screen; Rate opens the app's store page. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAboutTest {

    @After
    public void close() {
        SettingsScreen.close();
    }

    @Test
    public void drawerAboutOpensTheScreenAndRateTheStorePage() {
        // In portrait the drawer's top-right button is About.
        Intent intent = SettingsScreen.tapDrawerOption(Velrorex.ViewId.NAVIGATION_ACTION_TOP_RIGHT);
        assertEquals(ActivityAbout.class.getName(), intent.getComponent().getClassName());
        ActivityAbout about = SettingsScreen.start(ActivityAbout.class, intent);
        // The version from the manifest.
        assertTrue(((android.widget.TextView) about.findViewById(R.id.app_name)).getText().toString().contains("1.0"));

        about.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + about.getPackageName(), store.getDataString());
    }
}
