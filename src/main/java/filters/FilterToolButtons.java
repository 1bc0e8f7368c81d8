/*
 * Shows or hides the filter tool button strip, choosing by whether a filter is active and either
 * the effect is non-default or the selector is not in portrait. setup measures the strip's
 * unconstrained height and passes it to show or hide, which use it as the scale pivot so the strip
 * grows or shrinks from its bottom edge; a height of zero skips animation. Both share the view's
 * animator: show cancels it before acting, and hide's end action hides the view once shrinking
 * finishes.
 */
package filters;

import Velrorex.UIController;

import android.content.Context;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import system.PlatformFlags;

import getScrollY.PhotogramManagerController;

import shutterbutton.ParamKeyCache;

/**
 * Contains additional filter-related buttons that are shown inside the action panel
 * when the filters panel is opened. Provides tools for resetting, showing before/after, etc.
 */
public class FilterToolButtons
{
    private static void show(@NonNull View filterTools, int height)
    {
        try
        {
            // Stops a running hide so its end action can't set the view gone afterwards
            ViewCompat.animate(filterTools).cancel();
            // Resetting scale covers the already-visible case, where a cancelled hide could
            // otherwise leave the strip frozen partly shrunk.
            filterTools.setScaleY(1f);
            if (filterTools.getVisibility() != View.VISIBLE)
            {
                filterTools.setVisibility(View.VISIBLE);
                // Only a strip that was not visible grows from zero, and only when show animation
                // is on and a height was measured.
                if (PlatformFlags.showAnimationEnabled && height > 0)
                {
                    filterTools.setPivotY(height);
                    filterTools.setScaleY(0f);
                    ViewCompat.animate(filterTools).
                            setInterpolator(new OvershootInterpolator()).
                            setDuration(200).
                            scaleY(1f);
                }
            }
        }

        catch (Exception e)
        { app.log.Logger.logError("FilterToolButtons", "show",
                "Failed to show filter tool buttons.", e); }
    }

    private static int measureHeight(@NonNull View filterTools)
    {
        try
        {
            // UNSPECIFIED in both axes yields the strip's natural height independent of its
            // parent; if measuring throws, 0 is returned, which makes show skip and hide drop
            // animation.
            filterTools.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return filterTools.getMeasuredHeight();
        }

        catch (Exception e)
        { app.log.Logger.logError("FilterToolButtons", "getHeight",
                "Unexpected problem.", e); }

        return 0;
    }

    public static void setup(@NonNull Context context)
    {
        try
        {
            // Update visibility based on current filter selection
            boolean filterActive = FiltersController.isFilterActive();
            // E.g. an active filter on the default effect shows the strip only outside portrait;
            // with no active filter the strip hides whatever the effect.
            boolean show = (filterActive &&
                    (!beltaVex.FilterEffectsController.isDefaultEffect(context) ||
                     !effects.EffectSelector.isPortrait()));
            View filterTools = UIController.findView(context,
                    Velrorex.ViewId.PANEL_FILTERS_TOOLBUTTONS);

            // Show or hide as needed
            int height = measureHeight(filterTools);
            if (show)
            { show(filterTools, height); }
            else
            { hide(filterTools, height); }

            // Independently of the strip, an active photogram manager gets as saved state whether
            // the current id is in ParamKeyCache.
            if (PhotogramManagerController.isActive())
            { PhotogramManagerController.
                    setSavedState(context, ParamKeyCache.containsCurrentId(context)); }
        }

        catch (Exception e)
        { app.log.Logger.logError("FilterToolButtons", "setup",
                "Failed to setup filter tool buttons.", e); }
    }

    public static void release(@NonNull Context context)
    {
        try
        { UIController.hideControl(context,
                Velrorex.ViewId.PANEL_FILTERS_TOOLBUTTONS); }

        catch (Exception e)
        { app.log.Logger.logError("FilterToolButtons", "release",
                "Unexpected problem.", e); }
    }

    /**
     * Runs as the hide animation's end action, after hide's try block has returned, so its own
     * failures are caught and dropped here.
     */
    private static void hideView(@NonNull View filterTools)
    {
        try
        { UIController.hide(filterTools); }

        catch (Exception ignored) { }
    }

    private static void hide(@NonNull View filterTools, final int height)
    {
        try
        {
            // Hide immediately, without an animation
            if (PlatformFlags.hideAnimationDisabled ||
                height <= 0)
            { UIController.hide(filterTools); }

                // Otherwise, hide using an animation and then set the visibility to gone
            else if (filterTools.getVisibility() != View.GONE)
            {
                // Scale stays at 0 after this animation; show resets it to 1 before the strip can
                // reappear.
                filterTools.setPivotY(height);
                ViewCompat.animate(filterTools).
                        setInterpolator(new AnticipateInterpolator(1.5f)).
                        setDuration(200).
                        scaleY(0f).
                        withEndAction(() -> hideView(filterTools));
            }
        }

        catch (Exception e)
        { app.log.Logger.logError("FilterToolButtons", "hide",
                "Failed to hide filter tool buttons.", e); }
    }
}
