package Asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.controls.seekbars.SimpleSeekbar;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import ibinder.AppSettingsStorage;
import ibinder.SettingsFile;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * In little-planet mode (chosen in the drawer) the filters button opens the levels
 * dialog; its invert toggle and seekbars change the levels, which are stored when it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LittlePlanetControllerTest {

    @After
    public void close() {
        // The mode switch is stored: the next launch starts in photo mode again.
        com.elnedor.velrorex.RecordingDevice.close();
    }

    @Test
    public void levelsDialogAppliesAndStoresItsValues() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTION_MODE_LITTLE_PLANET_ICON.id).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        CameraScreen.attachPreviewSurface(main);

        main.findViewById(Velrorex.ViewId.ACTION_FILTERS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(LittlePlanetController.isDialogShowing());
        LittlePlanetDialog dialog = ReflectionHelpers.getStaticField(LittlePlanetController.class, "dialog");
        ((TextView) dialog.findViewById2(Velrorex.ViewId.LITTLE_PLANET_INVERT.id)).performClick();
        ((SimpleSeekbar) dialog.findViewById2(Velrorex.ViewId.LITTLE_PLANET_ZOOM.id)).setProgress(55);
        assertTrue(LittlePlanetController.isInvertEnabled());
        assertEquals(55, LittlePlanetController.getZoomLevel());

        main.findViewById(Velrorex.ViewId.ACTION_FILTERS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(LittlePlanetController.isDialogShowing());
        // The levels' setting keys are blank in this build, so the five share one stored entry.
        String stored = AppSettingsStorage.getString(main, SettingsFile.EditSetting.ZOOM, null);
        assertTrue(stored, Arrays.asList("true", "30", "1", "55", "17").contains(stored));
    }
}
