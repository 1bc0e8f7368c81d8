package motionEvent;

import android.content.Context;

import app.ntv.NativeLibEffects;

import beltaVex.FilterEffectInfo;

import filters.FilterToolButtons;
import filters.FiltersController;

import getmodifiers.ModeController;

/**
 * What the effects strip shows: the effects of the selected category, or in little planet mode
 * only the active effect.
 */
public final class EffectSession {

    private EffectSession() {
    }

    public static boolean isSingleEffect() {
        return ModeController.isLittlePlanet();
    }

    /** The selected category, or the default one while a special button is selected. */
    public static int getEffectGroup() {
        final int categoryId = FilterCategoryController.getSelectedId();
        return NativeLibEffects.isValidCategoryId(categoryId) ? categoryId : FilterEffectInfo.DEFAULT_CATEGORY_ID;
    }

    /** Brings the filter button and tool buttons in line with the effect just selected. */
    public static void activate(Context context) {
        FiltersController.setFilterButtonIcon(context);
        FilterToolButtons.setup(context);
    }
}
