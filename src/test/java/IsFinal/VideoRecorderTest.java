package IsFinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.HostFileDescriptor;
import com.elnedor.velrorex.Main;
import com.elnedor.velrorex.RecordingDevice;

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
 * In video mode a shutter tap starts a recording into a new pending Movies
 * entry, the shutter shows stop and the time indicator counts, and the encoder's input surface is
 * handed on for the live view to draw into (the host has no EGL, so no frame reaches it); the next
 * tap asks before stopping, Finalize stops it. A tap on the indicator pauses the recording.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileDescriptor.class)
public class VideoRecorderTest {

    @After
    public void close() {
        com.elnedor.velrorex.RecordingDevice.close();
    }

    /** Drawer, video mode; the new live view gets its surface. */
    static Main videoMode() {
        Main main = RecordingDevice.launch();
        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTION_MODE_VIDEO_ICON.id).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        CameraScreen.attachPreviewSurface(main);
        return main;
    }

    private static Main startRecording() {
        Main main = videoMode();
        main.findViewById(Velrorex.ViewId.SHOOT.id).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(VideoRecorder.isRecording());
        return main;
    }

    @Test
    @Config(shadows = com.elnedor.velrorex.EncoderInputSurface.class)
    public void shutterRecordsAndFinalizeStops() {
        Main main = startRecording();
        ImageView shoot = main.findViewById(Velrorex.ViewId.SHOOT.id);
        assertEquals(Velrorex.DrawableResource.RECORD_STOP.resId, shadowOf(shoot.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.findViewById(Velrorex.ViewId.RECORD_INDICATOR_CONTAINER.id).getVisibility());
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), resolver.getInsertStatements().get(0).getUri());
        assertTrue(clearCanvas.RecordingController.getInputSurface().isValid());

        shoot.performClick();
        StopPromptDialog prompt = ReflectionHelpers.getStaticField(StopPromptDialog.class, "instance");
        assertTrue(prompt.isShowing());
        prompt.findViewById2(Velrorex.ViewId.OK.resId).performClick();
        awaitStop();

        assertFalse(VideoRecorder.isRecording());
        assertEquals(null, clearCanvas.RecordingController.getInputSurface());
        assertEquals(View.VISIBLE, main.findViewById(Velrorex.ViewId.VIDEO_PANEL_OPTIONS.id).getVisibility());
    }

    @Test
    @Config(shadows = com.elnedor.velrorex.EncoderInputSurface.class)
    public void indicatorTapPausesTheRecording() {
        Main main = startRecording();
        main.findViewById(Velrorex.ViewId.RECORD_INDICATOR.id).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(clearCanvas.RecordingController.isPaused());
        VideoRecorder.requestStop(main, true);
        awaitStop();
    }

    /**
     * An encoder that cannot be set up (this one hands out no input surface) ends the
     * recording, and its error shows in the dialog with Report and OK.
     */
    @Test
    public void encoderErrorIsReported() {
        Main main = videoMode();
        main.findViewById(Velrorex.ViewId.SHOOT.id).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(VideoRecorder.isRecording());
        assertTrue(Unlock.MessageWithActionsDialog.isInstanceShowing());
        Unlock.MessageWithActionsDialog dialog = ReflectionHelpers.getStaticField(Unlock.MessageWithActionsDialog.class, "instance");
        assertEquals(main.getString(Velrorex.StringResource.MEDIA_MODE_VIDEO.resId),
                ((android.widget.TextView) dialog.findViewById2(Velrorex.ViewId.DIALOG_MESSAGE_CAPTION.resId)).getText().toString());
        assertEquals(main.getString(Velrorex.StringResource.REPORT.resId),
                ((android.widget.TextView) dialog.findViewById2(Velrorex.ViewId.BUTTON_LEFT.resId)).getText().toString());
    }

    /** The stop drains the encoder on its own thread (at most 2 s waiting for the stream's end). */
    private static void awaitStop() {
        for (int i = 0; i < 50 && (VideoRecorder.isRecording() || clearCanvas.RecordingController.isActive()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
