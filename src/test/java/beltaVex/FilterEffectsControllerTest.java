package beltaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
 * An effect tapped in the strip becomes the renderer's effect; unpaid, a locked effect
 * opens the store instead. (The native stand-in knows the default effect and two others, and unlocks none.)
 */
@RunWith(RobolectricTestRunner.class)
public class FilterEffectsControllerTest {

    @After
    public void close() {
        CameraScreen.close();
        billing.BillingService.setPurchasedForTest(false);
    }

    /** Camera screen, then the filters button: the effects strip. */
    private static RecyclerList strip() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.ACTION_FILTERS_HOLDER.id).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FilterEffectsController.isStripVisible());
        return main.findViewById(Velrorex.ViewId.FILTERS_STRIP_EFFECTS_BORDERS.id);
    }

    /** Each effect in the strip shows its thumbnail, with space around it. */
    @Test
    public void effectsShowTheirThumbnailsSpaced() {
        RecyclerList strip = strip();
        assertEquals(3, strip.getChildCount());
        app.gallery.MediaStoreStandIn.idleUntil(() -> thumbOf(strip.getChildAt(0)) != null
                && thumbOf(strip.getChildAt(1)) != null && thumbOf(strip.getChildAt(2)) != null);
        // The placeholders' solid colours ("None" grey, "Mono" light grey), at the strip's item size.
        Bitmap none = thumbOf(strip.getChildAt(0));
        assertEquals(strip.getChildAt(0).getWidth(), none.getWidth());
        assertEquals(0x70, Color.red(none.getPixel(1, 1)), 8);
        assertEquals(0xB0, Color.red(thumbOf(strip.getChildAt(1)).getPixel(1, 1)), 8);
        assertTrue(strip.getLayoutManager().getLeftDecorationWidth(strip.getChildAt(1)) > 0);
    }

    private static Bitmap thumbOf(View effect) {
        Drawable thumb = ((ImageView) effect).getDrawable();
        return thumb instanceof BitmapDrawable ? ((BitmapDrawable) thumb).getBitmap() : null;
    }

    @Test
    public void unpaidLockedEffectTapOpensTheStore() {
        // The strip opens on the current effect, the default one; the user taps the next.
        View effect = strip().getChildAt(1);
        int current = render.Renderer.getEffectId();
        assertNotEquals(current, effect.getId());
        effect.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(process.ProHelper.isAppStoreShowing());
        assertEquals(current, render.Renderer.getEffectId());
    }

    @Test
    public void paidEffectTapBecomesTheRenderersEffect() {
        billing.BillingService.setPurchasedForTest(true);
        // The strip opens on the current effect, the default one; the user taps the next.
        View effect = strip().getChildAt(1);
        assertNotEquals(FilterEffectsController.getCurrentEffectId(effect.getContext()), effect.getId());
        effect.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(process.ProHelper.isAppStoreShowing());
        assertEquals(effect.getId(), render.Renderer.getEffectId());
        assertEquals(effect.getId(), FilterEffectsController.getCurrentEffectId(effect.getContext()));
    }
}
