package shutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The grid picked in the guidelines dialog is stored and drawn over the preview. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineControllerTest {

    @After
    public void close() {
        GuidelineController.setGuideline(RuntimeEnvironment.getApplication(), GuidelineType.NONE);
        CameraScreen.close();
    }

    @Test
    public void gridPickedIsStoredAndDrawn() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_QUICK_OPTIONS_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.QUICK_OPTION_GUIDELINES.id).performClick();
        assertTrue(GuidelineController.isShowing());
        main.findViewById(Velrorex.ViewId.GUIDELINE_TYPE_GRID.id).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(GuidelineType.GRID.value, (int) ibinder.AppSettingsStorage.getInteger(main,
                ibinder.SettingsFile.GuidelineSetting.GUIDELINE_TYPE, GuidelineType.NONE.value));
        View overlay = main.findViewById(Velrorex.ViewId.MAIN_OVERLAY_VIEW.id);
        Canvas frame = new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888));
        overlay.draw(frame);
        assertTrue(shadowOf(frame).getLinePaintHistoryCount() > 0);
    }
}
