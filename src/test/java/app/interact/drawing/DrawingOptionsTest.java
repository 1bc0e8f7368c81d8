package app.interact.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.color.Color2;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;

/** The drawing panel opened from the filter strip picks a colour, toggles erase and exits. */
@RunWith(RobolectricTestRunner.class)
public class DrawingOptionsTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void colourEraseAndExit() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_FILTERS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(Velrorex.ViewId.FILTERS_STRIP_CATEGORIES.id)
                .findViewById(Velrorex.ViewId.BUTTON_DRAW.id).performClick();
        ShadowLooper.idleMainLooper();
        View panel = main.findViewById(Velrorex.ViewId.DRAWING_PANEL_OPTIONS.id);
        assertEquals(View.VISIBLE, panel.getVisibility());

        main.findViewById(Velrorex.ViewId.DRAWING_OPTION_COLOR_BLUE.id).performClick();
        assertEquals(Color2.BLUE, DrawingSettings.getColor(main));
        main.findViewById(Velrorex.ViewId.DRAWING_OPTION_ERASE_HOLDER.id).performClick();
        assertTrue(DrawingControls.isEraseModeOn(main));

        main.findViewById(Velrorex.ViewId.DRAWING_OPTION_EXIT_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(DrawingControls.isDrawingEnabled());
        assertEquals(View.GONE, panel.getVisibility());
    }
}
