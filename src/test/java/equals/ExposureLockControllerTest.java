package equals;

import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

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

/** A tap on the exposure-lock button locks the camera's auto exposure. */
@RunWith(RobolectricTestRunner.class)
public class ExposureLockControllerTest {

    @After
    public void close() {
        CameraScreen.close();
        // The next test's app starts unlocked, its lock info not yet shown.
        ReflectionHelpers.setStaticField(ExposureLockController.class, "locked", false);
        ReflectionHelpers.setStaticField(ExposureLockController.class, "lockShown", false);
        CameraDriver.reset();
        ReflectionHelpers.setStaticField(legacycamera.LegacyCameraExposure.class, "rearLockSupported", null);
    }

    @Test
    public void tapLocksTheAutoExposure() {
        // This device's back camera can lock its exposure; the app has not asked it yet.
        ReflectionHelpers.setStaticField(legacycamera.LegacyCameraExposure.class, "rearLockSupported", null);
        Camera.Parameters driver = CameraDriver.parameters(0);
        driver.set("auto-exposure-lock-supported", "true");

        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        // The capture controls come back (and the lock button is set up) when the drawer closes.
        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTIONS.id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(Velrorex.ViewId.EXPOSURE_LOCK_BUTTON.id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(camera.CameraSession.getCamera().getParameters().getAutoExposureLock());
    }
}
