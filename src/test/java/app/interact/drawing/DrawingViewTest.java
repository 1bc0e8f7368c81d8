package app.interact.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A stroke drawn on the preview with drawing on is kept for the next capture. */
@RunWith(RobolectricTestRunner.class)
public class DrawingViewTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void strokeIsKeptForTheCapture() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_FILTERS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(Velrorex.ViewId.FILTERS_STRIP_CATEGORIES.id)
                .findViewById(Velrorex.ViewId.BUTTON_DRAW.id).performClick();
        ShadowLooper.idleMainLooper();
        View drawing = main.findViewById(Velrorex.ViewId.DRAWING_VIEW.id);
        assertEquals(View.VISIBLE, drawing.getVisibility());

        long now = SystemClock.uptimeMillis();
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 60, 60, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 60, 60, 0));
        assertTrue(DrawingControls.getSize() > 0);
        // The user leaves drawing, a state that outlives the screen.
        main.findViewById(Velrorex.ViewId.DRAWING_OPTION_EXIT_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
