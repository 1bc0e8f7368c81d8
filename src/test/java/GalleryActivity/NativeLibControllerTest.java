package GalleryActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ntv.NativeLibYUV;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** NAT-01 and NAT-03: the library loads, and a camera frame's planes come back as NV21 bytes. */
@RunWith(RobolectricTestRunner.class)
public class NativeLibControllerTest {

    @Test
    public void libraryLoadsWithoutTheErrorDialog() {
        assertTrue(NativeLibController.loadLibrary(RuntimeEnvironment.getApplication()));
        assertTrue(NativeLibController.isLoaded());
        assertNull(ShadowDialog.getLatestDialog());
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
