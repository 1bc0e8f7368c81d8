/*
 * Static helpers for an Android activity's UI: they put check or radio drawables on TextViews,
 * show or hide a top-layer blocker image with an optional app-name title, look up activity views
 * by id, and hide, enable or disable views after clearing their animations. Most lookups go
 * through AppLifecycle.findActivityView with a context, so these methods work only while that
 * lookup can reach the activity's views. The one piece of shared state is the topLayerBlocking
 * flag, which setTopLayerBlocker writes and isTopLayerBlocking reads. On a rotation change,
 * refreshUi turns every listed icon by one angle and then has the histogram, renderer, effects
 * strip, orientation dialog, navigation panel and expander buttons refresh.
 */
package Velrorex;

import Unlock.OrientationWarningDialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import abstract_navigation.NavigationPanel;
import app.controls.histogram.HistogramController;
import app.log.Logger;
import beltaVex.FilterEffectsController;
import LPt8.ExpanderButtons;
import LpT8.OrientationManager;
import render.Renderer;
import RectF.AppSettings;
import RectF.AppLifecycle;
import System.AnimationHelper;

import com.elnedor.cp.R;

import java.util.Locale;

/**
 * A class to manage the UI.
 */
public class UIController
{
    /**
     * Which side of a TextView gets the compound drawable; the setCompoundDrawables calls below
     * take their four slots in the order left, top, right, bottom.
     */
    public enum DrawablePosition
    {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }

    /**
     * Picks the radio-on or radio-off drawable and puts it on the chosen side of the text view.
     */
    public static void setRadioDrawable(@NonNull TextView textView, boolean checked, @NonNull DrawablePosition drawPosition)
    {
        final int drawableId = checked ? DrawableResource.CHECK_RADIO_ON.resId : DrawableResource.CHECK_RADIO_OFF.resId;
        final Drawable drawableCheck = ContextCompat.getDrawable(textView.getContext(), drawableId);

        // setCompoundDrawables draws a drawable only within bounds already set on it, so the
        // bounds are set to the drawable's intrinsic size first.
        drawableCheck.setBounds(0, 0, drawableCheck.getIntrinsicWidth(), drawableCheck.getIntrinsicHeight());

        // Only the chosen slot gets the drawable and the other three are passed null, so any
        // drawable already on another side of the view is removed.
        if (drawPosition == DrawablePosition.LEFT)
        {
            textView.setCompoundDrawables(drawableCheck, null, null, null);
        }
        else if (drawPosition == DrawablePosition.TOP)
        {
            textView.setCompoundDrawables(null, drawableCheck, null, null);
        }
        else if (drawPosition == DrawablePosition.RIGHT)
        {
            textView.setCompoundDrawables(null, null, drawableCheck, null);
        }
        else if (drawPosition == DrawablePosition.BOTTOM)
        {
            textView.setCompoundDrawables(null, null, null, drawableCheck);
        }
    }

    /**
     * Maps the boolean onto setStateDrawable's states: true becomes 2 (checked) and false becomes
     * 0, so this path never shows the half state 1.
     */
    public static void setCheckDrawable(@NonNull TextView textView, boolean checked, @NonNull DrawablePosition drawPosition)
    {
        final int intState = checked ? 2 : 0;

        setStateDrawable(textView, intState, drawPosition);
    }

