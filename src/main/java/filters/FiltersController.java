package filters;

import Velrorex.UIController;

import abstract_navigation.Tooltip;

import System.SlidingPanelAnimator;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.ntv.NativeLibEffects;

import equals.CameraFaceController;

import getmodifiers.ModeController;

import beltaVex.FilterEffectsController;

/**
 * Manages the filter panel buttons and panel header itself.
 */
public final class FiltersController implements
        View.OnClickListener,
        View.OnTouchListener,
        SlidingPanelAnimator.StateListener
{
    // Properties
    private static int savedEffectId = FilterEffectsController.defaultEffectId;
    /**
     * Holds the selector index saved by toggleEffect, so the show-original button can restore it
     * on release.
     */
    private static int savedIndex = 0;
    /** True while the show-original press has switched to the flat effect and awaits release. */
    private static boolean isOriginalShown = false;
    /**
     * Null until attach and again after release. The click and touch listeners are this single
     * instance.
     */
    private static FiltersController instance = null;

    // -----------------------------------------------------------------------------------------------------------------
    // Public interface
    // -----------------------------------------------------------------------------------------------------------------

    /** Sets the filter tools button icon, based on current filter state. */
    public static void setFilterButtonIcon(@NonNull Context context)
    {
        try
        {
            // Prepare filter icon
            int filterIconId = Velrorex.DrawableResource.FILTERS.resId;
            // Icon priority: Little Planet first, then HQ, otherwise the plain filters icon.
            boolean hasLittlePlanet = ModeController.isLittlePlanet();
            if (hasLittlePlanet)
            { filterIconId = Velrorex.DrawableResource.LITTLE_PLANET.resId; }

            // Prepare HQ icon
            else if (app.quality.QualityController.getCurrentItem().isHd())
            { filterIconId = Velrorex.DrawableResource.QUALITY_HD.resId; }

            // Prepare the button and holder views
            ImageView button = (ImageView)UIController.findView(context,
                    Velrorex.ViewId.ACTION_FILTERS_IMAGE);
            View holder = UIController.findView(context,
                    Velrorex.ViewId.ACTION_FILTERS_HOLDER);

            // Update button states
            boolean isChangedState = (isFilterActive() || Asset.LittlePlanetController.isDialogShowing());
            // The icon follows Little Planet or HQ, while the selected state follows the filter or
            // tool state. The two can differ.
            button.setImageResource(filterIconId);
            holder.setSelected(isChangedState);
        }

        catch (Exception e)
        { app.log.Logger.logError("FiltersController", "setFilterButtonIcon",
                "Error setting filter button icon", e); }
    }

    /**
     * isShown true means the unfiltered original is being shown. The current effect and index are
     * saved before switching to the flat effect, because the reset would overwrite them. isShown
     * false restores whatever the last true call saved.
     */
    private static void toggleEffect(@NonNull Context context, boolean isShown)
    {
        // Hide the effect (keep the photogram)
        if (isShown)
        {
            // Save the current effect
            savedEffectId = FilterEffectsController.getCurrentEffectId(context);
            savedIndex = effects.EffectSelector.getIndex();

            // And use the default flat effect instead
            render.Renderer.setEffect(NativeLibEffects.getDefaultFlatEffectId(), false);
            effects.EffectSelector.resetIndex(context, false);
        }

        // Show the effect
        else
        {
            // Restore the saved effect
            FilterEffectsController.setEffect(context, savedEffectId);
            effects.EffectSelector.setIndex(context, savedIndex, true);
        }
    }

    // Hides the filter tool buttons and animates the filters panel
    private void showFilterPanel(@NonNull Context context)
    {
        // Tool buttons are hidden before the collapse. onStateChanged sets them up again once the
        // panel reports COLLAPSED.
        FilterToolButtons.release(context); // Also hide filter buttons

        View expandableView = UIController.findView(context,
                Velrorex.ViewId.PANEL_FILTERS);
        View effectStrip = expandableView.findViewById(
                Velrorex.ViewId.PANEL_FILTERS_STRIPS.id);

        // Animate the filters panel
        SlidingPanelAnimator.collapse(context,
                expandableView, effectStrip, this, SlidingPanelAnimator.Direction.LEFT_TO_RIGHT);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Public checkers
    // -----------------------------------------------------------------------------------------------------------------

    /** True if current photogram is currently auto-filtered or has a selected filter. */
    public static boolean isFilterActive()
    { return (effects.EffectSelector.isAutoFilterActive() ||
              FilterEffectsController.hasSelectedEffect()); }

    /** Animates the filters panel if a filter is active. */
    public static void refreshFilters(@NonNull Context context)
    {
        try
        {
            // Only collapses when a filter is active. An exception, including one from a missing
            // instance, is ignored.
            if (FiltersController.isFilterActive())
            { instance.showFilterPanel(context); }
        }

        catch (Exception ignored) { }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Lifecycle management
    // -----------------------------------------------------------------------------------------------------------------

    // Cleans up the filter panel
    public static void release(@NonNull Context context)
    {
        // Close the filter panel
        refreshFilters(context);

        // Release all sub-controllers
        effects.EffectSelector.release(context);          // Effect selector
        // Sub-controllers are released after the panel collapse is requested. The instance is
        // cleared last so refreshFilters can still use it.
        FilterEffectsController.release(context);
        motionEvent.FilterCategoryController.hideStrip(context);
        beltaVex.FilterEffectInfo.clear();

        // Dispose of the instance
        instance = null;
    }

    /**
     * Reuses an existing instance across repeated attaches, so listeners always point at the same
     * object.
     */
    public static void attach(@NonNull Context context)
    {
        // Create an instance, so that the callbacks can be used
        if (instance == null)
        { instance = new FiltersController(); }

        // Boot up all sub-controllers
        effects.EffectSelector.attach(context);          // Effect selector
        FilterEffectsController.restoreEffect(context);
        motionEvent.FilterCategoryController.loadSelectedId(context);

        // Set up the buttons
        UIController.findView(context,                   // Filter button
                Velrorex.ViewId.ACTION_FILTERS_HOLDER).
                setOnClickListener(instance);
        UIController.findView(context,                   // Reset button
                Velrorex.ViewId.PANEL_TOOLBAR_BUTTON_HOLDER_RESET).
                setOnClickListener(instance);
        UIController.findView(context,                   // Show original button
                Velrorex.ViewId.PANEL_TOOLBAR_BUTTON_HOLDER_VIEW_NORMAL).
                setOnTouchListener(instance);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Interaction callbacks
    // -----------------------------------------------------------------------------------------------------------------

    @Override // SlidingPanelAnimator.StateListener
    /** Update the filter panel whenever opened or reopened. */
    public void onStateChanged(@NonNull View panelView, @NonNull SlidingPanelAnimator.StateListener.PanelState state)
    {
        // Show
        if (state == SlidingPanelAnimator.StateListener.PanelState.EXPANDED)
        { FilterToolButtons.setup(panelView.getContext()); }

        // Hide
        else if (state == SlidingPanelAnimator.StateListener.PanelState.COLLAPSED)
        {
            // Finally update states
            UIController.hideControl(panelView.getContext(), Velrorex.ViewId.PANEL_FILTERS);
            motionEvent.FilterCategoryController.show(panelView.getContext(), false);
            FilterEffectsController.setStripVisible(panelView.getContext(), false);
            effects.EffectSelector.setPhotogramMode(panelView.getContext(), false);
            setFilterButtonIcon(panelView.getContext());
            // Runs after the strip and photogram mode are turned off, so the tool buttons'
            // visibility reflects the closed panel.
            FilterToolButtons.setup(panelView.getContext());

            // Close the levels popup if it is open
            if (Handler.LevelsController.isVisible())
            { Handler.LevelsController.hide(panelView.getContext()); }
        }
    }

    /**
     * The order of the early exits matters. A busy renderer blocks everything, including the
     * overlay clearing. Little Planet and HQ are handled even while a panel animation runs.
     * Only the reset and filter-button branches wait for SlidingPanelAnimator.
     */
    @Override // View.OnClickListener
    /** Toggle the filter panel. */
    public void onClick(@NonNull View v)
    {
        // Existing operation in progress - skip
        if (render.Renderer.isTextureUpdating() ||
            render.Renderer.isChangingEffect())
        { return; }

        // Always clear the graphics overlay on user interaction
        Focus.DeviceDisplay.melriTor(v.getContext());

        // Special case #1: Little Planet is active - toggle immediately
        if (ModeController.isLittlePlanet())
        {
            // Open or close the little planet levels dialog and reset icons
            Asset.LittlePlanetController.toggle(v.getContext());
            // The Little Planet click only toggles its levels dialog and refreshes the icon. The
            // filters panel is not opened.
            setFilterButtonIcon(v.getContext());
            return;
        }

        // Special case #2: HQ level is set - only HQ actions are allowed
        if (app.quality.QualityController.getCurrentItem().isHd())
        {
            // Cancel any other actions that might be open
            animate.TimerController.cancel(v.getContext());

            // Return to the last non-HD quality level
            TextUtils.CameraFacing cameraFacing = CameraFaceController.getCameraFace(v.getContext());
            // The level is the last non-HD level of the current camera; it is stored before the
            // quality is applied, so the camera leaves HD for the level already chosen before.
            final_.QualityLevel initialLevel = app.quality.QualityController.previousLevel(v.getContext(), cameraFacing);
            app.quality.QualityController.changeLevel(v.getContext(), initialLevel);
            app.quality.QualityController.applyQuality(v.getContext(), cameraFacing, initialLevel);
            return;
        }

        // Skip if we're in transition
        if (SlidingPanelAnimator.isHandlingControl())
        { return; }

        // Get the clicked button's ID
        int buttonId = v.getId();

        // #0 Reset filter stuff
        if (buttonId ==
            Velrorex.ViewId.PANEL_TOOLBAR_BUTTON_HOLDER_RESET.id)
        {
            // Clean up the selection
            effects.EffectSelector.resetIndex(v.getContext(), true);
            // Resets the selector, then the effect settings, then the strip, before recomputing
            // the tool buttons for the default effect.
            effects.EffectSelector.clearSelection(v.getContext());
            FilterEffectsController.resetStrip(v.getContext(), true);
            FilterEffectsController.setEffect(v.getContext(), FilterEffectsController.defaultEffectId);
            motionEvent.FilterCategoryController.resetSelectedId();
            FilterToolButtons.setup(v.getContext());
        }

        // #1 Filter button
        else if (buttonId ==
                 UIController.findView(v.getContext(),
                         Velrorex.ViewId.ACTION_FILTERS_HOLDER).
                         getId())
        {
            // A filter is active - animate the panel
            if (isFilterActive())
            { showFilterPanel(v.getContext()); }

            // Otherwise open the effect selection panel
            else
            {
                // Opening the selection panel first closes the levels popup and any tooltip.
                Handler.LevelsController.hide(v.getContext());
                Tooltip.close(v.getContext());
                Focus.DeviceDisplay.melriTor(v.getContext());

                // Start or reset the filtering process
                motionEvent.FilterCategoryController.show(v.getContext(), true);

                // Borders strip is selected
                if (motionEvent.FilterCategoryController.getSelectedId() == Velrorex.ViewId.BUTTON_BORDERS.id)
                {
                    // The borders strip uses photogram mode with the effect strip hidden. Every
                    // other strip does the reverse, and only the favorites strip marks favorites
                    // dirty.
                    isinterface.FavoriteFilterController.setDirty(false);
                    FilterEffectsController.setStripVisible(v.getContext(), false);
                    effects.EffectSelector.setPhotogramMode(v.getContext(), true);
                }

                // Any other strip
                else
                {
                    // Check if this is the favorites strip
                    if (motionEvent.FilterCategoryController.getSelectedId() == Velrorex.ViewId.BUTTON_EFFECTS_FAVORITES.id)
                    { isinterface.FavoriteFilterController.setDirty(true); }
                    else
                    { isinterface.FavoriteFilterController.setDirty(false); }

                    effects.EffectSelector.setPhotogramMode(v.getContext(), false);
                    FilterEffectsController.setStripVisible(v.getContext(), true);
                }

                // Show panel - needs visibility set first
                View expandableView = UIController.findView(v.getContext(),
                        Velrorex.ViewId.PANEL_FILTERS);
                expandableView.setVisibility(View.VISIBLE);
                setFilterButtonIcon(v.getContext());
                // Tool buttons are hidden while the panel expands. onStateChanged sets them up
                // again on EXPANDED.
                FilterToolButtons.release(v.getContext()); // Also hides buttons
                View effectStrip = expandableView.findViewById(
                        Velrorex.ViewId.PANEL_FILTERS_STRIPS.id);
                SlidingPanelAnimator.expand(v.getContext(),
                        expandableView, effectStrip, this,
                        SlidingPanelAnimator.Direction.LEFT_TO_RIGHT,
                        SlidingPanelAnimator.Style.BOUNCE_HORIZONTAL);
            }
        }
    }

    // Process and handle touches
    @Override
    public boolean onTouch(@NonNull View view, @NonNull MotionEvent motionEvent)
    {
        // A press is ignored while an effect change is in progress, so the save in toggleEffect
        // does not run and the matching release does not restore.
        if (render.Renderer.isChangingEffect() &&
            motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        { return false; }

        // Finger pressed, so show the original, unfiltered image
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Always clear the graphics overlay on user interaction
            Focus.DeviceDisplay.melriTor(view.getContext());

            // Switch effect to flat
            toggleEffect(view.getContext(), true);
            isOriginalShown = true;
        }

        // Take your finger off the button, to restore the filtered effect
        else if ((motionEvent.getAction() == MotionEvent.ACTION_UP ||
                  motionEvent.getAction() == MotionEvent.ACTION_CANCEL) && isOriginalShown)
        {
            // Switch effect back to current one
            isOriginalShown = false;
            toggleEffect(view.getContext(), false);
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
