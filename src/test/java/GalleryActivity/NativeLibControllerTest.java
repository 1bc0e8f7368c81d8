package GalleryActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ntv.NativeLibYUV;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start loads the library and probes the device's GPU (an ES 3.0 GPU with a
 * recordable config and 4096-pixel textures, clamped to 3072). A camera frame's planes come back as NV21.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLibControllerTest {

    @After
    public void close() {
        CameraScreen.close();
        // The next start, on the GLES 2 device, is a new process again.
        ReflectionHelpers.setStaticField(lPT3.GlCapabilities.class, "probed", false);
        ReflectionHelpers.setStaticField(lPT3.GlCapabilities.class, "gles3Supported", false);
    }

    @Test
    public void startLoadsTheLibraryAndProbesTheGpu() {
        // A GLES 3 device, on which the app starts in a new process (the probe runs once per process).
        com.elnedor.velrorex.GpuDevice.gles3 = true;
        ReflectionHelpers.setStaticField(lPT3.GlCapabilities.class, "probed", false);
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        assertTrue(NativeLibController.isLoaded());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(lPT3.GlCapabilities.isRecordingSupported());
        // The probe read the GPU's version (the renderer hands the flag on) and its texture limit.
        assertTrue(lPT3.GlCapabilities.isGles3Supported());
        assertEquals(3072, lPT3.GlCapabilities.getMaxTextureSize());
    }

    @Test
    public void paddedYuvPlanesBecomeNv21() {
        // 2x2 frame: Y rows padded to a stride of 4, U and V one sample each.
        ByteBuffer y = ByteBuffer.allocateDirect(8).put(new byte[] {1, 2, 0, 0, 3, 4, 0, 0});
        ByteBuffer u = ByteBuffer.allocateDirect(1).put((byte) 50);
        ByteBuffer v = ByteBuffer.allocateDirect(1).put((byte) 60);
        NativeLibController.loadLibrary(RuntimeEnvironment.getApplication());
        byte[] nv21 = NativeLibYUV.createYuv420sp(y, u, v, 2, 2, 4, 1, 1, 2, 1, 2);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 60, 50}, nv21);
    }
}
