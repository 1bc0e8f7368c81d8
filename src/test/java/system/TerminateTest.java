package system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The Exit button dims the camera screen, releases its resources and finishes the activity. */
@RunWith(RobolectricTestRunner.class)
public class TerminateTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void exitButtonFinishesTheApp() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);

        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_RIGHT_HOLDER.id).performClick();
        assertTrue(Terminate.isTerminating());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(main.isFinishing());
        assertFalse(Terminate.isTerminating());
    }
}
