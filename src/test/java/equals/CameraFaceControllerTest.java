package equals;

import static org.junit.Assert.assertEquals;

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

/** CAM-21: the face button swaps the camera facing, stores it and resets the quality to the new facing. */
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
        main.findViewById(Velrorex.ViewId.CAMERA_FACE_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();

        TextUtils.CameraFacing after = CameraFaceController.getCameraFace(main);
        assertEquals(before.opposite(), after);
        assertEquals(after.isRear(), ibinder.AppSettingsStorage.getBoolean(main,
                ibinder.SettingsFile.GeneralSetting.CAMERA_FACE, Boolean.TRUE));
        assertEquals(after, app.quality.QualityController.getCurrentItem().getFacing());
    }
}
