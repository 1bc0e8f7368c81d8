package equals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.View;

import com.elnedor.velrorex.CameraDriver;
import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start opens the camera of the stored face; the face button swaps the camera facing,
 * stores it, resets the quality to the new facing and opens the new facing's camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFaceControllerTest {

    @After
    public void close() {
        CameraScreen.close();
        CameraDriver.reset();
    }

    /** The camera that runs the preview now faces as the app says, and is the one the app holds. */
    private static void assertPreviewOn(Main main, TextUtils.CameraFacing face) {
        CameraScreen.attachPreviewSurface(main);
        assertEquals(face, CameraFaceController.getCameraFace(main));
        Camera.CameraInfo open = new Camera.CameraInfo();
        Camera.getCameraInfo(ShadowCamera.getLastOpenedCameraId(), open);
        assertEquals(face.isRear(), open.facing == Camera.CameraInfo.CAMERA_FACING_BACK);
        assertTrue(shadowOf(camera.CameraSession.getCamera()).isPreviewing());
    }

    @Test
    public void startAndEachFacePressOpenTheCameraOfTheAppsFace() {
        CameraDriver.reset();
        // This device has a front camera besides the back one; it runs at fixed frame rates only.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        Camera.Parameters frontDriver = CameraDriver.parameters(1);
        frontDriver.set("preview-fps-range-values", "(24000,24000),(30000,30000)");
        frontDriver.setPreviewFpsRange(24000, 24000);

        // The start reads the stored face as the front one (its blank key shares the start
        // count's slot, README) and previews on the front camera at the rate it runs at.
        Main main = CameraScreen.launch();
        assertPreviewOn(main, TextUtils.CameraFacing.FRONT);
        int[] range = new int[2];
        camera.CameraSession.getCamera().getParameters().getPreviewFpsRange(range);
        assertArrayEquals(new int[] {24000, 24000}, range);
        Camera frontCamera = camera.CameraSession.getCamera();

        View face = main.findViewById(Velrorex.ViewId.CAMERA_FACE_HOLDER.id);
        face.performClick();
        ShadowLooper.idleMainLooper();
        // The face is stored, the quality follows it, and the front camera is let go.
        assertTrue(ibinder.AppSettingsStorage.getBoolean(main,
                ibinder.SettingsFile.GeneralSetting.CAMERA_FACE, Boolean.FALSE));
        assertEquals(TextUtils.CameraFacing.REAR, app.quality.QualityController.getCurrentItem().getFacing());
        assertPreviewOn(main, TextUtils.CameraFacing.REAR);
        assertTrue(shadowOf(frontCamera).isReleased());

        face.performClick();
        ShadowLooper.idleMainLooper();
        assertPreviewOn(main, TextUtils.CameraFacing.FRONT);
    }
}
