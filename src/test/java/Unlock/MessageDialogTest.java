package Unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The user refuses the microphone for video mode; a message with OK tells it, and OK closes it. */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void refusedAudioPermissionShowsTheMessage() {
        Main main = CameraScreen.launch();
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTION_MODE_VIDEO_ICON.id).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();

        // The user refuses.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        ShadowLooper.idleMainLooper();

        assertTrue(MessageDialog.isInstanceShowing());
        TextView message = main.findViewById(Velrorex.ViewId.DIALOG_MESSAGE.id);
        assertEquals(main.getString(Velrorex.StringResource.PERMISSION_REQUIRED_AUDIO.resId), message.getText().toString());
        main.findViewById(Velrorex.ViewId.BUTTON_OK.id).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(MessageDialog.isInstanceShowing());
    }
}
