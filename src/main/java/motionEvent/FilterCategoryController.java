package motionEvent;

import Velrorex.ViewId;
import Velrorex.StringResource;
import Velrorex.UIController;

import Focus.RotationAngle;

import TextUtils.CameraFacing;

import feedback.ClickFeedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.controls.RecyclerList.RecyclerList;
import app.interact.drawing.DrawingControls;
import app.ntv.NativeLibEffects;
import app.quality.QualityController;

import effects.EffectSelector;

import render.Renderer;

import beltaVex.FilterEffectsController;
import filters.FiltersController;

import getmodifiers.CameraModes;
import getmodifiers.ModeController;

import ibinder.AppSettingsStorage;
import ibinder.SettingsFile;

import beltaVex.FilterEffectInfo;
import beltaVex.FilterEffectsController;

import isinterface.FavoriteFilterController;

import app.log.Logger;

import LpT8.OrientationManager;

import final_.QualityLevel;

import settings.AnimationSettings;

import abstract_navigation.Tooltip;

/**
 * Manages the filter category strip.
 *
 * <p>Responsibilities include:
 * <ul>
 *   <li>Loading, showing, and hiding the FilterCategory strip</li>
 *   <li>Persisting and restoring the selected category ID</li>
 *   <li>Handling category click interactions and special button actions (HD, drawing etc.)</li>
 *   <li>Managing orientation-aware layout changes</li>
 *   <li>Restoring selection state after Random/Borders special filters</li>
 * </ul>
 *
 */
public class FilterCategoryController implements RecyclerList.ItemListener {
    /**
     * Holds a native category id, a special button id or the default. It is static, so it outlives
     * each controller instance and adapter.
     */
    private static int selectedId = FilterEffectInfo.DEFAULT_CATEGORY_ID;

    private static FilterCategoryController instance = null;
    private static FilterCategoryAdapter adapter;

    // track if strip is currently shown (volatile and accessed from multiple threads)
    private static volatile boolean shown = false;

    /**
     * Null means the strip has no recorded orientation yet, so the next layout pass always
     * refreshes and relayouts.
     */
    private static Boolean lastOrientationVertical = null;

    /**
     * Returns true if the Random category is currently selected and supported.
     * @return true if Random is selected and the random effects are supported; false otherwise.
     */
    public static boolean isRandomActive() {
        // A stored Random selection counts only while the mode supports Random.
        return selectedId == ViewId.BUTTON_EFFECTS_RANDOM.id && CameraModes.isStillMode();
    }

    /**
     * Jumps the strip to the currently selected filter (or category).
     *
     * <p>If a filter is active but the stored selectedId is stale,
     * this method derives the correct category ID from the active filter and scrolls the
     * list to that position.</p>
     *
     * @param list the RecyclerList instance (filter category strip)
     */

    private static void jumpToSelectedItem(RecyclerList list)
    {
        try {
            // Special buttons keep their own id. Regular selections follow the active filter's
            // category below.
            int derivedCategory = selectedId;

            // Skip derivation for some special purpose categories when a filter is active
            if (!isSpecialButton(selectedId) && FilterEffectsController.getCurrentEffectId(list.getContext()) != 0) {
                    // Map the active filter to its category so snapping picks the right index
                    int activeCat = NativeLibEffects.getCategoryFromEffectId(FilterEffectsController.getCurrentEffectId(list.getContext()));
                    // Rewrites the stored selection and notifies only when it disagrees with the
                    // active filter's category.
                    if (selectedId != activeCat) {
                        selectedId= activeCat; // correct the stored state
                        FilterEffectsController.refreshStrip(list.getContext());
                    }
                    derivedCategory= activeCat;
            }

            // The default category always snaps to the first item. indexOfId also returns 0 for
            // ids missing from the adapter.
            int position = (derivedCategory == FilterEffectInfo.DEFAULT_CATEGORY_ID) ? 0 : FilterCategoryAdapter.indexOfId(derivedCategory);
            list.jumpToPosition(position);

        } catch(Exception e) {
            Logger.logError("FilterCategoryController", "jumpToSelectedItem", "Error jumping to selected item.", e);
        }
    }

    /**
     * Updates the strip layout based on orientation (landscape vs. portrait).
     *
     * <p>If the orientation changes, it triggers a re-layout. The selected item is then
     * scrolled into view. Also animates the strip if its size changes.</p>
     *
     * @param list the RecyclerList instance (filter category strip)
     */

