package LPt8;

import static org.junit.Assert.assertTrue;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/** CTL-16: night mode switched on in the quick options is stored and handed to the native renderer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NightModeTest.NativeNightFlag.class)
public class NightModeTest {

    /** The native renderer's night-mode flag. */
    @Implements(value = app.ntv.NativeLibParams.class, isInAndroidSdk = false, callThroughByDefault = true)
    public static class NativeNightFlag {
        static boolean night;

        @Implementation
        protected static void setNightMode(boolean enabled, boolean fillup) {
            night = enabled;
        }
    }

    @After
    public void close() {
        NativeNightFlag.night = false;
        CameraScreen.close();
    }

    @Test
    public void nightModeIsStoredAndPassedToTheRenderer() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.QUICK_OPTION_NIGHT_MODE.id).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(NightMode.isNightModeOn(main));
        assertTrue(NativeNightFlag.night);
    }
}
