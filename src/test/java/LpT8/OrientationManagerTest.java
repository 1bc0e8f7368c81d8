package LpT8;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** The device turned on its side snaps to a quarter turn and the controls turn with it. */
@RunWith(RobolectricTestRunner.class)
public class OrientationManagerTest {

    @After
    public void close() {
        CameraScreen.close();
        OrientationManager.stop();
        OrientationManager.reset();
    }

    @Test
    public void sidewaysDeviceTurnsTheControls() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);

        // Gravity along the device's x axis: held in landscape.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {9.8f, 0f, 0f}).build());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(Focus.RotationAngle.A90, OrientationManager.getRotation());
        assertEquals(90f, Math.abs(main.findViewById(Velrorex.ViewId.SHOOT.id).getRotation()), 0.5f);
    }
}
