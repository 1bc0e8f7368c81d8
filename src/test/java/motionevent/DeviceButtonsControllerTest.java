package motionevent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Back on the camera screen closes the open quick options panel and leaves the app running. */
@RunWith(RobolectricTestRunner.class)
public class DeviceButtonsControllerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void backClosesTheOpenPanelBeforeExiting() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        assertTrue(ralsavex.RalsaVexPanel.isOpen());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(ralsavex.RalsaVexPanel.isOpen());
        assertFalse(main.isFinishing());
    }
}
