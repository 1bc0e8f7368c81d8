package app.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The drawer's quality option opens the photo quality screen with the camera's sizes;
 * a JPEG quality picked there and confirmed with OK becomes the current one and is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityQualityTest {

    private ActivityController<ActivityQuality> screen;

    @After
    public void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        CameraScreen.close();
    }

    @Test
    public void jpegQualityChosenWithOkIsAppliedAndStored() {
        // The chooser opens once the renderer is ready.
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTION_QUALITY_ICON.id).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityQuality.class.getName(), intent.getComponent().getClassName());

        screen = Robolectric.buildActivity(ActivityQuality.class, intent).setup();
        ActivityQuality quality = screen.get();
        ListView list = quality.findViewById(Velrorex.ViewId.LIST.id);
        // The effects tab lists the sizes of the camera's catalogue.
        assertEquals(QualityController.getCurrentItem().getId(), ((QualityItem) list.getAdapter().getItem(0)).getId());

        quality.findViewById(Velrorex.ViewId.QUALITY_JPEG.id).performClick();
        int draft = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getChildAt(draft), draft, draft);
        quality.findViewById(Velrorex.ViewId.OK.id).performClick();

        assertTrue(quality.isFinishing());
        assertEquals(75, QualityController.getJpegQuality());
        QualityController.loadCurrentItem(main);
        assertEquals(75, QualityController.getJpegQuality());
    }
}