    private static void updateStripLayout(RecyclerList list)
    {
        boolean vertical = RotationAngle.isVerticalAxis(OrientationManager.getRotation());

        boolean heightChanged = false;

        // In portrait the strip's thickness is the label height. In landscape it is the label
        // width, so each case compares against a different size.
        int height = list.getLayoutParams().height;

        // check resize time only for animation
        if (vertical && height != FilterLabelSizer.getTextHeight())
            heightChanged = true;
        else if (!vertical && height != FilterLabelSizer.getTextWidth())
            heightChanged = true;

        if (vertical) {
            list.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            list.getLayoutParams().height = FilterLabelSizer.getTextHeight();

            // set layout sizes and scroll direction accordingly
            list.setItemSize(FilterLabelSizer.getTextWidth(), FilterLabelSizer.getTextHeight());
        } else {
            list.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            list.getLayoutParams().height = FilterLabelSizer.getTextWidth();

            // in landscape the item sizes are swapped
            list.setItemSize(FilterLabelSizer.getTextHeight(), FilterLabelSizer.getTextWidth());
        }

        // only relayout the RecyclerView when orientation actually changed
        if(lastOrientationVertical != Boolean.valueOf(vertical))

        {
            // Autoboxing uses the same cached Boolean as Boolean.valueOf, so the reference check
            // above matches when the orientation is unchanged. Null always differs.
            lastOrientationVertical = vertical;

            // force RecyclerView to relayout so scroll direction takes effect
            list.refreshItems();
            list.requestLayout();
        }

        // jump to current selected effect
        jumpToSelectedItem(list);

        // Animates only on a real size change and only when animations are enabled.
        if(heightChanged && AnimationSettings.isEnabled())
            animateStrip(list, vertical);
    }

    /**
     * Animates the filter strip when its size changes.
     *
     * @param list      the strip RecyclerList
     * @param vertical  true if in vertical orientation
     */

    private static void animateStrip(RecyclerList list, boolean vertical)
    {
        // Portrait grows from 0.75 and landscape shrinks from 1.25. Both settle at 1 over 200 ms.
        float startScale = vertical ? 0.75f : 1.25f;
        list.setScaleX(startScale);

        list.animate().scaleX(1f).setDuration(200).start();
    }

    /**
     * Checks whether the given category ID belongs to a special button such as Borders, Favorites, HD,
     * Random, or Draw.
     *
     * @param id the category ID or button ID to check
     * @return true if it's a special button; false otherwise
     */

    private static boolean isSpecialButton(int id)
    {
        // These ids are buttons rather than native categories. The code never maps them through
        // the effect library.
        return id == ViewId.BUTTON_BORDERS.id ||
               id == ViewId.BUTTON_EFFECTS_FAVORITES.id ||
               id == ViewId.BUTTON_HD.id ||
               id == ViewId.BUTTON_EFFECTS_RANDOM.id ||
               id == ViewId.BUTTON_DRAW.id;
    }

    /**
     * @return the currently selected category ID
     */

    public static int getSelectedId() {
        return selectedId;
    }

    /**
     * Resets the selected category ID back to the default category.
     */

    public static void resetSelectedId() {
        selectedId = FilterEffectInfo.DEFAULT_CATEGORY_ID;
    }

    /**
     * Hides the filter strip, releases the controller instance and detaches the adapter.
     *
     * @param context the activity context
     */
    public static void hideStrip(Context context) {
        // While the panel is disabled nothing changes, including the shown flag.
        if(system.PlatformFlags.isRestricted){
            return;
        }
        // Must run before instance is cleared. show returns early on a null instance, so the
        // selection would otherwise not be persisted.
        show(context, false);
        // Cleared here as well, because show may have returned early without touching it.
        shown = false;

        if (instance == null) {
            return;
        }

        // After this, show and refreshStrip do nothing until loadSelectedId creates a new
        // instance.
        instance = null;
        RecyclerList list = (RecyclerList) UIController.findView(context, ViewId.FILTERS_STRIP_CATEGORIES);
        UIController.hide(list);
        // The adapter is detached only when the strip view was found.
        if(list != null)
            list.setAdapter(null);
    }