    public static void setStateDrawable(@NonNull TextView textView, int state, @NonNull DrawablePosition drawPosition)
    {
        //State 1 is half checked, state 2 is checked, anything else is unchecked.
        int drawableId = DrawableResource.CHECK_OFF.resId;
        // Any state other than 1 or 2 keeps CHECK_OFF; for example, 3 or -1 shows the unchecked
        // box.
        if (state == 1) drawableId = DrawableResource.CHECK_HALF.resId;
        else if (state == 2) drawableId = DrawableResource.CHECK_ON.resId;

        final Drawable drawableCheck = ContextCompat.getDrawable(textView.getContext(), drawableId);
        // Bounds are set to the intrinsic size for the same reason as in setRadioDrawable, and
        // placement below follows the same rule that the other three slots are cleared.
        drawableCheck.setBounds(0, 0, drawableCheck.getIntrinsicWidth(), drawableCheck.getIntrinsicHeight());

        if (drawPosition == DrawablePosition.LEFT)
        {
            textView.setCompoundDrawables(drawableCheck, null, null, null);
        }
        else if (drawPosition == DrawablePosition.TOP)
        {
            textView.setCompoundDrawables(null, drawableCheck, null, null);
        }
        else if (drawPosition == DrawablePosition.RIGHT)
        {
            textView.setCompoundDrawables(null, null, drawableCheck, null);
        }
        else if (drawPosition == DrawablePosition.BOTTOM)
        {
            textView.setCompoundDrawables(null, null, null, drawableCheck);
        }
    }

    /**
     * Shows or hides the top blocker image with the given icon; the title under it is shown only
     * when the icon is BLOCK_BACK.
     */
    public static void setTopLayerBlocker(@NonNull Context context, boolean blocking, @NonNull DrawableResource iconResource)
    {
        // The flag is written before the try, so isTopLayerBlocking reports the requested state
        // even when a view lookup or cast below throws.
        topLayerBlocking = blocking;
        //Safe block
        try
        {
            final int visibilityBlocking = blocking ? View.VISIBLE : View.GONE;

            //Set Resource
            final ImageView imageView = (ImageView) findView(context, ViewId.MAIN_TOP_BLOCKER);
            {
                // Visibility and icon are both set even when hiding, so the image keeps the last
                // icon passed in.
                imageView.setVisibility(visibilityBlocking);
                imageView.setImageResource(iconResource.resId);
            }

            final TextView textView = (TextView) findView(context, ViewId.MAIN_TOP_BLOCKER_TITLE);

            //Only set text if is back.
            if (iconResource.resId == DrawableResource.BLOCK_BACK.resId)
            {
                // When unblocking with the back icon, the old title text stays in the view and is
                // only hidden on the visibility line below.
                if (blocking) // blocking == true
                {
                    //Upper case
                    final String appName = context.getString(R.string.app_name).toUpperCase(Locale.ENGLISH);
                    // A SpannableStringBuilder is used so a span-styled hint can be appended after
                    // the plain name.
                    final SpannableStringBuilder title = new SpannableStringBuilder(appName);
                    
                    //Set version hint.
                    if (!AppSettings.isVersionHintHidden())
                    {
                        // The newline puts the version hint on its own line under the name.
                        title.append('\n');

                        final SpannableString versionHint = new SpannableString(context.getString(R.string.app_version_hint));
                        // The hint is drawn at 0.65 of the text view's size; with 20sp text the
                        // hint comes out at 13sp.
                        final RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.65f);
                        // The span covers the hint from index 0 to its full length, so only the
                        // appended hint shrinks and the name keeps full size.
                        versionHint.setSpan(sizeSpan, 0, versionHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        title.append(versionHint);
                    }

                    textView.setText(title);
                }
                textView.setVisibility(visibilityBlocking);
            }
            else
            {
                // For any icon other than BLOCK_BACK the title is hidden, whatever the value of
                // blocking.
                textView.setVisibility(View.GONE);
            }
        }
        //Report
        catch (Exception e)
        {
            // A failed lookup or a view of the wrong type is logged here and not rethrown; the
            // flag stays at the value set above.
            Logger.logError("UIController", "setTopLayerBlocker", "Unexpected problem setting top layer blocker.", e);
        }
    }

    /**
     * Resolves a ViewId to its resource id and asks AppLifecycle for the matching view in the
     * activity.
     */
    @NonNull
    public static View findView(@NonNull Context appContext, @NonNull ViewId viewId)
    {
        return AppLifecycle.findActivityView(appContext, viewId.resId);
    }

