package motionEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.controls.RecyclerList.RecyclerList;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The favourites category, tapped in the category strip, turns the effects strip to the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class FilterCategoryControllerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void favouritesCategoryShowsTheFavouritesStrip() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_FILTERS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerList categories = main.findViewById(Velrorex.ViewId.FILTERS_STRIP_CATEGORIES.id);
        categories.findViewById(Velrorex.ViewId.BUTTON_EFFECTS_FAVORITES.id).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Velrorex.ViewId.BUTTON_EFFECTS_FAVORITES.id, FilterCategoryController.getSelectedId());
        assertTrue(isinterface.FavoriteFilterController.isDirty());
        // No favourites yet: the strip holds only the "+" button.
        RecyclerList effects = main.findViewById(Velrorex.ViewId.FILTERS_STRIP_EFFECTS_BORDERS.id);
        assertEquals(1, effects.getAdapter().getItemCount());
        assertNotNull(effects.findViewById(Velrorex.ViewId.BUTTON_EFFECTS_FAVORITES_ADD.id));
    }
}
