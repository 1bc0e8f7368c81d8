package lpt9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import getmodifiers.CaptureMode;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import readexception.PhotogramGLRenderer;

/**
 * PANO-01: panorama mode chosen in the drawer is selected and stored; a shutter tap asks the GL
 * renderer for a panorama capture, which the next frame caches and processes. The native stand-in
 * caches no photogram, so no counter or thumbstrip follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoramaControllerTest {

    @After
    public void close() {
        // The mode switch is stored: the next launch starts in photo mode again.
        com.elnedor.velrorex.RecordingDevice.close();
    }

    @Test
    public void shutterInPanoramaModeRequestsAPanoramaCapture() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTION_MODE_PANORAMA_ICON.id).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        CameraScreen.attachPreviewSurface(main);
        assertTrue(main.findViewById(Velrorex.ViewId.NAVIGATION_OPTION_MODE_PANORAMA_ICON.id).isSelected());
        assertEquals(CaptureMode.MODE_PANORAMA.value, (int) ibinder.AppSettingsStorage.getInteger(main,
                ibinder.SettingsFile.GeneralSetting.MEDIA_MODE, CaptureMode.MODE_PHOTO.value));

        main.findViewById(Velrorex.ViewId.SHOOT.id).performClick();
        ShadowLooper.idleMainLooper(63, TimeUnit.SECONDS);
        GLSurfaceView liveView = main.findViewById(Velrorex.ViewId.GL_VIEW.id);
        PhotogramGLRenderer renderer = ReflectionHelpers.getField(liveView, "mRenderer");
        assertEquals(PhotogramGLRenderer.CaptureType.PANORAMA, ReflectionHelpers.getField(renderer, "captureType"));

        // The GL thread draws the next frame.
        renderer.onDrawFrame(null);
        ShadowLooper.idleMainLooper();
        assertEquals(PhotogramGLRenderer.CaptureType.NONE, ReflectionHelpers.getField(renderer, "captureType"));
        assertFalse(PanoramaController.isProcessing());
    }
}
