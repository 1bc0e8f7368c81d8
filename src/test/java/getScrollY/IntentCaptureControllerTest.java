package getScrollY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.provider.MediaStore;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.HostFileDescriptor;
import com.elnedor.velrorex.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
 * Another app asks for a photo (ACTION_IMAGE_CAPTURE with an output Uri); the shot
 * is written to that Uri and the camera screen finishes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileDescriptor.class)
public class IntentCaptureControllerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void shotIsReturnedToTheCaller() throws Exception {
        Uri output = Uri.parse("content://com.example.caller/photo.jpg");
        Intent request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);

        Main main = CameraScreen.launch(request, true);
        CameraScreen.attachPreviewSurface(main);

        // The system's part: the media store hands back a JPEG for the run's first new entry, the
        // shot (the native stand-in writes no pixels), and the caller's Uri takes what the app writes.
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        ByteArrayOutputStream shot = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
        resolver.registerInputStreamSupplier(
                Uri.withAppendedPath(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), "1"),
                () -> new ByteArrayInputStream(shot.toByteArray()));
        ByteArrayOutputStream returned = new ByteArrayOutputStream();
        resolver.registerOutputStream(output, returned);

        main.findViewById(Velrorex.ViewId.SHOOT.id).performClick();
        ShadowLooper.idleMainLooper(63, TimeUnit.SECONDS);
        GLSurfaceView liveView = main.findViewById(Velrorex.ViewId.GL_VIEW.id);
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(liveView, "mRenderer");
        renderer.onDrawFrame(null);

        // The result is prepared on its own thread, then the screen finishes on the main thread.
        long end = System.currentTimeMillis() + 5000;
        while (!main.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals(output, shadowOf(main).getResultIntent().getData());
        byte[] jpeg = returned.toByteArray();
        assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        assertTrue(main.isFinishing());
    }
}
