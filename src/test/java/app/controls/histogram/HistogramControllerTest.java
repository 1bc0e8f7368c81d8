package app.controls.histogram;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.View;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** CTL histogram and LIC: the RGB histogram is a paid feature; unpaid, its tap opens the store. */
@RunWith(RobolectricTestRunner.class)
public class HistogramControllerTest {

    @After
    public void unpaid() {
        CameraScreen.close();
        billing.BillingService.setPurchasedForTest(false);
    }

    private static View showHistogram() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        // Quick options, then the histogram option; the next camera frame starts the histogram.
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.QUICK_OPTION_HISTOGRAM.id).performClick();
        Camera device = camera.CameraSession.getCamera();
        Camera.Size size = device.getParameters().getPreviewSize();
        shadowOf(device).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        ShadowLooper.idleMainLooper();
        assertTrue(HistogramController.isEnabled());
        return main.findViewById(Velrorex.ViewId.HISTOGRAM.id);
    }

    /**
     * The histogram opens in the mode that its stored slot gives at the start (the slot is shared, blank key):
     * from LUMA the first tap asks for RGB, from RGB the first tap goes back to LUMA and the second asks for RGB.
     */
    private static boolean tapsUntilTheStoreOrTwice(View histogram) {
        for (int tap = 0; tap < 2 && !process.ProHelper.isAppStoreShowing(); tap++) {
            histogram.performClick();
            ShadowLooper.idleMainLooper();
        }
        return process.ProHelper.isAppStoreShowing();
    }

    @Test
    public void unpaidRgbTapOpensTheStore() {
        assertTrue(tapsUntilTheStoreOrTwice(showHistogram()));
    }

    @Test
    public void paidRgbTapSwitchesWithoutTheStore() {
        billing.BillingService.setPurchasedForTest(true);
        assertFalse(tapsUntilTheStoreOrTwice(showHistogram()));
    }
}
