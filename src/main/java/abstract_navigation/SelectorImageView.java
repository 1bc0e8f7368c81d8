/*
 * An image view that paints a second drawable, the chooser selector icon loaded in init, over its
 * normal content. It forwards state, hotspot, invalidation, jump-to-state and bounds to that icon,
 * so the icon follows pressed and focused states as a background would. Its background is cleared
 * and click sounds and haptic feedback are turned off.
 */
package abstract_navigation;

import Velrorex.DrawableResource;

import system.PlatformFlags;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

public class SelectorImageView extends AppCompatImageView {

    //region Fields ==================================================================================

    private Drawable icon;
    /**
     * Display density, cached once in init and exposed to subclasses through getDensity.
     */
    private float density;

    //endregion ==================================================================================

    //region Constructors ============================================================================

    public SelectorImageView(Context context) {
        super(context);
        init();
    }

    public SelectorImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    //endregion ==================================================================================

    //region Overridden methods ======================================================================

    @Override
    public void addChildrenForAccessibility(ArrayList<View> children) {
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        // The touch point is passed on so a hotspot-aware icon can react where the view was
        // touched.
        super.drawableHotspotChanged(x, y);

        if (icon != null) {
            icon.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (icon != null) {
            // Without this the icon would keep its first state; invalidate is needed because the
            // icon is drawn in onDraw, not as the background.
            icon.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        // Super does not know the icon, so its invalidation requests redraw the whole view here.
        if (who == icon) {
            invalidate();
        } else {
            super.invalidateDrawable(who);
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        // On low-end devices neither the view's drawables nor the icon are snapped to their final
        // state.
        if (PlatformFlags.isLowEnd) {
            return;
        }
        super.jumpDrawablesToCurrentState();
        if (icon != null) {
            icon.jumpToCurrentState();
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Accepting the icon here lets its callbacks, registered in init, schedule redraws.
        return who == icon || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            // Drawn after super, so the icon sits on top of the image.
            if (icon != null) {
                icon.draw(canvas);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (icon != null) {
            // The icon always covers the whole view, from 0,0 to the new width and height.
            icon.setBounds(0, 0, w, h);
        }
    }

    //endregion ==================================================================================

    //region Private methods =========================================================================

    private void init() {
        // The icon supplies the only selector visuals.
        setBackgroundResource(0);

        final int defaultIcon = DrawableResource.BUTTON_CHOOSER_SELECTOR.id;
        icon = ResourcesCompat
                .getDrawable(getContext().getResources(), defaultIcon, null);
        // Routes the icon's invalidations to invalidateDrawable.
        icon.setCallback(this);

        density = getResources().getDisplayMetrics().density;
        setHapticFeedbackEnabled(false);
        setSoundEffectsEnabled(false);
    }

    //endregion ==================================================================================

    //region Protected methods =======================================================================

    protected float getDensity() {
        return density;
    }

    //endregion ==================================================================================

}
