package shutter;

import Velrorex.UIController;
import Velrorex.ViewId;
import Velrorex.DrawableResource;

import abstract_navigation.NavigationPanel;
import abstract_navigation.Tooltip;

import android.content.Context;
import android.view.View;

import app.log.Logger;

import getmodifiers.ModeController;

import ibinder.SettingsFile.GuidelineSetting;
import ibinder.AppSettingsStorage;

import render.Renderer;

import lPT4.ThreadUtils;

import java.lang.ref.WeakReference;

/**
 * Controls the guideline overlays and the guideline rotator.
 * Handles guideline rotation clicks and rotator visibility.
 */
public class GuidelineController implements View.OnClickListener
{
    /**
     * One shared listener instance. setupRotator attaches it to the holder, so every rotator click
     * goes to the same onClick, which works only on static state.
     */
    private static GuidelineController instance = new GuidelineController();
    /**
     * Volatile because the lambda in setRotatorVisibility reads it on the main thread, while
     * setGuideline writes it from whichever thread calls it.
     */
    private static volatile GuidelineType guidelineType = GuidelineType.NONE;
    /**
     * Each rotatable type keeps its own step, so switching types keeps each one's rotation. After
     * restore or onClick the values are 0 to 3.
     */
    private static int goldenRotation;
    private static int trisecRotation;

    /**
     * Returns the rotation step for the current guideline type.
     *
     * @return The current guideline rotation.
     */
    static int currentRotation()
    {
        // Only golden spiral and trisec rotate. Every other type reports 0.
        if (guidelineType == GuidelineType.GOLDEN_SPIRAL)
            return goldenRotation;
        else if (guidelineType == GuidelineType.TRISEC)
            return trisecRotation;
        return 0;
    }

    /**
     * Closes the guidelines dialog and hides the rotator.
     *
     * @param context The application or activity context.
     */
    public static void reset(Context context)
    {
        // The overlay is closed before the rotator views are hidden.
        GuidelineController.close();
        GuidelineController.setRotatorVisibility(context, false);
    }

    /**
     * Restores the saved guideline configuration from app preferences.
     *
     * @param context The application or activity context.
     */
    public static void restore(Context context)
    {
        goldenRotation = AppSettingsStorage.getInteger(context, GuidelineSetting.GUIDELINE_OVERLAY_ROTATION_GOLDEN, 0);
        trisecRotation = AppSettingsStorage.getInteger(context, GuidelineSetting.GUIDELINE_OVERLAY_ROTATION_TRISEC, 0);
        // Stored values go through normalizeRotation before anything reads them.
        goldenRotation = GuidelineType.normalizeCode(goldenRotation);
        trisecRotation = GuidelineType.normalizeCode(trisecRotation);
        // NONE's code is the default, so a missing preference restores no guideline.
        GuidelineType type = GuidelineType.fromCode(AppSettingsStorage.getInteger(context, GuidelineSetting.GUIDELINE_TYPE, GuidelineType.NONE.value));
        // setGuideline writes the type back to preferences and redraws, so restoring also rewrites
        // the stored type.
        setGuideline(context, type);
    }

    /**
     * Sets the active guideline type and updates the rotator.
     *
     * @param context The application or activity context.
     * @param type    The guideline type to activate.
     */
    static void setGuideline(Context context, GuidelineType type)
    {
        try
        {
            // Assigned first because setupRotator reads this static field, not the parameter.
            guidelineType = type;
            AppSettingsStorage.setInteger(context, GuidelineSetting.GUIDELINE_TYPE, type.value);
            setupRotator(context);
            Renderer.requestRender();
        }
        catch (Exception e)
        {
            Logger.logError("GuideLinesController", "setGuideline", "Unexpected problem setting guideline: " + type, e);
        }
    }

    /**
     * Shows or hides the rotator overlay view.
     *
     * @param context The application or activity context.
     * @param visible Whether the rotator should be visible.
     */
    public static void setRotatorVisibility(Context context, boolean visible)
    {
        // The queued task holds the context only weakly. If it is collected before the task runs,
        // no view is shown or hidden.
        final WeakReference<Context> weakReference = new WeakReference<>(context);
        try
        {
            ThreadUtils.runOnMainThread(() -> {
                final Context ctx = weakReference.get();
                // The type is read when the task runs on the main thread, not when this method is
                // called.
                GuidelineType type = currentType();
                boolean showRotatePanel = false;
                // Shown only if requested, the type rotates, and the navigation panel, burst and
                // timelapse are all inactive. Any other case takes the hide branch.
                if (visible)
                    if ((type == GuidelineType.GOLDEN_SPIRAL || type == GuidelineType.TRISEC) &&
                        !NavigationPanel.isPanelShowing() && !capture.CaptureState.isSequenceActive() && !ModeController.isTimelapseMode())
                        showRotatePanel = true;
                if (showRotatePanel)
                {
                    if (ctx != null)
                    {
                        UIController.findView(ctx, ViewId.GUIDELINE_OVERLAY_ROTATE_HOLDER).setVisibility(View.VISIBLE);
                        UIController.findView(ctx, ViewId.GUIDELINE_OVERLAY_ROTATE_BUTTON).setVisibility(View.VISIBLE);
                        UIController.findView(ctx, ViewId.GUIDELINE_OVERLAY_ROTATE_ICON).setVisibility(View.VISIBLE);
                        UIController.findView(ctx, ViewId.GUIDELINE_OVERLAY_ROTATE_SPACER).setVisibility(View.VISIBLE);
                    }
                }
                else if (ctx != null)
                {
                    // Only the holder's state is checked. If it is already GONE, the other three
                    // views are left as they are.
                    if (UIController.findView(ctx, ViewId.GUIDELINE_OVERLAY_ROTATE_HOLDER).getVisibility() != View.GONE)
                    {
                        UIController.hideControl(ctx, ViewId.GUIDELINE_OVERLAY_ROTATE_HOLDER);
                        UIController.hideControl(ctx, ViewId.GUIDELINE_OVERLAY_ROTATE_BUTTON);
                        UIController.hideControl(ctx, ViewId.GUIDELINE_OVERLAY_ROTATE_ICON);
                        UIController.hideControl(ctx, ViewId.GUIDELINE_OVERLAY_ROTATE_SPACER);
                    }
                }
            }, "GuideLinesController".concat(".setRotatorVisibility"));
        }
        catch (Exception e)
        {
            Logger.logError("GuideLinesController", "setRotatorVisibility", "Unexpected problem setting guideline rotator visibility.", e);
        }
    }

