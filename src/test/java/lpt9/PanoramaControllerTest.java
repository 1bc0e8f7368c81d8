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
 * Panorama mode chosen in the drawer is selected and stored; each shutter tap asks
 * the GL renderer for a panorama capture, which the next frame caches: the counter and thumbstrip
 * follow, Undo drops the last photogram, OK composes the panorama and the viewer opens on it.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.elnedor.velrorex.HostFileDescriptor.class)
public class PanoramaControllerTest {

    @After
    public void close() {
        // The mode switch is stored: the next launch starts in photo mode again.
        com.elnedor.velrorex.RecordingDevice.close();
    }

    @Test
    public void threeShotsUndoAndOkOpenTheViewer() {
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

        GLSurfaceView liveView = main.findViewById(Velrorex.ViewId.GL_VIEW.id);
        PhotogramGLRenderer renderer = ReflectionHelpers.getField(liveView, "mRenderer");
        for (int shot = 1; shot <= 3; shot++) {
            // The camera delivers a frame, the shutter asks for a panorama capture and the GL
            // thread draws the next frame, which caches it.
            android.hardware.Camera device = camera.CameraSession.getCamera();
            android.hardware.Camera.Size size = device.getParameters().getPreviewSize();
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            java.util.Arrays.fill(frame, (byte) (60 * shot));
            org.robolectric.Shadows.shadowOf(device).invokePreviewCallback(frame);
            main.findViewById(Velrorex.ViewId.SHOOT.id).performClick();
            ShadowLooper.idleMainLooper(63, TimeUnit.SECONDS);
            assertEquals(PhotogramGLRenderer.CaptureType.PANORAMA, ReflectionHelpers.getField(renderer, "captureType"));
            renderer.onDrawFrame(null);
            ShadowLooper.idleMainLooper();
            assertFalse(PanoramaController.isProcessing());
            assertEquals(String.format("%02d", shot), caption(main));
        }
        android.widget.ImageView thumbstrip = main.findViewById(Velrorex.ViewId.PANORAMA_THUMBSTRIP.id);
        assertEquals(android.view.View.VISIBLE, thumbstrip.getVisibility());
        assertTrue(thumbstrip.getDrawable() != null);

        main.findViewById(Velrorex.ViewId.PANORAMA_OPERATION_UNDO.id).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("02", caption(main));

        // OK composes on two threads; the viewer is loaded on a third.
        main.findViewById(Velrorex.ViewId.PANORAMA_OPERATION_OK.id).performClick();
        Class<?> viewer = ReflectionHelpers.loadClass(getClass().getClassLoader(), "panorama.PanoramaPlayer$InternalPlayer");
        for (int i = 0; i < 50 && !(boolean) ReflectionHelpers.callStaticMethod(viewer, "isInstanceShowing"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(ReflectionHelpers.callStaticMethod(viewer, "isInstanceShowing"));
        assertEquals(0, org.robolectric.Shadows.shadowOf(main.getContentResolver()).getDeleteStatements().size());
    }

    private static String caption(Main main) {
        return ((android.widget.TextView) main.findViewById(Velrorex.ViewId.RECORD_INDICATOR_CAPTION.id)).getText().toString();
    }
}