    /**
     * Same lookup for a plain resource id.
     */
    @NonNull
    public static View findView(@NonNull Context appContext, int resId)
    {
        return AppLifecycle.findActivityView(appContext, resId);
    }

    /**
     * Turns the macro-focus indicator holder to the given angle; refreshUi is its only caller.
     */
    private static void setIndicatorRotation(@NonNull Context appContext, int degrees)
    {
        final View indicatorView = AppLifecycle.findActivityView(appContext, ViewId.INDICATOR_HOLDER_MACRO_FOCUS.resId);
        AnimationHelper.rotate(indicatorView, degrees, true);
    }

    /**
     * Clears any running animation before setting GONE, so the animation stops on a view that is
     * no longer shown; null is ignored.
     */
    public static void hide(@Nullable View view)
    {
        if (view == null) return;

        AnimationHelper.clearAnimation(view);

        view.setVisibility(View.GONE);
    }

    /**
     * Cancels any running animation on a view the caller is letting go of. Null is ignored.
     */
    public static void release(@Nullable View view)
    {
        if (view == null) return;

        AnimationHelper.clearAnimation(view);
    }

    /**
     * Returns the main container as a ViewGroup, or null after logging if the lookup or the cast
     * throws, so callers must check for null.
     */
    public static ViewGroup getMainView(Context appContext)
    {
        try
        {
            return (ViewGroup) AppLifecycle.findActivityView(appContext, ViewId.MAIN.resId);
        }
        catch (Exception e)
        {
            Logger.logError("UIController", "getMainView", "Failed to get Main View.", e);
            return null;
        }
    }

    /**
     * Fades and sets the enabled state of a view and, for a group, of every view inside it; null
     * is ignored.
     */
    public static void setViewEnabled(@Nullable View view, boolean enabled, boolean animate, boolean animateLayout)
    {
        if (view == null) return;

        // The fade runs when animate is set or the view is already visible; for a hidden view with
        // animate false, only the enabled state changes.
        if (animate || view.getVisibility() == View.VISIBLE)
        {
            // fadeAlpha gets the inverse of enabled, so enabling passes false and disabling passes
            // true.
            AnimationHelper.fadeAlpha(view, !enabled, animateLayout);
        }

        view.setEnabled(enabled);

        if (view instanceof ViewGroup)
        {
            // The view itself has already been set above; the recursion sets it once more and then
            // every descendant.
            setEnabledRecursive((ViewGroup) view, enabled);
        }
    }

