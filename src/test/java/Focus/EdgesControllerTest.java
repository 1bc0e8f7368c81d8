package Focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The aspect button squares the preview, stores it and shows the aspect edges. */
@RunWith(RobolectricTestRunner.class)
public class EdgesControllerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void aspectTapSquaresThePreview() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ASPECT_RATIO_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(EdgesController.isSquared());
        assertTrue(ibinder.AppSettingsStorage.getBoolean(main, ibinder.SettingsFile.GeneralSetting.SQUARE_ASPECT, false));
        View top = main.findViewById(Velrorex.ViewId.EDGE_ASPECT_TOP.id);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertTrue(top.getLayoutParams().height > 0);
    }
}