    /**
     * Shows or hides the filter strip based on the given flag.
     *
     * <p>When showing, it initializes the adapter, applies layout, and scrolls to the selected category.
     * When hiding, it persists the selected category and hides the strip.</p>
     *
     * @param context the activity context
     * @param show    true to show, false to hide
     */
    public static void show(Context context, boolean show)
    {
        try {
            // if not loaded yet, nothing to show/hide
            if (instance == null)
                return;

            // If already in the desired shown state, nothing to do
            if (shown == show)
                return;

            // Set before the view work. If an exception follows, a repeat call with the same flag
            // still returns early.
            shown = show;
            // Forces updateStripLayout to refresh and relayout the list on the next show.
            lastOrientationVertical = null; // force recompute orientation when toggling shown

            RecyclerList categoryList = (RecyclerList) UIController.findView(context, ViewId.FILTERS_STRIP_CATEGORIES);

            // Hiding saves the selection so loadSelectedId can restore it later.
            if (!show) {
                // leaving the strip: persist the currently selected category
                saveSelectedId(context);
                UIController.hide(categoryList);
                return;
            }

            // entering the strip: resolve selection before rebuilding the adapter
            resolveSelectedId();

            // A new adapter is built on every show. Its constructor rebuilds the label map, so HD,
            // Draw, Random and Borders availability is rechecked.
            adapter = new FilterCategoryAdapter(context, instance);

            // attach adapter and prepare layout before laying out
            categoryList.setAdapter(adapter);

            // Runs after the adapter is attached, because the jump needs adapter positions.
            updateStripLayout(categoryList);

            // Unlocks, shows and raises the strip above its siblings.
            categoryList.setLocked(false);
            categoryList.setVisibility(View.VISIBLE);
            categoryList.bringToFront();

        } catch(Exception e) {
            Logger.logError("FilterCategoryController", "show", "Error handling FilterCategory strip display.", e);
        }
    }

    /** Re-derives selectedId before the adapter is built on entering the strip. */
    private static void resolveSelectedId() {

        // ensure selectedId is a valid category before rendering the adapter.
        if (CameraModes.isPhotoMode())
            return;

        int btnId = getSelectedId();

        if (btnId == ViewId.BUTTON_EFFECTS_RANDOM.id && CameraModes.isStillMode()) {
            // valid already: Random -> supported
            return;
        }
        if (btnId == ViewId.BUTTON_BORDERS.id && CameraModes.isPhotoMode()) {
            // Borders: derive category from the current effect id
            int borderId = Renderer.getEffectId();
            int catId = NativeLibEffects.getCategoryFromEffectId(borderId);
            selectedId = NativeLibEffects.isValidCategoryId(catId) ? catId : FilterEffectInfo.DEFAULT_CATEGORY_ID;
            return;
        }
        // reset an unsupported Random/Borders selection back to the default category.
        if (btnId == ViewId.BUTTON_EFFECTS_RANDOM.id || btnId == ViewId.BUTTON_BORDERS.id)
            selectedId = FilterEffectInfo.DEFAULT_CATEGORY_ID;
    }

    /** Persists the currently selected category id. */
    private static void saveSelectedId(Context context) {

        // Boxed for the preference store's setter.
        Integer currentCategoryId = getSelectedId();
        AppSettingsStorage.setInteger(context, SettingsFile.FilterSetting.CATEGORY_ID, currentCategoryId);
    }

    /**
     * Refreshes the strip layout if currently visible (e.g. after orientation change).
     *
     * @param context the activity context
     */
    public static void refreshStrip(Context context) {
        // Refreshes only while the strip is loaded and visible.
        if (instance == null || !shown)
            return;

        RecyclerList list = (RecyclerList) UIController.findView(context, ViewId.FILTERS_STRIP_CATEGORIES);
        updateStripLayout(list);
    }

    /**
     * Loads the persisted selected category ID.
     *
     * @param context the activity context
     */
    public static void loadSelectedId(Context context) {
        // A disabled panel keeps the previous selection and creates no instance.
        if(system.PlatformFlags.isRestricted)
            return;

        // ensure instance exists
        if (instance == null)
            instance = new FilterCategoryController();

        // load persisted selection
        SettingsFile.SettingKey categoryID = SettingsFile.FilterSetting.CATEGORY_ID;
        // In this class only this method creates the instance, so show and refreshStrip stay inert
        // until it has run.
        selectedId = AppSettingsStorage.getInteger(context, categoryID, FilterEffectInfo.DEFAULT_CATEGORY_ID);

        // Keeps the stored id only if it is the default, a special button or a valid native
        // category. Any other value falls back to the default.
        if (selectedId != FilterEffectInfo.DEFAULT_CATEGORY_ID &&
            !isSpecialButton(selectedId) &&
            !NativeLibEffects.isValidCategoryId(selectedId)) {

            selectedId = FilterEffectInfo.DEFAULT_CATEGORY_ID;
        }
    }