    /**
     * Depth first: each group is set before its children, and nested groups recurse down to their
     * leaf views.
     */
    private static void setEnabledRecursive(@NonNull ViewGroup viewGroup, boolean enabled)
    {
        viewGroup.setEnabled(enabled);

        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View viewChild = viewGroup.getChildAt(i);

            // Null children are skipped, so one empty slot does not stop the rest of the loop.
            if (viewChild == null) continue;

            if (viewChild instanceof ViewGroup)
            {
                setEnabledRecursive((ViewGroup) viewChild, enabled);
            }
            else
            {
                viewChild.setEnabled(enabled);
            }
        }
    }

    /**
     * Turns the icons and refreshes dependent UI for the current device rotation. Everything runs
     * in one try, so a failure in any step skips all later steps and is only logged.
     */
    public static void refreshUi(@NonNull Context appContext)
    {
        //Safe Call
        try
        {
            //Get rotation.
            final int degrees = OrientationManager.getRotation().degrees;

            // The degrees are read once before this list, so every icon turns to the same angle
            // even if the rotation changes during the call.
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.ACTION_BUY_IMAGE.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.ACTION_DELETE.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.ACTION_EDIT.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.ACTION_EDIT_EXIF.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.ACTION_FILTERS_IMAGE.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.ACTION_GALLERY_IMAGE.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.ACTION_LEVELS_IMAGE.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.ACTION_QUICK_OPTIONS_IMAGE.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.ACTION_OPEN_MEDIA_DETAILS.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.ACTION_RESUME.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.ACTION_SHARE.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.ASPECT_RATIO.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.CAMERA_FACE.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.EXPOSURE_LOCK_ICON.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.FLASH.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.FLIP_MIRROR.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.GIF_MOTION.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.GIF_PHOTOGRAMS.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.GIF_REVERSE.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.GUIDELINE_OVERLAY_ROTATE_ICON.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.MINI_PREVIEW_SPOT_ANCHOR_ICON.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.PANEL_TOOLBAR_BUTTON_IMAGE_RESET.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.PANEL_TOOLBAR_BUTTON_IMAGE_VIEW_NORMAL.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.PANORAMA_OPERATION_DISCARD.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.PANORAMA_OPERATION_OK.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.PANORAMA_OPERATION_UNDO.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.SHOOT.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.VIDEO_AUDIO.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.VIDEO_LOOP.resId), degrees, true);
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.VIDEO_MOTION.resId), degrees, true);
            // The zoom hint is turned here and is also redrawn below when the renderer is ready.
            AnimationHelper.rotate(AppLifecycle.findActivityView(appContext, ViewId.ZOOM_HINT.resId), degrees, true);

            //Rotate indicator.
            setIndicatorRotation(appContext, degrees);

            //Rotate histogram.
            HistogramController.rotate(appContext, degrees);

            //Force refresh renderer
            if (Renderer.isReady())
            {
                // These panels are redrawn and a render requested only when Renderer.isReady() is
                // true; otherwise this call skips both.
                AppLifecycle.findActivityView(appContext, ViewId.PANEL_CONTROLS_TOP.resId).invalidate();
                AppLifecycle.findActivityView(appContext, ViewId.PANEL_CONTROLS_BOTTOM.resId).invalidate();
                AppLifecycle.findActivityView(appContext, ViewId.ZOOM.resId).invalidate();
                AppLifecycle.findActivityView(appContext, ViewId.ZOOM_HINT.resId).invalidate();

                Renderer.requestRender();
            }

            //Refresh effects strip
            FilterEffectsController.invalidateStrip(appContext);

            // Runs after the rotations above, so any warning dialog appears over icons that
            // already have the new angle.
            OrientationWarningDialog.showIfNeeded(appContext);

            //Refresh navigation panel.
            NavigationPanel.refresh();

            //Refresh expander buttons.
            ExpanderButtons.invalidate(appContext);
        }
        catch (Exception e)
        {
            // Failures are logged under the operation name "invalidate", not the method name, so
            // search the logs for that text.
            Logger.logError("UIController", "invalidate", "Unexpected problem.", e);
        }
    }
    
    /**
     * Hides one control by id; a failed lookup is logged with the id's toString text and not
     * thrown.
     */
    public static void hideControl(@NonNull Context appContext, @NonNull ViewId viewId)
    {
        try
        {
            hide(findView(appContext, viewId));
        }
        catch (Exception e)
        {
            Logger.logError("UIController", "hideControl", "Failed to hide control. Id: ".concat(viewId.toString()), e);
        }
    }

    /**
     * Closes what is still open over the camera UI: the popup shown last, if it still shows, and
     * the quick settings side panel.
     */
    public static void closeAll(@NonNull Context appContext)
    {
        // Runs outside any try, so if dismissing the popup throws, the side panel below is left
        // open.
        com9.PopupBase.dismissVisible(appContext);
        ralsavex.RalsaVexPanel.closePanel(appContext);
    }

    /** Set by setTopLayerBlocker. */
    private static volatile boolean topLayerBlocking;

    /**
     * Whether the last setTopLayerBlocker call showed the top blocker.
     */
    public static boolean isTopLayerBlocking()
    {
        // The field is volatile, so a read on any thread sees the latest value written by
        // setTopLayerBlocker.
        return topLayerBlocking;
    }
}
