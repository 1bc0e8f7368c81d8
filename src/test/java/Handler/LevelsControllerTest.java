package Handler;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.controls.seekbars.SpotSeekbar;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The levels button, given back when the drawer closes, opens the levels; a level moved there is saved for the effect. */
@RunWith(RobolectricTestRunner.class)
public class LevelsControllerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    static void dump(android.view.View v, String ind) {
        String n = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        if (n.startsWith("level") || v.getId() == Velrorex.ViewId.POPUP_PANEL.id) System.out.println(ind + v.getClass().getSimpleName() + " " + n + " vis=" + v.getVisibility());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void levelMovedInThePopupIsSavedForTheEffect() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id).performClick();
        main.findViewById(Velrorex.ViewId.NAVIGATION_OPTIONS.id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        main.findViewById(Velrorex.ViewId.ACTION_LEVELS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(LevelsController.isVisible());

        SpotSeekbar intensity = main.findViewById(Velrorex.ViewId.LEVEL_ITEM_INTENSITY.id)
                .findViewById(Velrorex.ViewId.LEVEL_SEEKBAR.id);
        intensity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        main.findViewById(Velrorex.ViewId.ACTION_LEVELS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        int effect = beltaVex.FilterEffectsController.getCurrentEffectId(main);
        assertTrue(LevelsManager.hasLevelChanges(main, effect));
    }
}
