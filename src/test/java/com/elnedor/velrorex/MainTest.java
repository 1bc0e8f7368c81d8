package com.elnedor.velrorex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elnedor.cp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens the camera screen and starts the camera preview. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void launchShowsTheCameraScreenAndStartsThePreview() {
        Main main = CameraScreen.launch();
        assertNotNull(main.findViewById(R.id.action_gallery_holder));
        assertTrue(RectF.AppLifecycle.isResumed());
        assertTrue(RectF.AppLifecycle.isPreviewStarted());

        CameraScreen.attachPreviewSurface(main);
        assertTrue(Lpt3.CameraPreview.isRunning());
        assertTrue(equals.CameraController.isOpen());
    }
}
