package app.help_section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.settings.config.SettingsScreen;

import com.elnedor.cp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's Help opens the help list; a section chosen shows its own rows. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHelpTest {

    @After
    public void close() {
        SettingsScreen.close();
    }

    @Test
    public void drawerHelpOpensTheListAndASection() {
        Intent intent = SettingsScreen.tapDrawerOption(Velrorex.ViewId.NAVIGATION_OPTION_HELP_ICON);
        ActivityHelp help = SettingsScreen.start(ActivityHelp.class, intent);
        ListView list = help.findViewById(R.id.help_list);
        assertTrue(list.getAdapter().getCount() > 0);

        // The main list's rows carry the id of the section they open.
        View row = null;
        int position = 0;
        for (; position < list.getAdapter().getCount(); position++) {
            row = list.getAdapter().getView(position, null, list);
            if (row.getId() == R.id.help_panorama) {
                break;
            }
        }
        list.performItemClick(row, position, position);
        assertEquals(help.getString(R.string.media_mode_panorama),
                ((TextView) help.findViewById(R.id.config_title)).getText().toString());
    }
}
