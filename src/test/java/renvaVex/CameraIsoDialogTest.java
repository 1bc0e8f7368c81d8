package renvaVex;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;

import app.controls.seekbars.SimpleSeekbar;

import com.elnedor.velrorex.CameraDriver;
import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The ISO picked on the dialog's seekbar is set through the vendor key and saved. */
@RunWith(RobolectricTestRunner.class)
public class CameraIsoDialogTest {

    @After
    public void close() {
        CameraScreen.close();
        CameraDriver.reset();
        ReflectionHelpers.setStaticField(camera.IsoController.class, "isoSupported", null);
    }

    @Test
    public void isoPickedOnTheSeekbarIsAppliedAndSaved() {
        // This device's back camera lists its ISO values under vendor keys; the app has not asked it yet.
        ReflectionHelpers.setStaticField(camera.IsoController.class, "isoSupported", null);
        Camera.Parameters driver = CameraDriver.parameters(0);
        driver.set("iso", "auto");
        driver.set("iso-values", "auto,100,200,400");

        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.QUICK_OPTION_ISO.id).performClick();
        // The seekbar lists auto, 100, 200 and 400; the user drags it to 200.
        SimpleSeekbar seekbar = main.findViewById(Velrorex.ViewId.ISO_SEEKBAR.id);
        seekbar.setProgress(2);
        ShadowLooper.idleMainLooper();

        assertEquals("200", camera.CameraSession.getCamera().getParameters().get("iso"));
        assertEquals(TextUtils.Iso.ISO_200.value, ibinder.AppSettingsStorage.getString(main,
                ibinder.SettingsFile.CapturePref.ISO, ibinder.SettingsFile.CapturePref.isoAutoValue));
    }
}
