package app.interact.overlays;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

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
 * The touch-to-shoot brackets and horizon level are drawn over the live view.
 */
@RunWith(RobolectricTestRunner.class)
public class MainOverlayViewTest {


    @After
    public void close() {
        CameraScreen.close();
    }

    private static Main openQuickOptions() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        return main;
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
