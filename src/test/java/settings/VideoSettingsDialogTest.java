package settings;

import static org.junit.Assert.assertTrue;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;
import com.elnedor.velrorex.RecordingDevice;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** In video mode the drawer's quality option opens the experimental video options; high frame rate ticked there is stored. */
@RunWith(RobolectricTestRunner.class)
public class VideoSettingsDialogTest {

    @After
    public void close() {
        RecordingDevice.close();
    }

    @Test
    public void highFrameRateTickedIsStored() {
        Main main = RecordingDevice.launch();
        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTION_MODE_VIDEO_ICON.id).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        CameraScreen.attachPreviewSurface(main);

        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTION_QUALITY_ICON.id).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(VideoSettingsDialog.isInstanceShowing());

        main.findViewById(Velrorex.ViewId.SETTING_VIDEO_HIGH_FPS.id).performClick();
        assertTrue(IsFinal.VideoPreferences.isHighFps(main));
    }
}
