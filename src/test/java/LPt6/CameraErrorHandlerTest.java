package LPt6;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import camera.CameraSession;
import com.elnedor.velrorex.CameraScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A camera driver error is recovered from (the camera released) only when paid. */
@RunWith(RobolectricTestRunner.class)
public class CameraErrorHandlerTest {

    @After
    public void close() {
        CameraScreen.close();
        billing.BillingService.setPurchasedForTest(false);
    }

    /** The camera driver reports that its server died, through the callback the app registered. */
    private static void driverDies() {
        Camera device = CameraSession.getCamera();
        Camera.ErrorCallback callback = ReflectionHelpers.getField(device, "mErrorCallback");
        callback.onError(Camera.CAMERA_ERROR_SERVER_DIED, device);
    }

    @Test
    public void paidRecoveryReleasesTheCamera() {
        billing.BillingService.setPurchasedForTest(true);
        CameraScreen.launch();
        driverDies();
        assertFalse(CameraSession.hasInstance());
    }

    @Test
    public void unpaidErrorKeepsTheCamera() {
        CameraScreen.launch();
        driverDies();
        assertTrue(CameraSession.hasInstance());
    }
}
