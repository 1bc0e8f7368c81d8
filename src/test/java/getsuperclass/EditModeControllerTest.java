package getsuperclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.View;

import app.gallery.MediaStoreStandIn;
import app.ntv.NativeLibParams;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * An image another app hands over with VIEW opens the camera screen in edit mode on it.
 * In edit mode the flip button cycles none, horizontal, both, vertical, none.
 */
@RunWith(RobolectricTestRunner.class)
public class EditModeControllerTest {

    @After
    public void close() {
        CameraScreen.close();
        // The edit item and the flips are static: a new process starts without them.
        EditModeController.cancelEdit(RuntimeEnvironment.getApplication(), false);
        FlipMirrorController.reset(RuntimeEnvironment.getApplication());
    }

    /** Another app hands over an image with VIEW; returns the camera screen once it shows the image in edit mode. */
    private static Main openViewedImage() throws Exception {
        // The other app's image, served as a file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sent.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/jpeg");

        Main main = CameraScreen.launch(view, true);
        CameraScreen.attachPreviewSurface(main);
        View flip = main.findViewById(Velrorex.ViewId.FLIP_MIRROR_HOLDER.id);
        // The edit renderer replaces the live view; the system hands the new one its surface.
        MediaStoreStandIn.idleUntil(() -> {
            if (render.Renderer.isRendererLocked()) {
                GLSurfaceView live = main.findViewById(Velrorex.ViewId.GL_VIEW.id);
                GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(live, "mRenderer");
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, 320, 240);
            }
            return EditModeImageLoader.wasLoadSuccessful() && !EditModeImageLoader.isLoaderRunning();
        });
        assertTrue(EditModeImageLoader.wasLoadSuccessful());
        assertTrue(flip.isShown());
        return main;
    }

    @Test
    public void viewedImageOpensInEditModeAndFlipCycles() throws Exception {
        View flip = openViewedImage().findViewById(Velrorex.ViewId.FLIP_MIRROR_HOLDER.id);
        boolean[][] cycle = {{true, false}, {true, true}, {false, true}, {false, false}};
        for (boolean[] expected : cycle) {
            flip.performClick();
            assertEquals(expected[0], NativeLibParams.getViewportHorizontalFlip());
            assertEquals(expected[1], NativeLibParams.getViewportVerticalFlip());
        }
    }

    /** With the image mirrored left to right, the drawing mirrors its strokes the same way (the host draws no pixels). */
    @Test
    public void drawingFollowsTheHorizontalFlip() throws Exception {
        Main main = openViewedImage();
        main.findViewById(Velrorex.ViewId.FLIP_MIRROR_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.ACTION_FILTERS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(Velrorex.ViewId.FILTERS_STRIP_CATEGORIES.id)
                .findViewById(Velrorex.ViewId.BUTTON_DRAW.id).performClick();
        ShadowLooper.idleMainLooper();
        View drawing = main.findViewById(Velrorex.ViewId.DRAWING_VIEW.id);
        assertTrue(drawing.isShown());
        assertEquals(-1f, (float) ReflectionHelpers.getField(drawing, "scaleX"), 0f);
        assertEquals(1f, (float) ReflectionHelpers.getField(drawing, "scaleY"), 0f);
        main.findViewById(Velrorex.ViewId.DRAWING_OPTION_EXIT_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
