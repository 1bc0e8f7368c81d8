package abstract_navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A long press on a quick option shows its name in a tooltip that closes by itself. */
@RunWith(RobolectricTestRunner.class)
public class TooltipTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void longPressTooltipClosesByItself() throws Exception {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.QUICK_OPTION_GUIDELINES.id).performLongClick();
        TextView caption = main.findViewById(Velrorex.ViewId.TOOLTIP_CAPTION.id);
        assertEquals(main.getString(Velrorex.StringResource.GUIDE_LINES.id), caption.getText().toString());
        assertTrue(caption.isShown());

        // The tooltip's own timer closes it after 2 s.
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        assertFalse(caption.isShown());
    }
}
