package opengl;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;

import com.elnedor.velrorex.CameraDriver;
import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The white balance chosen in its dialog is set on the camera parameters and saved. */
@RunWith(RobolectricTestRunner.class)
public class WhiteBalanceDialogTest {

    @After
    public void close() {
        CameraScreen.close();
        CameraDriver.reset();
        ReflectionHelpers.setStaticField(LPt6.CameraWhiteBalanceController.class, "rearModes", null);
    }

    @Test
    public void daylightChosenInTheDialogIsAppliedAndSaved() {
        // This device's back camera offers the white balance presets; the app has not asked it yet.
        ReflectionHelpers.setStaticField(LPt6.CameraWhiteBalanceController.class, "rearModes", null);
        Camera.Parameters driver = CameraDriver.parameters(0);
        driver.set("whitebalance-values", "auto,incandescent,fluorescent,daylight,cloudy-daylight");
        driver.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.QUICK_OPTION_WHITE_BALANCE.id).performClick();
        main.findViewById(Velrorex.ViewId.WHITE_BALANCE_DAYLIGHT.id).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Camera.Parameters.WHITE_BALANCE_DAYLIGHT,
                camera.CameraSession.getCamera().getParameters().getWhiteBalance());
        assertEquals(TextUtils.WhiteBalance.DAYLIGHT.value, (int) ibinder.AppSettingsStorage.getInteger(main,
                ibinder.SettingsFile.CapturePref.WHITE_BALANCE, ibinder.SettingsFile.CapturePref.whiteBalanceValue));
    }
}
