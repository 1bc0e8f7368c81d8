package app.settings.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnedor.cp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's Settings opens the settings screen; a category shows its section's rows. */
@RunWith(RobolectricTestRunner.class)
public class ActivityConfigTest {

    @After
    public void close() {
        SettingsScreen.close();
    }

    @Test
    public void drawerSettingsOpensTheScreenAndACategoryItsSection() {
        Intent intent = SettingsScreen.tapDrawerOption(Velrorex.ViewId.NAVIGATION_OPTION_SETTINGS_ICON);
        assertEquals(ActivityConfig.class.getName(), intent.getComponent().getClassName());

        ActivityConfig config = SettingsScreen.start(ActivityConfig.class, intent);
        config.findViewById(R.id.config_layout_volume_buttons).performClick();
        ViewGroup host = config.findViewById(R.id.child_content);
        View section = host.getChildAt(host.getChildCount() - 1);
        assertEquals(section.getContext().getString(R.string.config_volume_buttons),
                ((TextView) section.findViewById(R.id.config_title)).getText().toString());
        assertNotNull(section.findViewById(R.id.setting_volume_buttons_zoom));
    }
}
