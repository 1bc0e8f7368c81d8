package app.interact.interaction_layer;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Touch-to-shoot switched on in the quick options is stored, and a tap on the preview
 * then shoots.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionLayerManagerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void tapWithTouchToShootShoots() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.QUICK_OPTION_TOUCH_SHOOT.id).performClick();
        assertTrue(ibinder.AppSettingsStorage.getBoolean(main, ibinder.SettingsFile.CapturePref.TOUCH_TO_SHOOT, false));
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View preview = main.findViewById(Velrorex.ViewId.MAIN_INTERACTION_VIEW.id);
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // The tap's shot follows after 400 ms.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(render.Renderer.isTextureUpdating());
    }
}
