package RectF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Started without the camera permission, the app asks for it behind the top-layer blocker; once granted it restarts and resumes. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private ActivityController<Main> restarted;

    @After
    public void close() {
        CameraScreen.close();
        if (restarted != null) {
            restarted.pause().stop().destroy();
        }
    }

    @Test
    public void missingCameraPermissionIsRequestedAndTheGrantResumesTheCamera() {
        Main main = CameraScreen.launch(null, false);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        assertFalse(AppLifecycle.isPreviewStarted());
        assertEquals(View.VISIBLE, main.findViewById(Velrorex.ViewId.MAIN_TOP_BLOCKER.id).getVisibility());
        android.widget.TextView title = main.findViewById(Velrorex.ViewId.MAIN_TOP_BLOCKER_TITLE.id);
        assertEquals("CAMERA\n1.0", title.getText().toString());

        // The user grants the request.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        assertTrue(main.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), restart.getComponent().getClassName());
        CameraScreen.close();
        restarted = Robolectric.buildActivity(Main.class, restart).setup();
        assertTrue(AppLifecycle.isResumed());
        assertTrue(AppLifecycle.isPreviewStarted());
    }
}
