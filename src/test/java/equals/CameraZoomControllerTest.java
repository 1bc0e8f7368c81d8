package equals;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.widget.TextView;

import app.controls.seekbars.SimpleSeekbar;

import com.elnedor.velrorex.CameraDriver;
import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The zoom slider sets the camera's zoom and labels it with its ratio. */
@RunWith(RobolectricTestRunner.class)
public class CameraZoomControllerTest {

    @After
    public void close() {
        CameraScreen.close();
        CameraDriver.reset();
        ReflectionHelpers.setStaticField(legacy.LegacyZoom.class, "rearZoomCache", null);
    }

    @Test
    public void sliderZoomsTheCameraAndLabelsTheRatio() {
        // This device's back camera zooms in four steps up to 3×; the app has not asked it yet.
        ReflectionHelpers.setStaticField(legacy.LegacyZoom.class, "rearZoomCache", null);
        Camera.Parameters driver = CameraDriver.parameters(0);
        driver.set("zoom-supported", "true");
        driver.set("max-zoom", "4");
        driver.set("zoom", "0");
        driver.set("zoom-ratios", "100,140,180,234,300");

        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        // The capture controls come back (and the slider is set up) when the drawer closes.
        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTIONS.id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SimpleSeekbar slider = main.findViewById(Velrorex.ViewId.ZOOM.id);
        slider.setProgress(3);
        ShadowLooper.idleMainLooper();

        assertEquals(3, camera.CameraSession.getCamera().getParameters().getZoom());
        assertEquals("2.4\u00d7", ((TextView) main.findViewById(Velrorex.ViewId.ZOOM_HINT.id)).getText().toString());
    }
}
