package getScrollY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.widget.TextView;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.provider.MediaStore;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.HostFileDescriptor;
import com.elnedor.velrorex.Main;

import Unlock.MessageDialog;

import app.controls.RecyclerList.RecyclerList;
import app.gallery.MediaStoreStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * A shutter tap dispatches the capture (after the countdown when the timer is
 * on), the GL renderer captures the next frame and the effects image gets a new, named MediaStore
 * entry in Pictures/<AppName>; with photo review off the shutter comes back for the next shot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostFileDescriptor.class, CaptureControllerTest.HardwareCamera.class})
public class CaptureControllerTest {

    /** The camera hardware: takePicture hands back the JPEG set here (Robolectric's hands back an empty one). */
    @Implements(Camera.class)
    public static class HardwareCamera extends ShadowCamera {
        static byte[] jpeg = new byte[0];

        @RealObject
        private Camera device;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
            picture.onPictureTaken(jpeg, device);
        }
    }

    @After
    public void close() {
        CameraScreen.close();
        HardwareCamera.jpeg = new byte[0];
    }

    @Test
    public void hdShotsAreSavedTwice() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        chooseHd(main);
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        TextureView surfaced = main.findViewById(Velrorex.ViewId.GL_CONSUMER.id);

        // An empty picture from the camera: the error message, and the shutter is back.
        shootHd(main);
        MediaStoreStandIn.idleUntil(() -> MessageDialog.isInstanceShowing() && !HdCaptureController.isInProgress());
        TextView message = main.findViewById(Velrorex.ViewId.DIALOG_MESSAGE.id);
        assertTrue(message.getText().toString(), message.getText().toString().contains("HPTC.H"));
        MediaStoreStandIn.tap(main, main.findViewById(Velrorex.ViewId.BUTTON_OK.id));
        assertEquals(0, resolver.getInsertStatements().size());
        // The failed capture tore the preview down: it runs again, on a new camera view.
        surfaced = previewsAgainOnANewView(main, surfaced);

        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        HardwareCamera.jpeg = picture.toByteArray();
        for (int shot = 1; shot <= 2; shot++) {
            shootHd(main);
            int rows = shot;
            // The JPEG is saved on its own thread; the completion then runs on the main thread.
            MediaStoreStandIn.idleUntil(() -> resolver.getInsertStatements().size() == rows
                    && !HdCaptureController.isInProgress());
            assertEquals(rows, resolver.getInsertStatements().size());
            // The save stopped the preview.
            surfaced = previewsAgainOnANewView(main, surfaced);
        }
    }

    /**
     * The camera view is rebuilt; the system hands the new view its surface at once, and the camera
     * previews again. The preview set up again loads the quality from settings, where HD is not
     * kept (README): the user chooses HD again.
     */
    private static TextureView previewsAgainOnANewView(Main main, TextureView surfaced) {
        TextureView consumer = main.findViewById(Velrorex.ViewId.GL_CONSUMER.id);
        assertNotSame(surfaced, consumer);
        consumer.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 240);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(camera.CameraSession.getCamera()).isPreviewing());
        chooseHd(main);
        return consumer;
    }

    /** Taps on the effects button and the strip's HD, through the window. */
    private static void chooseHd(Main main) {
        MediaStoreStandIn.tap(main, main.findViewById(Velrorex.ViewId.ACTION_FILTERS_HOLDER.id));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerList categories = main.findViewById(Velrorex.ViewId.FILTERS_STRIP_CATEGORIES.id);
        MediaStoreStandIn.tap(main, categories.findViewById(Velrorex.ViewId.BUTTON_HD.id));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The live view's renderer is rebuilt for the HD quality; the system hands it its surface.
        GLSurfaceView liveView = main.findViewById(Velrorex.ViewId.GL_VIEW.id);
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(liveView, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 240);
        ShadowLooper.idleMainLooper();
    }

    /** A shutter tap with an HD quality; the camera's next preview frame takes the hardware picture. */
    private static void shootHd(Main main) {
        android.view.View shutter = main.findViewById(Velrorex.ViewId.SHOOT.id);
        assertTrue(shutter.isShown() && shutter.isEnabled());
        MediaStoreStandIn.tap(main, shutter);
        ShadowLooper.idleMainLooper(63, TimeUnit.SECONDS);
        assertTrue(HdCaptureController.isInProgress());
        Camera device = camera.CameraSession.getCamera();
        Camera.Size size = device.getParameters().getPreviewSize();
        shadowOf(device).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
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
