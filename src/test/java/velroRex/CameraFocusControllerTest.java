package velroRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.KeyEvent;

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

/** The camera's focus key starts an auto focus on the camera, committed after 50 ms. */
@RunWith(RobolectricTestRunner.class)
public class CameraFocusControllerTest {

    @After
    public void close() {
        CameraScreen.close();
        CameraDriver.reset();
        ReflectionHelpers.setStaticField(LPt6.CameraFocusController.class, "rearSupportedModes", null);
        ReflectionHelpers.setStaticField(LPt6.CameraFocusController.class, "frontSupportedModes", null);
    }

    @Test
    public void focusKeyStartsAnAutoFocus() {
        // This device's back camera focuses automatically or continuously; the app has not asked it yet.
        ReflectionHelpers.setStaticField(LPt6.CameraFocusController.class, "rearSupportedModes", null);
        ReflectionHelpers.setStaticField(LPt6.CameraFocusController.class, "frontSupportedModes", null);
        shadowOf(CameraDriver.parameters(0)).setSupportedFocusModes("auto", "continuous-picture");

        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FOCUS));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Camera device = camera.CameraSession.getCamera();
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, device.getParameters().getFocusMode());
        assertTrue(shadowOf(device).hasRequestedAutoFocus());
    }
}
