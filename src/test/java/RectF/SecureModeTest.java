package RectF;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock-screen camera opens the camera screen over the lock screen, in secure mode. */
@RunWith(RobolectricTestRunner.class)
public class SecureModeTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void secureCameraIntentShowsTheScreenWhenLocked() {
        Intent secure = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        assertNotNull(packages.resolveActivity(secure, 0));

        Main main = CameraScreen.launch(secure, true);

        assertTrue(SecureMode.isSecureMode());
        int flags = main.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
    }
}
