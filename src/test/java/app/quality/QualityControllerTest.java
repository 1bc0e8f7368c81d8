package app.quality;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.controls.RecyclerList.RecyclerList;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The HD button of the filter categories makes an HD size the camera's current quality. */
@RunWith(RobolectricTestRunner.class)
public class QualityControllerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void hdButtonAppliesTheHdQuality() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        assertFalse(QualityController.getCurrentItem().isHd());
        main.findViewById(Velrorex.ViewId.ACTION_FILTERS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerList categories = main.findViewById(Velrorex.ViewId.FILTERS_STRIP_CATEGORIES.id);
        categories.findViewById(Velrorex.ViewId.BUTTON_HD.id).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(QualityController.getCurrentItem().isHd());
    }
}
