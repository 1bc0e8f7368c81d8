package equals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.elnedor.velrorex.CameraDriver;
import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * CAM-21/06: the face button swaps the camera facing, stores it, resets the quality to the new facing
 * and opens the new facing's camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFaceControllerTest {

    @After
    public void close() {
        CameraScreen.close();
        CameraDriver.reset();
        // The next test's app reads its facing afresh and starts on the rear camera.
        ReflectionHelpers.setStaticField(CameraFaceController.class, "instance", null);
        ReflectionHelpers.setStaticField(CameraFaceController.class, "cameraFace", null);
    }

    @Test
    public void faceButtonSwapsTheFacing() {
        // This device has a front camera besides the back one.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);

        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        TextUtils.CameraFacing before = CameraFaceController.getCameraFace(main);
        Camera old = camera.CameraSession.getCamera();
        main.findViewById(Velrorex.ViewId.CAMERA_FACE_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();

        TextUtils.CameraFacing after = CameraFaceController.getCameraFace(main);
        assertEquals(before.opposite(), after);
        assertEquals(after.isRear(), ibinder.AppSettingsStorage.getBoolean(main,
                ibinder.SettingsFile.GeneralSetting.CAMERA_FACE, Boolean.TRUE));
        assertEquals(after, app.quality.QualityController.getCurrentItem().getFacing());

        // The old camera is let go, and the camera facing the new way runs its preview on the new
        // preview view.
        CameraScreen.attachPreviewSurface(main);
        assertTrue(shadowOf(old).isReleased());
        Camera.CameraInfo open = new Camera.CameraInfo();
        Camera.getCameraInfo(ShadowCamera.getLastOpenedCameraId(), open);
        assertEquals(after.isRear(), open.facing == Camera.CameraInfo.CAMERA_FACING_BACK);
        assertTrue(shadowOf(camera.CameraSession.getCamera()).isPreviewing());
    }
}
