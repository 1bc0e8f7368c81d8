package app.settings.config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elnedor.cp.R;
import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The user's way from the camera screen into the drawer's screens and the settings sections. */
public final class SettingsScreen {

    private static ActivityController<?> screen;

    /** Camera screen, drawer button, then the drawer's option: the intent the drawer started. */
    public static Intent tapDrawerOption(Velrorex.ViewId option) {
        return tapDrawerOption(CameraScreen.launch(), option);
    }

    /** The same on a camera screen already open. */
    public static Intent tapDrawerOption(Main main, Velrorex.ViewId option) {
        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(abstract_navigation.NavigationPanel.isPanelShowing());
        main.findViewById(option.id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The system starts the activity the intent names. */
    public static <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screen = controller;
        return controller.get();
    }

    /** Drawer, Settings, then the category: the section panel shown in the settings screen. */
    public static ViewGroup openSection(int categoryId) {
        return openSection(CameraScreen.launch(), categoryId);
    }

    /** The same from a camera screen already open. */
    public static ViewGroup openSection(Main main, int categoryId) {
        ActivityConfig config = start(ActivityConfig.class,
                tapDrawerOption(main, Velrorex.ViewId.NAVIGATION_OPTION_SETTINGS_ICON));
        config.findViewById(categoryId).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup host = config.findViewById(R.id.child_content);
        return (ViewGroup) host.getChildAt(host.getChildCount() - 1);
    }

    public static void tap(View section, int rowId) {
        section.findViewById(rowId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Closes the started screen and the camera screen. */
    public static void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
        CameraScreen.close();
    }

    private SettingsScreen() {
    }
}
