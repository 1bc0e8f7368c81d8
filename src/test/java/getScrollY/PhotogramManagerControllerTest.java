package getScrollY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.gallery.MediaStoreStandIn;
import app.settings.config.ActivityConfig;
import app.settings.config.SettingsScreen;

import com.elnedor.cp.R;
import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.HostFileDescriptor;
import com.elnedor.velrorex.Main;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * CAP-20/21/22/24: with photo review turned on in the general settings, each shot opens the review
 * panel; its details popup shows the shot and gives the camera back when closed, its delete asks for
 * confirmation and removes the new entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileDescriptor.class)
public class PhotogramManagerControllerTest {

    @After
    public void close() {
        SettingsScreen.close();
    }

    @Test
    public void reviewPanelDeletesTheShot() {
        Main main = CameraScreen.launch();
        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTION_SETTINGS_ICON.id).performClick();
        ShadowLooper.idleMainLooper();
        ActivityConfig config = SettingsScreen.start(ActivityConfig.class, shadowOf(main).getNextStartedActivity());
        config.findViewById(R.id.config_layout_general_settings).performClick();
        ShadowLooper.idleMainLooper();
        SettingsScreen.tap(config.findViewById(R.id.child_content), R.id.setting_photo_review);

        CameraScreen.attachPreviewSurface(main);
        shoot(main);

        // The details popup tells where the shot is (the run's first new entry); Back closes it
        // and the camera is back for the next shot.
        Uri images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        main.findViewById(Velrorex.ViewId.ACTION_OPEN_MEDIA_DETAILS.id).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TextView path = main.findViewById(Velrorex.ViewId.MEDIA_DETAILS_PATH.id);
        assertEquals(Uri.withAppendedPath(images, "1").toString().replace("/", " / "), path.getText().toString());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(main.findViewById(Velrorex.ViewId.MEDIA_DETAILS_PATH.id));
        assertNotEquals(View.VISIBLE, main.findViewById(Velrorex.ViewId.PANEL_PHOTOGRAM_MANAGER.id).getVisibility());

        shoot(main);
        main.findViewById(Velrorex.ViewId.ACTION_DELETE.id).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The confirmation is laid over the camera screen, on top.
        ViewGroup screen = Velrorex.UIController.getMainView(main);
        screen.getChildAt(screen.getChildCount() - 1).findViewById(Velrorex.ViewId.OK.id).performClick();

        // The deletion runs on a background thread.
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        MediaStoreStandIn.idleUntil(() -> !resolver.getDeleteStatements().isEmpty());
        ShadowContentResolver.DeleteStatement delete = resolver.getDeleteStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, delete.getUri());
        // The second shot: the run's second new entry.
        assertEquals(Uri.withAppendedPath(images, "2").toString(), delete.getSelectionArgs()[0]);
    }

    /** A shutter tap (the shutter is enabled), the frame the GL thread draws; the review panel shows the shot. */
    private static void shoot(Main main) {
        View shutter = main.findViewById(Velrorex.ViewId.SHOOT.id);
        assertTrue(shutter.isEnabled());
        shutter.performClick();
        ShadowLooper.idleMainLooper(63, TimeUnit.SECONDS);
        GLSurfaceView liveView = main.findViewById(Velrorex.ViewId.GL_VIEW.id);
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(liveView, "mRenderer");
        renderer.onDrawFrame(null);
        shutterbutton.JobRegistry.awaitJobs();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, main.findViewById(Velrorex.ViewId.PANEL_PHOTOGRAM_MANAGER.id).getVisibility());
    }
}
