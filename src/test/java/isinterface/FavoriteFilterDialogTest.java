package isinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.controls.RecyclerList.RecyclerList;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The favourites strip's "+" opens the favourites chooser with its "n / total" header. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFilterDialogTest {

    @After
    public void close() {
        CameraScreen.close();
        billing.BillingService.setPurchasedForTest(false);
    }

    @Test
    public void addButtonOpensTheChooser() {
        // The "+" goes through the effects' licence check like any effect.
        billing.BillingService.setPurchasedForTest(true);
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_FILTERS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerList categories = main.findViewById(Velrorex.ViewId.FILTERS_STRIP_CATEGORIES.id);
        categories.findViewById(Velrorex.ViewId.BUTTON_EFFECTS_FAVORITES.id).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerList effects = main.findViewById(Velrorex.ViewId.FILTERS_STRIP_EFFECTS_BORDERS.id);
        effects.findViewById(Velrorex.ViewId.BUTTON_EFFECTS_FAVORITES_ADD.id).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(com9.PopupBase.isVisible());
        TextView header = main.findViewById(Velrorex.ViewId.HEADER.id);
        assertEquals("0 / 3", header.getText().toString());
        // The grid offers every effect: None, Mono and Warm (each cell carries its effect id).
        android.widget.GridView grid = main.findViewById(Velrorex.ViewId.LIST.id);
        assertEquals(3, grid.getChildCount());
        assertEquals(2, grid.getChildAt(2).getId());
    }
}