    /**
     * Configures the rotator overlay click handler and background.
     *
     * @param context The application or activity context.
     */
    private static void setupRotator(Context context)
    {
        try
        {
            boolean showRotatePanel = false;
            if (guidelineType == GuidelineType.GOLDEN_SPIRAL || guidelineType == GuidelineType.TRISEC)
                showRotatePanel = true;
            // For types that don't rotate, the holder is made inert (no listener, not clickable,
            // no background), so a click can't change a rotation.
            if (!showRotatePanel)
            {
                View holder = UIController.findView(context, ViewId.GUIDELINE_OVERLAY_ROTATE_HOLDER);
                holder.setOnClickListener(null);
                holder.setClickable(false);
                holder.setBackgroundResource(0);
                UIController.release(holder);
                UIController.hideControl(context, ViewId.GUIDELINE_OVERLAY_ROTATE_BUTTON);
                UIController.hideControl(context, ViewId.GUIDELINE_OVERLAY_ROTATE_ICON);
                UIController.hideControl(context, ViewId.GUIDELINE_OVERLAY_ROTATE_SPACER);
            }
            else
            {
                // This path doesn't check the navigation panel, burst or timelapse. Those are
                // checked only in setRotatorVisibility.
                UIController.findView(context, ViewId.GUIDELINE_OVERLAY_ROTATE_BUTTON).setVisibility(View.VISIBLE);
                UIController.findView(context, ViewId.GUIDELINE_OVERLAY_ROTATE_ICON).setVisibility(View.VISIBLE);
                UIController.findView(context, ViewId.GUIDELINE_OVERLAY_ROTATE_SPACER).setVisibility(View.VISIBLE);
                View holder = UIController.findView(context, ViewId.GUIDELINE_OVERLAY_ROTATE_HOLDER);
                holder.setClickable(true);
                holder.setVisibility(View.VISIBLE);
                holder.setOnClickListener(instance);
                holder.setBackgroundResource(DrawableResource.BUTTON_SELECTION_GUIDELINE_ROTATION.value);
            }
        }
        catch (Exception e)
        {
            Logger.logError("GuideLinesController", "setupRotator", "Unexpected problem setting guideline rotator.", e);
        }
    }

    /**
     * Closes the guidelines dialog.
     */
    public static void close()
    {
        GuideLinesDialog.close();
    }

    /**
     * Turns the open guidelines dialog to the new device rotation.
     */
    public static void onOrientationChanged()
    {
        GuideLinesDialog.invalidateDialog();
    }

    /**
     * Returns whether the guidelines dialog is currently showing.
     *
     * @return {@code true} if the overlay is visible; {@code false} otherwise.
     */
    public static boolean isShowing()
    {
        return GuideLinesDialog.isOpen();
    }

    /**
     * Returns the current guideline type.
     *
     * @return The active guideline type.
     */
    public static GuidelineType currentType()
    {
        return guidelineType;
    }

    /**
     * Opens the guidelines dialog.
     *
     * @param context The application or activity context.
     */
    public static void attach(Context context)
    {
        GuideLinesDialog.open(context);
    }

    /**
     * Closes the guidelines dialog.
     */
    public static void detach()
    {
        GuideLinesDialog.close();
    }

    /**
     * Handles rotation clicks.
     * Advances and persists rotation for the current guideline.
     *
     * @param v The clicked view.
     */
    @Override
    public void onClick(View v)
    {
        // Any tooltip is dismissed on every rotation click.
        Tooltip.close(v.getContext());
        int rotation = currentRotation();
        // Cycles 0→1→2→3→0. For example, 3 becomes 4, which wraps to 0. A negative result also
        // restarts at 0.
        rotation++;
        if (rotation > 3)
            rotation = 0;
        if (rotation < 0)
            rotation = 0;
        // For other types nothing is stored or persisted, but the renderer still redraws.
        if (guidelineType == GuidelineType.GOLDEN_SPIRAL)
        {
            goldenRotation = rotation;
            AppSettingsStorage.setInteger(v.getContext(), GuidelineSetting.GUIDELINE_OVERLAY_ROTATION_GOLDEN, rotation);
        }
        else if (guidelineType == GuidelineType.TRISEC)
        {
            trisecRotation = rotation;
            AppSettingsStorage.setInteger(v.getContext(), GuidelineSetting.GUIDELINE_OVERLAY_ROTATION_TRISEC, rotation);
        }
        Renderer.requestRender();
    }
}
