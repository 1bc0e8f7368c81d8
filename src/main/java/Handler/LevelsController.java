/*
 * Shows, hides and keeps in step the levels popup and its toolbar button. show toggles the popup:
 * it closes other popups and panels, builds a FilterLevelsDialog above the bottom controls panel
 * and expands it through SlidingPanelAnimator. close saves the levels and collapses it, and the
 * COLLAPSED callback in onStateChanged then dismisses and drops the popup. The popup sits in a
 * static field shared by every caller, while the instance made by init acts as both click listener
 * and collapse listener. setup and scheduleIndicatorUpdate post their work to the main thread,
 * holding the context and instance through weak references.
 */
package Handler;

import Asset.LittlePlanetController;

import ralsavex.RalsaVexPanel;

import Velrorex.DrawableResource;
import Velrorex.UIController;
import Velrorex.ViewId;

import filters.FiltersController;

import com9.PopupBase;

import System.SlidingPanelAnimator;

import abstract_navigation.NavigationPanel;
import abstract_navigation.Tooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import app.ntv.NativeLibParams;
import app.quality.QualityController;

import app.camera.controllers.focus.CameraFocusHint;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import beltaVex.FilterEffectsController;

import java.lang.ref.WeakReference;

import app.log.Logger;

import getScrollY.PhotogramManagerController;

import overlay.OverlayController;

import com9.PopupMode;
import com9.PopupAnimation;

import render.Renderer;

import lPT4.ThreadUtils;

/**
 * A class for displaying and controlling the Levels popup.
 */
public class LevelsController implements View.OnClickListener, SlidingPanelAnimator.StateListener {
    /**
     * Single listener instance; created by init, cleared by release, and handed to the animator on
     * collapse and to the levels button on setup.
     */
    private static LevelsController      _instance;
    /**
     * Current popup; set by show and set back to null only when the collapse animation reports
     * COLLAPSED.
     */
    private static FilterLevelsDialog levelsPopup;

	/**
	 * Repeated calls keep the first instance, so listeners already attached stay valid.
	 */
	public static void init(Context context) {
        if(_instance == null) {
            _instance = new LevelsController();
        }
    }

	public static void release(Context context) {
        // Hiding first saves the levels and still has _instance available as the collapse
        // listener, which is why _instance is cleared last.
        hide(context);

        final View levelsHolderView = UIController.findView(context, ViewId.ACTION_LEVELS_HOLDER);
        if(levelsHolderView != null) {
            levelsHolderView.setOnClickListener(null);
        }

        _instance = null;
    }

	/**
	 * Falls back to compact mode when the setting is missing or reading it throws.
	 */
	public static Boolean isCompactMode(final Context context) {
        try {
            return AppSettingsStorage.getBoolean(context, SettingsFile.FilterSetting.LEVELS_COMPACT_MODE, Boolean.TRUE);
        } catch (Exception e) {
            return true;
        }
    }

	/**
	 * The context is held weakly so a queued update does not keep it alive; a collected context
	 * skips the update.
	 */
	private static void updateIndicator(final WeakReference<Context> contextRef) {
        try {
            final Context context = contextRef.get();
            if(context != null) {
                updateButton(context,
                             NativeLibParams.getLevelsModifiedState(),
                             isVisible());
            }
        } catch (Exception e) {
            Logger.logError("FilterLevelsController", "adjustLevelsIndicator", "Error updating levels indicator", e);
        }
    }

	public static void hide(final Context context) {
        close(context, true);
    }

	/**
	 * Any failure while asking the popup counts as not visible, so callers never see an exception
	 * here.
	 */
	public static boolean isVisible() {
        try {
            if (levelsPopup != null) {
                return levelsPopup.isShowing();
            }
        }
        catch (Exception ignored) {
        }
        return false;
    }

