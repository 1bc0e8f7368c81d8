package Lpt3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.elnedor.velrorex.CameraDriver;
import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;
import com.elnedor.velrorex.RecordingDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera's preview frames are counted and pushed to the renderer as the newest frame.
 * The hardware preview runs after the start and after a resume. The camera
 * takes the current quality, at a preview size that it lists, in photo and video mode. A camera with no preview sizes gets the camera error dialog.
 * The camera's own shutter sound is turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {

    @After
    public void close() {
        RecordingDevice.close();
        CameraDriver.reset();
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void previewFramesAreCountedAndPushed() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        int before = CameraPreview.getFrameCount();

        Camera device = camera.CameraSession.getCamera();
        assertTrue(shadowOf(device).isPreviewing());
        // The camera fills the buffers that the app queued and hands them back.
        byte[][] queued = ReflectionHelpers.getStaticField(FrameBuffers.class, "buffers");
        byte[] last = null;
        for (int i = 0; i < 3; i++) {
            last = queued[i % queued.length];
            shadowOf(device).invokePreviewCallback(last);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(before + 3, CameraPreview.getFrameCount());
        assertSame(last, CameraPreview.getLatestFrame());
    }

    /**
     * The user leaves the app and comes back; the system hands the new preview view its surface. A
     * camera opened again starts from the given driver parameters (null: those it had).
     */
    private static void leaveAndReturn(Main main, String driverParameters) {
        ActivityController<Main> screen = ReflectionHelpers.getStaticField(CameraScreen.class, "screen");
        screen.pause();
        if (driverParameters != null) CameraDriver.parameters(0).unflatten(driverParameters);
        screen.resume();
        CameraScreen.attachPreviewSurface(main);
    }

    @Test
    public void previewRunsAgainAfterAResume() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        Camera first = camera.CameraSession.getCamera();

        leaveAndReturn(main, null);

        Camera device = camera.CameraSession.getCamera();
        assertNotSame(first, device);
        assertTrue(shadowOf(device).isPreviewing());
    }

    @Test
    public void cameraTakesTheCurrentQuality() {
        CameraDriver.reset();
        Camera.Parameters driver = CameraDriver.parameters(0);
        driver.set("preview-size-values", "640x480,320x240");
        driver.set("picture-size-values", "1280x960,640x480");
        driver.set("preview-fps-range-values", "(30000,30000),(15000,30000),(7500,30000)");
        driver.setPreviewFpsRange(30000, 30000);
        driver.setJpegQuality(60);
        driver.set("recording-hint", "true");
        String defaults = driver.flatten();

        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        // A real camera opened again has its driver's parameters, not those the app set before.
        leaveAndReturn(main, defaults);

        Camera.Parameters parameters = camera.CameraSession.getCamera().getParameters();
        assertPreviewSizeListedAndBuffered(parameters);
        int[] range = new int[2];
        parameters.getPreviewFpsRange(range);
        assertArrayEquals(new int[] {15000, 30000}, range);
        assertEquals(app.quality.QualityController.getJpegQuality(), parameters.getJpegQuality());
        assertEquals("false", parameters.get("recording-hint"));
    }

    /** The camera previews at a size that it lists, and the frame buffers fit that size (NV21). */
    private static void assertPreviewSizeListedAndBuffered(Camera.Parameters parameters) {
        Camera.Size size = parameters.getPreviewSize();
        assertTrue(size.width + "x" + size.height, parameters.getSupportedPreviewSizes().contains(size));
        byte[][] queued = ReflectionHelpers.getStaticField(FrameBuffers.class, "buffers");
        assertEquals(size.width * size.height * 3 / 2, queued[0].length);
    }

    @Test
    public void videoModePreviewsAtASizeTheCameraLists() {
        CameraDriver.reset();
        Camera.Parameters driver = CameraDriver.parameters(0);
        driver.set("preview-size-values", "1920x1080,1280x720,640x480,720x1280");
        Main main = RecordingDevice.launch();

        // Video mode, chosen in the drawer; the new live view gets its surface.
        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTION_MODE_VIDEO_ICON.id).performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        CameraScreen.attachPreviewSurface(main);
        assertTrue(app.quality.QualityController.getCurrentItem().isVideo());
        assertPreviewSizeListedAndBuffered(camera.CameraSession.getCamera().getParameters());
    }

    @Test
    public void cameraShutterSoundIsTurnedOff() {
        // The app plays its own shutter sound where the camera lets its own be turned off.
        CameraScreen.launch();
        assertFalse(shadowOf(camera.CameraSession.getCamera()).isShutterSoundEnabled());
    }

    /** The app started on a camera that lists no preview sizes. */
    private static Main launchWithoutPreviewSizes() {
        CameraDriver.reset();
        shadowOf(CameraDriver.parameters(0)).initSupportedPreviewSizes();
        Main main = CameraScreen.launch();
        ShadowLooper.idleMainLooper();
        assertTrue(Unlock.MessageWithActionsDialog.isInstanceShowing());
        return main;
    }

    @Test
    public void cameraWithoutPreviewSizesOffersAReport() {
        Main main = launchWithoutPreviewSizes();
        main.findViewById(Velrorex.ViewId.BUTTON_LEFT.id).performClick();
        ShadowLooper.idleMainLooper();

        Intent chooser = shadowOf(main.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(
                TextUtils.CameraErrorCode.CAMERA_PREVIEW_SIZE_FAIL_OUTPUT.name()));
    }

    @Test
    public void cameraWithoutPreviewSizesOffersAnExit() {
        Main main = launchWithoutPreviewSizes();
        main.findViewById(Velrorex.ViewId.BUTTON_RIGHT.id).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
