package getScrollY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.provider.MediaStore;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.HostFileDescriptor;
import com.elnedor.velrorex.Main;

import java.io.File;
import java.util.List;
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
 * CAP-01/02/04/11/20: a shutter tap dispatches the capture (after the countdown when the timer is
 * on), the GL renderer captures the next frame and the effects image gets a new, named MediaStore
 * entry in Pictures/<AppName>; with photo review off the shutter comes back for the next shot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileDescriptor.class)
public class CaptureControllerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void shutterTapSavesTheRenderedFrame() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);

        shoot(main);
        shoot(main);

        List<ShadowContentResolver.InsertStatement> rows = shadowOf(main.getContentResolver()).getInsertStatements();
        assertEquals(2, rows.size());
        assertEquals(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), rows.get(0).getUri());
        ContentValues row = rows.get(0).getContentValues();
        assertEquals(Environment.DIRECTORY_PICTURES + File.separator + "Snapshooter",
                row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME),
                row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("(snapshooter_)?\\d{4}([-_]?)\\d{2}\\2\\d{2}[_ ]\\d{2}[._]?\\d{2}[._]?\\d{2}(_\\d+)?\\.jpg"));
    }

    /** A shutter tap, then the frame that the GL thread draws; the shot is saved and the shutter comes back. */
    private static void shoot(Main main) {
        android.view.View shutter = main.findViewById(Velrorex.ViewId.SHOOT.id);
        assertTrue(shutter.isEnabled());
        shutter.performClick();
        // The stored timer runs at most a minute; the shot follows its flash delay.
        ShadowLooper.idleMainLooper(63, TimeUnit.SECONDS);
        assertTrue(render.Renderer.isTextureUpdating());

        // The GL thread draws the next frame.
        GLSurfaceView liveView = main.findViewById(Velrorex.ViewId.GL_VIEW.id);
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(liveView, "mRenderer");
        renderer.onDrawFrame(null);
        shutterbutton.JobRegistry.awaitJobs();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Photo review is off: no review panel, the camera is back for the next shot.
        org.junit.Assert.assertNotEquals(android.view.View.VISIBLE, main.findViewById(Velrorex.ViewId.PANEL_PHOTOGRAM_MANAGER.id).getVisibility());
    }
}
