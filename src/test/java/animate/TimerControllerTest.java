package animate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.controls.seekbars.SimpleSeekbar;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The timer set in its dialog counts down on a shutter tap, then shoots. */
@RunWith(RobolectricTestRunner.class)
public class TimerControllerTest {

    @After
    public void close() {
        // The settings cache outlives the test: the next tests shoot without a timer.
        TimerController.setInterval(RuntimeEnvironment.getApplication(), 0);
        CameraScreen.close();
    }

    @Test
    public void timerSetCountsDownThenShoots() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.QUICK_OPTION_TIMER.id).performClick();
        SimpleSeekbar seconds = main.findViewById(Velrorex.ViewId.TIMER_SEEKBAR.id);
        seconds.setProgress(0);
        for (int i = 0; i < 3; i++) seconds.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        assertEquals(3, TimerController.getInterval(main));

        main.findViewById(Velrorex.ViewId.SHOOT.id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(TimerController.isTimerActive());
        assertTrue(TimerTooltip.isInstanceShowing());
        assertFalse(render.Renderer.isTextureUpdating());

        // The rest of the countdown, then the flash delay.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(TimerController.isTimerActive());
        assertTrue(render.Renderer.isTextureUpdating());
    }
}
