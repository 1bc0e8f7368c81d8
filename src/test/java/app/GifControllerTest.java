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

    /** Drawer, GIF mode; the new live view gets its surface. */
    private static Main gifMode() {
        Main main = RecordingDevice.launch();
        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTION_MODE_GIF_ICON.id).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        CameraScreen.attachPreviewSurface(main);
        return main;
    }

    /**
     * GIF-01: once a sliding panel (here the quick options) closes, the GIF panel shows the
     * photograms count; a tap moves it on and stores it.
     */
    @Test
    public void photogramsChoiceIsShownAndStored() {
        Main main = gifMode();
        for (int i = 0; i < 2; i++) {
            main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        android.widget.TextView photograms = main.findViewById(Velrorex.ViewId.GIF_PHOTOGRAMS.id);
        assertEquals(android.view.View.VISIBLE, main.findViewById(Velrorex.ViewId.GIF_PANEL_OPTIONS.id).getVisibility());
        assertEquals("24", photograms.getText().toString());
        photograms.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("40", photograms.getText().toString());
        assertEquals(40, GifSettings.getPhotograms(main));
    }

    @Test
    public void refusedGifDropsItsEntry() throws InterruptedException {
        Main main = gifMode();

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
