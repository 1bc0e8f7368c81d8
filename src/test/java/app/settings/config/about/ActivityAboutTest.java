package app.settings.config.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;

import app.settings.config.SettingsScreen;

import com.elnedor.cp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The drawer's About button opens the about screen; Rate opens the app's store page. With two
 * mail apps, Contact shows the app's chooser of them, and a tap hands the support mail to the chosen one.
 */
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

    /** An app whose activity receives plain-text mail (ACTION_SEND). */
    private static void installMailApp(String packageName) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName compose = new ComponentName(packageName, packageName + ".Compose");
        packages.addActivityIfNotPresent(compose);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("plain/text");
        packages.addIntentFilterForActivity(compose, filter);
    }

    @Test
    public void contactWithTwoMailAppsShowsTheChooserAndSendsToTheChosenOne() throws Exception {
        installMailApp("com.example.mail.a");
        installMailApp("com.example.mail.b");
        // A new process on this device: the chooser reads the mail apps once per process.
        ReflectionHelpers.setStaticField(Unlock.MailChooserDialog.class, "launchables", null);
        ActivityAbout about = SettingsScreen.start(ActivityAbout.class,
                SettingsScreen.tapDrawerOption(Velrorex.ViewId.NAVIGATION_ACTION_TOP_RIGHT));

        about.findViewById(R.id.contact).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(about).getNextStartedActivity());
        GridView apps = about.findViewById(R.id.list);
        assertTrue(apps.isShown());
        assertEquals(2, apps.getChildCount());

        View second = apps.getChildAt(1);
        apps.performItemClick(second, 1, apps.getItemIdAtPosition(1));
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.example.mail.b", mail.getComponent().getPackageName());
        assertEquals(RectF.SupportInfo.getSupportEmail(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(about.getString(R.string.contact_customer_support)));
    }
}
