package velroRex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.elnedor.velrorex.CameraDriver;
import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The camera focuses continuously by default; macro focus switched on in the quick options sets macro. */
@RunWith(RobolectricTestRunner.class)
public class FocusModeManagerTest {

    @After
    public void close() {
        CameraScreen.close();
        CameraDriver.reset();
        ReflectionHelpers.setStaticField(LPt6.CameraFocusController.class, "rearSupportedModes", null);
        ReflectionHelpers.setStaticField(LPt6.CameraFocusController.class, "frontSupportedModes", null);
        // The settings this run stored (macro on) are not read by the next test's app.
        ReflectionHelpers.<Map<?, ?>>getStaticField(ibinder.AppSettingsStorage.class, "cache").clear();
    }

    @Test
    public void macroOptionSwitchesContinuousFocusToMacro() {
        // This device's back camera has macro and continuous focus; the app has not asked it yet.
        ReflectionHelpers.setStaticField(LPt6.CameraFocusController.class, "rearSupportedModes", null);
        ReflectionHelpers.setStaticField(LPt6.CameraFocusController.class, "frontSupportedModes", null);
        shadowOf(CameraDriver.parameters(0)).setSupportedFocusModes("auto", "macro", "continuous-picture");

        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        Camera device = camera.CameraSession.getCamera();
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, device.getParameters().getFocusMode());

        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.QUICK_OPTION_FOCUS_MODE.id).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Camera.Parameters.FOCUS_MODE_MACRO, device.getParameters().getFocusMode());
    }
}