    /**
     * Handles item (category) click events.
     *
     * <p>Updates selection state, applies special buttons,
     * refreshes the strip, and triggers effect refresh if necessary.</p>
     *
     * @param list      the strip RecyclerList
     * @param view      the clicked view
     * @param position  the index of the clicked item
     * @param longPress whether this was a long press
     * @return true if the click was consumed, false otherwise
     */

    @Override
    public boolean onItemAction(RecyclerList list, View view, int position, boolean longPress)
    {
        // ignore if a filter transition is in progress
        if(Renderer.isChangingEffect())
            return false;

        // Special button: switch to HD quality
        if (view.getId() == ViewId.BUTTON_HD.id)
        {
            ClickFeedback.play(view.getContext());
            // HD is stored as the level of the current camera, then applied.
            CameraFacing facing = equals.CameraFaceController.getCameraFace(view.getContext());
            QualityController.changeLevel(view.getContext(), QualityLevel.HD);
            QualityController.applyQuality(view.getContext(), facing, QualityLevel.HD);

            return true;
        }

            // Special button: Draw toggle
        else if (view.getId() == ViewId.BUTTON_DRAW.id)
        {
            // HD and Draw act immediately. Neither changes the selection or locks the list.
            boolean enable = !DrawingControls.isDrawingEnabled();
            DrawingControls.setVisible(view.getContext(), enable);

            return true;
        }

        // ignore clicks while the selection is updated
        list.setClickable(false);
        // Interaction is blocked while the selection updates and is restored just before returning
        // true.
        list.setEnabled(false);
        // The adapter sets each item view's id to its category id, so the view id is the category
        // clicked.
        int categoryId = view.getId();

        // did the selected category change?
        boolean categoryChanged = (selectedId != view.getId());
        // Both flags are taken before selectedId is overwritten.
        boolean needsLayout = (selectedId != categoryId);
        selectedId = categoryId; // keep category selection for view states

        // Special handling for predefined ("special") categories

        // BORDERS category
        if (view.getId() == ViewId.BUTTON_BORDERS.id)
        {
            // Borders hides the effects strip and activates the border picker. Favorites and
            // regular categories do the reverse.
            FavoriteFilterController.setDirty(false);
            FilterEffectsController.setStripVisible(view.getContext(), false);
            EffectSelector.setPhotogramMode(view.getContext(), true);
        }
        // FAVORITES category
        else if (view.getId() == ViewId.BUTTON_EFFECTS_FAVORITES.id)
        {
            FavoriteFilterController.setDirty(true);
            EffectSelector.setPhotogramMode(view.getContext(), false);
            FilterEffectsController.setStripVisible(view.getContext(), true); // keep visible
        }
        // Regular categories
        else {
            FavoriteFilterController.setDirty(false);
            EffectSelector.setPhotogramMode(view.getContext(), false);
            FilterEffectsController.setStripVisible(view.getContext(), true); // keep visible

            // when the category actually changed, reset to the default effect
            if (categoryChanged) {
                // Random also goes through this branch, so switching to it also resets the active
                // effect to the default and reloads the effects strip.
                int firstId = FilterEffectInfo.DEFAULT_EFFECT_ID;

                FilterEffectsController.setEffect(view.getContext(), firstId);

                FilterEffectsController.refreshStrip(view.getContext());
            }

            // RANDOM button: trigger random shuffle effect
            if(view.getId() == ViewId.BUTTON_EFFECTS_RANDOM.id && !ModeController.isBusy())
            {
                // Enable or trigger random effect
                FiltersController.refreshFilters(view.getContext());

                // show short tooltip
                String tip = view.getContext().getString(StringResource.RANDOM_EFFECTS.id).concat("<br/>" +
                             "<font color='#D4FFCE'>" + "ON" + "</font>");

                Tooltip.show(view.getContext(), tip, false, 1700, true);
            }
        }

        // Runs for every click except HD and Draw.
        UIController.refreshUi(view.getContext());

        // done with layout change; trigger actual layout update if needed
        if(needsLayout)
        {
            // Notifies and rebinds only when the selection changed. Rebinding refreshes
            // selection-dependent art such as the Favorites highlight.
            FilterEffectsController.refreshStrip(view.getContext());
            list.refreshItems();
        }

        // re-draw highlights at the clicked item
        list.jumpToPosition(position);

        // re-enable interaction
        list.setClickable(true);
        list.setEnabled(true);

        return true;
    }
}
