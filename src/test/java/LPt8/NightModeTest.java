package LPt8;

import static org.junit.Assert.assertTrue;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Night mode switched on in the quick options is stored and shown selected (the native flag it sets is the stand-in's). */
@RunWith(RobolectricTestRunner.class)
public class NightModeTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void nightModeIsStored() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.QUICK_OPTION_NIGHT_MODE.id).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(NightMode.isNightModeOn(main));
        assertTrue(main.findViewById(Velrorex.ViewId.QUICK_OPTION_NIGHT_MODE.id).isSelected());
    }
}
