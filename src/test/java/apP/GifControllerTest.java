package apP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.HostFileDescriptor;
import com.elnedor.velrorex.Main;
import com.elnedor.velrorex.RecordingDevice;

import app.gallery.MediaStoreStandIn;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

/** The GIF panel's choices, and a GIF recorded from the live view and played. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileDescriptor.class)
public class GifControllerTest {

    @After
    public void close() {
        com.elnedor.velrorex.RecordingDevice.close();
    }

    /** Taps on the drawer's button and one of its modes, through the window; the new live view gets its surface. */
    private static void chooseMode(Main main, Velrorex.ViewId mode) {
        MediaStoreStandIn.tap(main, main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MediaStoreStandIn.tap(main, main.findViewById(mode.id));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        CameraScreen.attachPreviewSurface(main);
    }

    private static Main gifMode() {
        Main main = RecordingDevice.launch();
        chooseMode(main, Velrorex.ViewId.NAVIGATION_OPTION_MODE_GIF_ICON);
        return main;
    }

    /**
     * Once GIF mode is chosen (here after video mode), the GIF panel shows the photograms
     * count in place of the video options; a tap moves it on and stores it.
     */
    @Test
    public void photogramsChoiceIsShownAndStored() {
        Main main = RecordingDevice.launch();
        chooseMode(main, Velrorex.ViewId.NAVIGATION_OPTION_MODE_VIDEO_ICON);
        android.view.View videoOptions = main.findViewById(Velrorex.ViewId.VIDEO_PANEL_OPTIONS.id);
        assertTrue(videoOptions.isShown());
        chooseMode(main, Velrorex.ViewId.NAVIGATION_OPTION_MODE_GIF_ICON);
        assertFalse(videoOptions.isShown());
        android.widget.TextView photograms = main.findViewById(Velrorex.ViewId.GIF_PHOTOGRAMS.id);
        assertTrue(photograms.isShown());
        assertEquals("24", photograms.getText().toString());
        MediaStoreStandIn.tap(main, photograms);
        assertEquals("40", photograms.getText().toString());
        assertEquals(40, GifSettings.getPhotograms(main));
    }

    /**
     * A shutter tap records into a new pending entry; the frames the live view draws
     * fill it, it is encoded and published, and the GIF player opens on it.
     */
    @Test
    public void recordedGifIsEncodedAndPlayed() throws InterruptedException {
        Main main = gifMode();
        MediaStoreStandIn.tap(main, main.findViewById(Velrorex.ViewId.SHOOT.id));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < 50 && !app.ntv.NativeLibGIF.isRecording(); i++) {
            Thread.sleep(100);
        }
        // The GL thread draws the frames.
        android.opengl.GLSurfaceView liveView = main.findViewById(Velrorex.ViewId.GL_VIEW.id);
        readexception.PhotogramGLRenderer renderer = org.robolectric.util.ReflectionHelpers.getField(liveView, "mRenderer");
        for (int i = 0; i < GifSettings.getPhotograms(main); i++) {
            renderer.onDrawFrame(null);
        }
        // The encoder and the player's loader run on their own threads.
        for (int i = 0; i < 50 && player() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals(0, resolver.getDeleteStatements().size());
        assertEquals(1, resolver.getUpdateStatements().size());
        assertTrue(player().isShowing());
        assertFalse(GifController.isBusy());
    }

    private static com9.PopupBase player() {
        return org.robolectric.util.ReflectionHelpers.getStaticField(GifPlayer.class, "currentPlayer");
    }
}