	/**
	 * Defaults to an opaque background when the setting is absent or unreadable.
	 */
	public static Boolean isBackTransparent(final Context context) {

        try {
            return AppSettingsStorage.getBoolean(context, SettingsFile.FilterSetting.LEVELS_BACK_TRANSPARENT, Boolean.FALSE);
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

	/**
	 * Both views are used without null checks, so this must run only while the levels holder and
	 * image are in the layout.
	 */
	static void updateButton(final Context context, final boolean isModified, final boolean isEnabled) {
        final View levelsButtonView = UIController.findView(context, ViewId.ACTION_LEVELS_HOLDER);
        final ImageView levelsImage = (ImageView)UIController.findView(context, ViewId.ACTION_LEVELS_IMAGE);
        // The icon reflects whether levels differ from their defaults; the selected state
        // separately marks the popup as open.
        if (isModified) {
            levelsImage.setImageResource(DrawableResource.LEVELS_MODIFIED.id);
        } else {
            levelsImage.setImageResource(DrawableResource.LEVELS.id);
        }
        levelsButtonView.setSelected(isEnabled);
    }

	/**
	 * Runs on the main thread from setup; expanded is the visibility flag given to setup.
	 */
	private static void applyLevels(final boolean expanded, final WeakReference<Context> contextRef, final int effectId, final boolean hasChanges, final WeakReference<LevelsController> instanceRef) {
        final boolean collapsed = !expanded;
        final Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // Closing first saves the popup's current values before they are replaced below.
        hide(context);

        // apply the stored levels, or the defaults when collapsed
        LevelsManager.setLevels(context, effectId, collapsed || hasChanges, true, false);

        final View levelsButton = UIController.findView(context, ViewId.ACTION_LEVELS_HOLDER);
        // if collapsed hide levels button here
        if (collapsed) {
            levelsButton.setOnClickListener(null);
            UIController.hide(levelsButton);
        }
        // if expanded show levels button here
        else {
            // If no instance existed when setup ran, the button is shown but gets no click
            // listener.
            final LevelsController self = instanceRef.get();
            if (self != null) {
                levelsButton.setOnClickListener(self);
            }
            // show the button only while the post-capture review is inactive and the navigation panel is closed
            if (!PhotogramManagerController.isActive() && !NavigationPanel.isPanelShowing()) {
                levelsButton.setVisibility(View.VISIBLE);
                levelsButton.invalidate();
            }
            // otherwise keep it hidden
            else {
                UIController.hide(levelsButton);
            }

            // refresh the modified indicator on the button
            updateButton(context, !hasChanges && NativeLibParams.getLevelsModifiedState(), false);
        }
    }

	/**
	 * Does nothing until the renderer is ready and no effect switch is in progress.
	 */
	public static void show(final Context context, final boolean animate) {
        if(!Renderer.isReady() || Renderer.isChangingEffect()) {
            return;
        }

        FiltersController.refreshFilters(context);

        // if levels popup already displayed just hide it
        if(isVisible()) {
            // A second call while open acts as a toggle and closes the popup.
            close(context, animate);
            return;
        }

        // Other popups, the focus hint, tooltips and side panels are dismissed so only the levels
        // popup stays on screen.
        PopupBase.hide(context);
        LittlePlanetController.dismiss(context);
        CameraFocusHint.hide();

        Tooltip.close(context);
        RalsaVexPanel.closePanel(context);

        OverlayController.onPopupOpened(context, Boolean.TRUE);

        levelsPopup = new FilterLevelsDialog(context);

        final PopupAnimation animation = PopupAnimation.fromFlags(false, !animate);
        // Offset from the screen bottom to the top of the bottom controls panel, so the popup sits
        // just above it; e.g. height 2000 and panel top 1700 give Y = 300.
        int Y = Focus.DeviceDisplay.getAdjustedHeight() - UIController.findView(context, ViewId.PANEL_CONTROLS_BOTTOM).getTop();
        levelsPopup.show(UIController.getMainView(context), Gravity.BOTTOM, 0, Y, PopupMode.OUTSIDE_ALLOW, animation, false);

        levelsPopup.refresh();
        updateButton(context, NativeLibParams.getLevelsModifiedState(), true);

        UIController.refreshUi(context);
        SlidingPanelAnimator.Direction transitionStyle = animate ? SlidingPanelAnimator.Direction.LEFT_TO_RIGHT : SlidingPanelAnimator.Direction.NONE;
        // Compact mode uses the skew animation, otherwise the bounce animation.
        SlidingPanelAnimator.Style showStyle = isCompactMode(context) == Boolean.TRUE ? SlidingPanelAnimator.Style.SKEW_VERTICAL : SlidingPanelAnimator.Style.BOUNCE_VERTICAL;
        SlidingPanelAnimator.expand(context, levelsPopup.getContentView(), levelsPopup.getPanelView(), null, transitionStyle, showStyle);
    }

	/**
	 * Refreshes only while both the instance and the popup exist; errors are ignored.
	 */
	public static void restartAnimation() {
        try {
            if (_instance != null && levelsPopup != null) {
                levelsPopup.refresh();
            }
        } catch (Exception ignored) {
        }
    }

	public static void close(final Context context, final boolean animate) {
        try {
            if (!isVisible()) {
                return;
            }
            OverlayController.onPopupClosed(context, true);

            // Values are saved before the animation starts, because the popup is dismissed once
            // collapse completes.
            levelsPopup.saveLevels();

            SlidingPanelAnimator.Direction transitionStyle = animate ? SlidingPanelAnimator.Direction.LEFT_TO_RIGHT : SlidingPanelAnimator.Direction.NONE;
            // _instance receives the COLLAPSED state and then dismisses the popup.
            SlidingPanelAnimator.collapse(context, levelsPopup.getContentView(), levelsPopup.getPanelView(), _instance, transitionStyle);
        }
        catch (Exception e) {
            Logger.logError("FilterLevelsController", "close", "Unexpected problem", e);
        }
    }

	public static void scheduleIndicatorUpdate(final Context context) {
        final WeakReference<Context> contextRef = new WeakReference<>(context);

        ThreadUtils.runOnMainThread(() -> updateIndicator(contextRef), "FilterLevelsController" + ".adjustLevelsIndicator");
    }

	/**
	 * The current effect id is read now on the calling thread, not when the posted task runs.
	 */
	public static void setup(final Context context, final boolean hasChanges, final boolean isVisible) {
        final int effectId = FilterEffectsController.getCurrentEffectId(context);

        final WeakReference<Context> contextRef = new WeakReference<>(context);
        final WeakReference<LevelsController> instanceRef = new WeakReference<>(_instance);

        ThreadUtils.runOnMainThread(() -> applyLevels(isVisible, contextRef, effectId, hasChanges, instanceRef), "FilterLevelsController" + ".setup");
    }

        @Override
    public void onStateChanged(final View panel, final PanelState state) {
        // Only the fully collapsed state tears the popup down; other states leave it as is.
        if(state == PanelState.COLLAPSED) {
            try {
                if (levelsPopup != null) {
                    levelsPopup.dismiss();
                    levelsPopup = null;
                }
            }
            catch (Exception ignored) {
            }
        }
    }

        @Override
    public void onClick(View v) {
        // Taps during an ongoing panel animation are dropped so the popup is not toggled
        // mid-transition.
        if(SlidingPanelAnimator.isHandlingControl()) {
            return;
        }
        LevelsController.show(v.getContext(), true);
    }
}
