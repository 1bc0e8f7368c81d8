package FileNotFoundException;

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

/** The compass switched on in the quick options draws the sphere and crosshair from the rotation sensor. */
@RunWith(RobolectricTestRunner.class)
public class CompassControllerTest {

    @After
    public void close() {
        CompassController.stop();
        CameraScreen.close();
        forgetSensors();
    }

    private static void forgetSensors() {
        ReflectionHelpers.setStaticField(CompassController.class, "supportCache", null);
        ReflectionHelpers.setStaticField(getMessage.RotationVectorController.class, "cachedAvailable", null);
    }

    @Test
    public void compassDrawnFromTheRotationSensor() {
        forgetSensors();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.QUICK_OPTION_COMPASS.id).performClick();
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();

        View overlay = main.findViewById(Velrorex.ViewId.MAIN_OVERLAY_VIEW.id);
        // The first frame drawn starts the compass sensors.
        overlay.draw(new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[] {0.7071f, 0f, 0f, 0.7071f}).build());
        Canvas frame = new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888));
        overlay.draw(frame);
        assertTrue(shadowOf(frame).hasDrawnCircle());
        assertTrue(shadowOf(frame).getTextHistoryCount() > 0);
    }
}
