package LPt6;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Surface;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import Focus.RotationAngle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

/**
 * With the display turned a quarter, the camera screen's preview, JPEG and renderer
 * rotations follow it (rear sensor at 0, display at 90: 270).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraOrientationTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void displayRotationTurnsPreviewJpegAndRenderer() {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);

        assertEquals(270, shadowOf(camera.CameraSession.getCamera()).getDisplayOrientation());
        assertEquals(RotationAngle.A270, CameraOrientation.getJpegRotation());
        assertEquals(RotationAngle.A270, ReflectionHelpers.getStaticField(readexception.PhotogramGLRenderer.class, "requestedAngleX"));
    }
}
