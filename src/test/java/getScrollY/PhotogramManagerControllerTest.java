package getScrollY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.view.View;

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
 * With photo review turned on in the general settings, a shot opens the review panel; a
 * tap on its resume gives the camera and the shutter back, and the next shot is saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileDescriptor.class)
public class PhotogramManagerControllerTest {

    @After
    public void close() {
        SettingsScreen.close();
    }

    @Test
    public void reviewPanelResumesTheCamera() {
        Main main = CameraScreen.launch();
        MediaStoreStandIn.tap(main, main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MediaStoreStandIn.tap(main, main.findViewById(Velrorex.ViewId.NAVIGATION_OPTION_SETTINGS_ICON.id));
        ActivityConfig config = SettingsScreen.start(ActivityConfig.class, shadowOf(main).getNextStartedActivity());
        MediaStoreStandIn.tap(config, config.findViewById(R.id.config_layout_general_settings));
        MediaStoreStandIn.tap(config, config.findViewById(R.id.child_content).findViewById(R.id.setting_photo_review));

        CameraScreen.attachPreviewSurface(main);
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        shoot(main);
        assertEquals(1, resolver.getInsertStatements().size());
        // The review panel offers the shot's details and delete.
        assertTrue(main.findViewById(Velrorex.ViewId.ACTION_OPEN_MEDIA_DETAILS.id).isShown());
        assertTrue(main.findViewById(Velrorex.ViewId.ACTION_DELETE.id).isShown());

        MediaStoreStandIn.tap(main, main.findViewById(Velrorex.ViewId.ACTION_RESUME.id));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(View.VISIBLE, main.findViewById(Velrorex.ViewId.PANEL_PHOTOGRAM_MANAGER.id).getVisibility());
        assertTrue(Lpt3.CameraPreview.isRunning());

        shoot(main);
        assertEquals(2, resolver.getInsertStatements().size());
    }

    /** A shutter tap (the shutter is shown and enabled), the frame the GL thread draws; the review panel shows the shot. */
    private static void shoot(Main main) {
        View shutter = main.findViewById(Velrorex.ViewId.SHOOT.id);
        assertTrue(shutter.isShown() && shutter.isEnabled());
        MediaStoreStandIn.tap(main, shutter);
        ShadowLooper.idleMainLooper(63, TimeUnit.SECONDS);
        assertTrue(render.Renderer.isTextureUpdating());
        GLSurfaceView liveView = main.findViewById(Velrorex.ViewId.GL_VIEW.id);
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(liveView, "mRenderer");
        renderer.onDrawFrame(null);
        shutterbutton.JobRegistry.awaitJobs();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, main.findViewById(Velrorex.ViewId.PANEL_PHOTOGRAM_MANAGER.id).getVisibility());
    }
}
