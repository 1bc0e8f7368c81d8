package flash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elnedor.velrorex.CameraDriver;
import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The flash button opens the flash chooser; the torch chosen there is lit on the camera and stored. */
@RunWith(RobolectricTestRunner.class)
public class CameraFlashPanelTest {

    @After
    public void close() {
        CameraScreen.close();
        // The next test's device has the default camera again.
        CameraDriver.reset();
        ReflectionHelpers.setStaticField(legacy.LegacyFlash.class, "rearTorchFlash", null);
        ReflectionHelpers.setStaticField(legacy.LegacyFlash.class, "rearNormalFlash", null);
    }

    @Test
    public void torchChosenInThePopupIsLitAndStored() {
        // This device's back camera has a flash with a torch; the app has not asked it yet.
        ReflectionHelpers.setStaticField(legacy.LegacyFlash.class, "rearTorchFlash", null);
        ReflectionHelpers.setStaticField(legacy.LegacyFlash.class, "rearNormalFlash", null);
        shadowOf(CameraDriver.parameters(0)).setSupportedFlashModes("auto", "on", "off", "torch");

        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.FLASH_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(Velrorex.ViewId.FLASH_TORCH.id).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("torch", camera.CameraSession.getCamera().getParameters().getFlashMode());
        assertEquals(FlashMode.TORCH.value, (int) ibinder.AppSettingsStorage.getInteger(main,
                ibinder.SettingsFile.GeneralSetting.FLASH_TYPE, FlashMode.OFF.value));
    }

    @Test
    public void flashWithoutTorchStillShowsTheFlashButton() {
        ReflectionHelpers.setStaticField(legacy.LegacyFlash.class, "rearTorchFlash", null);
        ReflectionHelpers.setStaticField(legacy.LegacyFlash.class, "rearNormalFlash", null);
        shadowOf(CameraDriver.parameters(0)).setSupportedFlashModes("auto", "on", "off");

        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);

        assertEquals(View.VISIBLE, main.findViewById(Velrorex.ViewId.FLASH_HOLDER.id).getVisibility());
    }
}
