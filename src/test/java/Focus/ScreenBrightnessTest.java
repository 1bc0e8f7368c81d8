package Focus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.settings.config.SettingsScreen;

import com.elnedor.cp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The brightness bar released at its low end dims the window to 0.1 and stores the factor. */
@RunWith(RobolectricTestRunner.class)
public class ScreenBrightnessTest {

    @After
    public void close() {
        SettingsScreen.close();
    }

    @Test
    public void lowestBrightnessIsAppliedAndStored() {
        View section = SettingsScreen.openSection(R.id.config_layout_accessibility);
        View bar = section.findViewById(R.id.setting_app_custom_brightness_factor);
        // The bar shows while custom brightness is on; its row switches it on.
        if (!ScreenBrightness.isCustomBrightness(section.getContext())) {
            SettingsScreen.tap(section, R.id.setting_app_custom_brightness);
        }
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));

        assertEquals(0.1f, ScreenBrightness.getBrightnessFactor(section.getContext()), 0.001f);
        Activity settings = aUX.ActivityResolver.getActivity(section.getContext());
        assertEquals(0.1f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
