package Lpt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** CAM-16: the camera's preview frames are counted and pushed to the renderer as the newest frame. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void previewFramesAreCountedAndPushed() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        int before = CameraPreview.getFrameCount();

        Camera device = camera.CameraSession.getCamera();
        // The camera fills the buffers that the app queued and hands them back.
        byte[][] queued = ReflectionHelpers.getStaticField(FrameBuffers.class, "buffers");
        byte[] last = null;
        for (int i = 0; i < 3; i++) {
            last = queued[i % queued.length];
            shadowOf(device).invokePreviewCallback(last);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(before + 3, CameraPreview.getFrameCount());
        assertSame(last, CameraPreview.getLatestFrame());
    }
}
