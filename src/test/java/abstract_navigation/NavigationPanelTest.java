package abstract_navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The drawer opens from the corner button and a tap on its blank area closes it, giving the capture
 * controls back.
 * Another app's IMAGE_CAPTURE opens the camera in intent mode; a mode switch in the drawer turns it into a MAIN launch. */
@RunWith(RobolectricTestRunner.class)
public class NavigationPanelTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void closingTheDrawerGivesTheCaptureControlsBack() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);

        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        assertTrue(NavigationPanel.isPanelShowing());
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTIONS.id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(NavigationPanel.isPanelShowing());
        assertTrue(main.findViewById(Velrorex.ViewId.SHOOT.id).isEnabled());
    }

    @Test
    public void imageCaptureIntentOpensIntentModeUntilTheDrawerSwitchesMode() {
        Main main = CameraScreen.launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), true);
        CameraScreen.attachPreviewSurface(main);
        assertTrue(aUX.IntentManager.isIntentCaptureRequest(main));

        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        assertTrue(NavigationPanel.isPanelShowing());
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTION_MODE_PHOTO_ICON.id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(Intent.ACTION_MAIN, main.getIntent().getAction());
    }
}
