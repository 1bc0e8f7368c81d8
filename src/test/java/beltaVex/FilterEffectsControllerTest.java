package beltaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import app.controls.RecyclerList.RecyclerList;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * FX-01: an effect tapped in the strip becomes the renderer's effect; unpaid, a locked effect
 * opens the store instead. (The native stand-in knows only the default effect, and unlocks none.)
 */
@RunWith(RobolectricTestRunner.class)
public class FilterEffectsControllerTest {

    @After
    public void close() {
        CameraScreen.close();
        billing.BillingService.setPurchasedForTest(false);
    }

    /** Camera screen, then the filters button: the effects strip's first item. */
    private static View firstEffect() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_FILTERS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FilterEffectsController.isStripVisible());
        RecyclerList strip = main.findViewById(Velrorex.ViewId.FILTERS_STRIP_EFFECTS_BORDERS.id);
        return strip.getChildAt(0);
    }

    /** FX-02/11: the strip's item shows its effect's thumbnail, with space around it. */
    @Test
    public void effectShowsItsThumbnailSpaced() {
        ImageView effect = (ImageView) firstEffect();
        app.gallery.MediaStoreStandIn.idleUntil(() -> effect.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) effect.getDrawable()).getBitmap() != null);
        Bitmap thumb = ((BitmapDrawable) effect.getDrawable()).getBitmap();
        // The placeholder's solid grey, scaled to the strip's item size.
        assertEquals(effect.getWidth(), thumb.getWidth());
        assertEquals(0x70, Color.red(thumb.getPixel(1, 1)), 8);
        RecyclerList strip = (RecyclerList) effect.getParent();
        assertTrue(strip.getLayoutManager().getLeftDecorationWidth(effect) > 0);
    }

    @Test
    public void unpaidLockedEffectTapOpensTheStore() {
        firstEffect().performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(process.ProHelper.isAppStoreShowing());
    }

    @Test
    public void paidEffectTapBecomesTheRenderersEffect() {
        billing.BillingService.setPurchasedForTest(true);
        View effect = firstEffect();
        effect.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(process.ProHelper.isAppStoreShowing());
        assertEquals(effect.getId(), render.Renderer.getEffectId());
        assertEquals(effect.getId(), FilterEffectsController.getCurrentEffectId(effect.getContext()));
    }
}
