package apP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.HostFileDescriptor;
import com.elnedor.velrorex.Main;
import com.elnedor.velrorex.RecordingDevice;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

/**
 * GIF-03: in GIF mode a shutter tap opens a new pending MediaStore entry for the GIF; the native
 * engine's stand-in refuses to prepare the recording, so the entry is dropped and the camera
 * screen's controls come back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileDescriptor.class)
public class GifControllerTest {

    @After
    public void close() {
        com.elnedor.velrorex.RecordingDevice.close();
    }

    @Test
    public void refusedGifDropsItsEntry() throws InterruptedException {
        Main main = RecordingDevice.launch();
        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTION_MODE_GIF_ICON.id).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        CameraScreen.attachPreviewSurface(main);

        main.findViewById(Velrorex.ViewId.SHOOT.id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The encoder runs on its own thread.
        for (int i = 0; i < 50 && GifController.isBusy(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertFalse(GifController.isBusy());
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals(1, resolver.getDeleteStatements().size());
        assertTrue(main.findViewById(Velrorex.ViewId.SHOOT.id).isEnabled());
    }
}
