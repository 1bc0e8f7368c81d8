package app.interact.overlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import app.settings.config.SettingsScreen;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * CTL-12/13: the guidelines are pushed into the photo on a shot when the settings render overlays, and
 * the touch-to-shoot brackets and horizon level are drawn over the live view.
 */
@RunWith(RobolectricTestRunner.class)
public class MainOverlayViewTest {


    @After
    public void close() {
        SettingsScreen.close();
    }

    private static Main openQuickOptions() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        return main;
    }

    @Test
    public void guidelinesArePushedIntoTheShot() {
        Main main = openQuickOptions();
        main.findViewById(Velrorex.ViewId.QUICK_OPTION_GUIDELINES.id).performClick();
        main.findViewById(Velrorex.ViewId.GUIDELINE_TYPE_GRID.id).performClick();
        main.findViewById(Velrorex.ViewId.CLOSE.id).performClick();
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Settings, General: overlays rendered into photos (its blank key is shared, so set last).
        View section = SettingsScreen.openSection(main, com.elnedor.cp.R.id.config_layout_general_settings);
        SettingsScreen.tap(section, com.elnedor.cp.R.id.setting_render_overlays);
        // The row toggles the value the settings held; the user taps again if that switched it off.
        if (!ibinder.AppPreferences.renderOverlays) SettingsScreen.tap(section, com.elnedor.cp.R.id.setting_render_overlays);
        main.findViewById(Velrorex.ViewId.SHOOT.id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The native renderer (a stand-in) was handed the overlay at the overlay view's size.
        View overlay = main.findViewById(Velrorex.ViewId.MAIN_OVERLAY_VIEW.id);
        assertTrue(overlay.getWidth() > 0);
        assertEquals(overlay.getWidth(), app.ntv.OverlayCache.width());
    }

    @Test
    public void bracketsAndHorizonLevelAreDrawn() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Main main = openQuickOptions();
        main.findViewById(Velrorex.ViewId.QUICK_OPTION_TOUCH_SHOOT.id).performClick();
        main.findViewById(Velrorex.ViewId.QUICK_OPTION_HORIZON_LEVEL.id).performClick();
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View overlay = main.findViewById(Velrorex.ViewId.MAIN_OVERLAY_VIEW.id);
        Canvas frame = new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888));
        overlay.draw(frame);
        // The brackets are one path; the level's ticks are lines.
        assertTrue(shadowOf(frame).hasDrawnPath());
        assertTrue(shadowOf(frame).getLinePaintHistoryCount() >= 8);
    }
}
