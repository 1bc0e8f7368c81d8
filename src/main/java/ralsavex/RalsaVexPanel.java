/*
 * Shows a sliding popup of quick camera toggles and keeps each icon's state, visibility and
 * picture in step with camera settings. Static state is shared across panel instances: a weak
 * reference to the current panel, the `panelOpen` flag and the cached horizontal scroll position.
 * `open()` checks capture state, builds a panel, stores it in `instance` and calls
 * `positionPanel()`, which measures, shows and expands it. `closePanel()` caches the scroll
 * position and collapses it; `onStateChanged()` dismisses it once collapsed, and `onDismiss()`
 * clears the reference and the flag. Clicks flip options through `RalsaVexController`, persist
 * them with `AppSettingsStorage` and close the dialogs that belong to other options.
 */
package ralsavex;

import StringBuilder.QuickOption;
import StringBuilder.RalsaVexController;
import System.AnimationHelper;
import System.SlidingPanelAnimator;

import app.controls.histogram.HistogramController;

import equals.CameraSettings;
import velroRex.FocusModeManager;

import FileNotFoundException.CompassController;

import equals.CameraFaceController;
import app.camera.controllers.focus.CameraFocusHint;

import Focus.DeviceDisplay;

import filters.FiltersController;

import shutter.GuidelineType;
import shutter.GuidelineController;

import renvaVex.CameraIsoDialog;
import renvaVex.IsoManager;

import app.log.Logger;

import getmodifiers.CameraModes;
import getmodifiers.CaptureMode;

import LPt8.NightMode;

import com9.PopupBase;
import com9.PopupAnimation;
import com9.PopupMode;

import TextUtils.CameraFacing;
import TextUtils.FocusMode;
import TextUtils.Iso;
import TextUtils.WhiteBalance;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import Lpt3.MiniPreviewOverlay;
import Lpt3.CameraPreview;

import Velrorex.DrawableResource;
import Velrorex.LayoutResource;
import Velrorex.StringResource;
import Velrorex.ViewId;
import Velrorex.UIController;

import LpT8.OrientationManager;

import settings.VideoSettingsDialog;

import getmodifiers.ModeController;
import capture.CaptureState;

import animate.TimerController;

import opengl.WhiteBalanceDialog;
import opengl.WhiteBalanceHelper;

import abstract_navigation.NavigationPanel;
import abstract_navigation.Tooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Panel showing quick toggles for camera options.
 */
public final class RalsaVexPanel extends PopupBase implements View.OnClickListener,
    View.OnLongClickListener, View.OnTouchListener, SlidingPanelAnimator.StateListener {

  /** The volatile instance reference. */
  private volatile static WeakReference<RalsaVexPanel> instance =
      new WeakReference<RalsaVexPanel>(null);

  /** Panel open. */
  private volatile static boolean panelOpen = false;

  /** Current scroll position. */
  private static int savedScrollX = -1;

  /** User long pressed on an icon. */
  private boolean longPressed;


  /**
   * Hide constructor.
   */
  private RalsaVexPanel(Context context) {
    // The constructor is private, so only `open()` creates panels. The content layout must be set
    // before `updateOptionStates()`, because that method finds every option view inside the root
    // view.
    super(context);
    setContentLayout(LayoutResource.QUICK_OPTIONS.id);
    // Binds listeners, selection and visibility before the panel is shown. `positionPanel()`
    // refreshes the panel again once it is on screen.
    updateOptionStates();
  }

  /**
   * Invalidates the quick options panel.
   * Only invalidates if the panel is currently open.
   */
  public static void invalidatePanel() {
    // Errors are logged and swallowed, so a failed refresh never reaches the caller.
    try {
      RalsaVexPanel current = instance.get();
      // Both checks are needed. `open()` sets `panelOpen` before it stores the new panel in
      // `instance`, so for a moment `isOpen()` is true while `instance.get()` can still be null.
      if (isOpen() && current != null) {
        current.refreshContents();
      }
    } catch (Exception ex) {
      Logger.logError("RalsaVexPanel", "invalidate", "Unexpected problem", ex);
    }
  }

  /**
   * Updates the state of the quick option button.
   *
   * @param id The ID of the option to update.
   * @param enable Whether to enable the option.
   * @param selected Whether the option is selected.
   * @param tag Optional data tag value, used on longpress menu events.
   */
  private void bindOption(ViewId id, boolean enable, boolean selected, StringResource tag) {
    // There is no null check here, so the id must exist in the layout set in the constructor.
    View option = getRootView().findViewById(id.id);
    option.setSelected(selected);

    // A disabled option loses its click, long-click and touch listeners together, so it neither
    // toggles nor shows its long-press tooltip.
    if (enable) {
      option.setOnClickListener(this);
      option.setOnLongClickListener(this);
      option.setOnTouchListener(this);
      option.setEnabled(true);
    } else {
      option.setOnClickListener(null);
      option.setOnLongClickListener(null);
      option.setOnTouchListener(null);
      option.setEnabled(false);
    }

    // `onClick` reads this tag to choose a tooltip title, and `onLongClick` casts it to
    // `StringResource` without a null check.
    option.setTag(tag);
  }

  /**
   * Call to size the panel for the current screen resolution and to position
   * the panel on-screen with an animation.
   */
  private void positionPanel() {
    // The width wraps the content, while the height comes from the adjusted display height.
    getRootView().setLayoutParams(
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            DeviceDisplay.getAdjustedHeight()));

    // Mode 0 is MeasureSpec.UNSPECIFIED, so the panel is measured at its natural size. The
    // measured height is then used in updateSize() below.
    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
    // Measuring before the panel is shown makes `getMeasuredHeight()` valid for the `updateSize()`
    // call below.
    getRootView().measure(widthSpec, heightSpec);
    getRootView().requestLayout();

    // On this first refresh `isShowing()` is still false, so `refreshContents()` passes false to
    // every rotate call.
    refreshContents();

    // Despite its name, this variable holds the height of the MAIN view. If that view has not been
    // laid out yet, `getHeight()` returns 0 and the display height is used in its place.
    int statusBarHeight =
        UIController.findView(getContext(), ViewId.MAIN).getHeight();

    if (statusBarHeight <= 0) {
      statusBarHeight = DeviceDisplay.getAdjustedHeight();
    }

    updateSize(DeviceDisplay.getAdjustedWidth(),
        getRootView().getMeasuredHeight());

    // The offset is the MAIN height minus the top of the bottom controls. For example, a height of
    // 1920 and a controls top of 1700 give an offset of 220, which is passed with
    // `Gravity.BOTTOM`.
    int yPos = (statusBarHeight - UIController.findView(
        getContext(), ViewId.PANEL_CONTROLS_BOTTOM).getTop());

    // No popup animation is requested, because the sliding animator below animates the panel in.
    show(UIController.getMainView(getContext()), Gravity.BOTTOM, 0, yPos,
        PopupMode.OUTSIDE_ALLOW, PopupAnimation.NONE, false);

    // isShowing() is read inside refreshContents(), so the refresh is repeated once the panel is
    // shown.
    refreshContents();

    // `open()` stores the new panel in `instance` before calling this method, so `current` is
    // normally this panel. It is passed as the `StateListener`, so its `onStateChanged` receives
    // the expand events that restore the scroll position.
    RalsaVexPanel current = instance.get();
    if (current != null) {
      View mainView = current.getRootView();
      View panelLayout =
          mainView.findViewById(ViewId.PANEL.id);

      SlidingPanelAnimator.expand(getContext(), mainView, panelLayout, current,
          SlidingPanelAnimator.Direction.RIGHT_TO_LEFT,
          SlidingPanelAnimator.Style.BOUNCE_HORIZONTAL);
    }
  }

  /**
   * Returns <code>true</code> if the quick options panel is open.
   *
   * @return <code>true</code> if the panel is currently open.
   */
  public static boolean isOpen() {
    // The flag stays true from `open()` until `onDismiss()` clears it. That includes the whole
    // collapse animation started by `closePanel()`.
    return panelOpen;
  }

  /**
   * Update the ISO icon.
   */
  private void updateIsoIcon() {
    // The cast assumes the ISO option in the layout is an `ImageView`.
    ImageView icon = (ImageView) getRootView().findViewById(
        ViewId.QUICK_OPTION_ISO.id);

    Iso value = IsoManager.getCurrentIso();

    // Each listed ISO value maps to its own drawable. Any other value falls through to the AUTO
    // icon; for example, `ISO_800` gives `ISO_STATE_800`. Because the comparisons use `==`, a null
    // value also lands on AUTO without throwing.
    icon.setImageResource(value == Iso.ISO_50
        ? DrawableResource.ISO_STATE_50.id
        : value == Iso.ISO_100
            ? DrawableResource.ISO_STATE_100.id
            : value == Iso.ISO_200
                ? DrawableResource.ISO_STATE_200.id
                : value == Iso.ISO_400
                    ? DrawableResource.ISO_STATE_400.id
                    : value == Iso.ISO_800
                        ? DrawableResource.ISO_STATE_800.id
                        : value == Iso.ISO_1200
                            ? DrawableResource.ISO_STATE_1200.id
                            : value == Iso.ISO_1600
                                ? DrawableResource.ISO_STATE_1600.id
                                : value == Iso.ISO_2000
                                    ? DrawableResource.ISO_STATE_2000.id
                                    : value == Iso.ISO_2400
                                        ? DrawableResource.ISO_STATE_2400.id
                                        : value == Iso.ISO_3200
                                            ? DrawableResource.ISO_STATE_3200.id
                                            : value == Iso.ISO_6400
                                                ? DrawableResource.ISO_STATE_6400.id
                                                : DrawableResource.ISO_STATE_AUTO.id);
  }

  /**
   * Update the white balance icon.
   */
  private void updateWhiteBalanceIcon() {
    ImageView icon = (ImageView) getRootView().findViewById(
        ViewId.QUICK_OPTION_WHITE_BALANCE.id);

    WhiteBalance value = WhiteBalanceHelper.getCurrentWhiteBalance();

    // Four white balance values have their own icons. Every other value, including null, shows the
    // AUTO icon.
    icon.setImageResource(value == WhiteBalance.CLOUDY_DAYLIGHT
        ? DrawableResource.WHITE_BALANCE_STATE_CLOUDY_DAYLIGHT.id
        : value == WhiteBalance.DAYLIGHT
            ? DrawableResource.WHITE_BALANCE_STATE_DAYLIGHT.id
            : value == WhiteBalance.FLUORESCENT
                ? DrawableResource.WHITE_BALANCE_STATE_FLUORESCENT.id
                : value == WhiteBalance.INCANDESCENT
                    ? DrawableResource.WHITE_BALANCE_STATE_INCANDESCENT.id
                    : DrawableResource.WHITE_BALANCE_STATE_AUTO.id);
  }

  /**
   * Caches the last position of the horizontal scrollbar and uses that as the
   * basis for opening the panel.
   */
  private void cacheScrollPosition() {
    // `savedScrollX` is static, so the position outlives this panel instance and is applied by
    // `onStateChanged` the next time a panel expands.
    try {
      HorizontalScrollView scrollView =
          (HorizontalScrollView) getRootView().findViewById(
              ViewId.CONTENT_SCROLLER.id);

      if (scrollView != null) {
        savedScrollX = scrollView.getScrollX();
      }
    } catch (Exception ex) {
      // On failure the cache is reset to -1, which `onStateChanged` treats as "start at 0".
      Logger.logError("RalsaVexPanel", "cacheScrollPosition", "Unexpected problem", ex);
      savedScrollX = -1;
    }
  }

  /**
   * (Re)invalidates the visible options.
   */
  private void refreshContents() {

    try {
      // The same rotation and smoothness flag are applied to every option icon.
      int shadowVisibility =
          OrientationManager.getRotation().degrees;

      // This value differs between the two calls in `positionPanel()`: it is false before `show()`
      // and true after it.
      boolean hide = isShowing();

      // The timer interval text view is rotated along with the icons, so the number turns together
      // with the timer icon.
      AnimationHelper.rotate(findViewById2(ViewId.QUICK_OPTION_HORIZON_LEVEL.id),
          shadowVisibility, hide);

      AnimationHelper.rotate(findViewById2(ViewId.QUICK_OPTION_COMPASS.id),
          shadowVisibility, hide);

      AnimationHelper.rotate(findViewById2(ViewId.QUICK_OPTION_HISTOGRAM.id),
          shadowVisibility, hide);

      AnimationHelper.rotate(findViewById2(ViewId.QUICK_OPTION_ISO.id),
          shadowVisibility, hide);

      AnimationHelper.rotate(findViewById2(ViewId.QUICK_OPTION_GUIDELINES.id),
          shadowVisibility, hide);

      AnimationHelper.rotate(findViewById2(ViewId.QUICK_OPTION_FOCUS_MODE.id),
          shadowVisibility, hide);

      AnimationHelper.rotate(findViewById2(ViewId.QUICK_OPTION_NIGHT_MODE.id),
          shadowVisibility, hide);

      AnimationHelper.rotate(findViewById2(ViewId.QUICK_OPTION_PHOTO_REVIEW.id),
          shadowVisibility, hide);

      AnimationHelper.rotate(findViewById2(ViewId.QUICK_OPTION_PREFOCUS.id),
          shadowVisibility, hide);

      AnimationHelper.rotate(findViewById2(ViewId.QUICK_OPTION_TIMER.id),
          shadowVisibility, hide);

      AnimationHelper.rotate(findViewById2(ViewId.QUICK_OPTION_TIMER_INTERVAL.id),
          shadowVisibility, hide);

      AnimationHelper.rotate(findViewById2(ViewId.QUICK_OPTION_TOUCH_SHOOT.id),
          shadowVisibility, hide);

      AnimationHelper.rotate(findViewById2(ViewId.QUICK_OPTION_WHITE_BALANCE.id),
          shadowVisibility, hide);

      // After `refresh()`, the selection, visibility and icons are all rebound from the current
      // settings.
      refresh();
      updateOptionStates();
    } catch (Exception ex) {
      Logger.logError("RalsaVexPanel", "invalidateContents",
          "Error invalidating quick options panel.", ex);
    }
  }

  /**
   * Closes the quick options panel, if it is opened.
   *
   * @param context Context.
   */
  public static void closePanel(Context context) {
    // Callable from any state: the call returns quietly if the panel is not open, and every
    // failure is logged.
    try {
      // `panelOpen` is not cleared here, only in `onDismiss()`, so a second call during the
      // collapse runs these steps again.
      if (!isOpen()) {
        return;
      }

      // Closes the sub-dialogs that the ISO, white balance, guideline and timer options can open.
      WhiteBalanceDialog.dismissDialog();
      CameraIsoDialog.dismissInstance();

      GuidelineController.close();
      TimerController.closeDialog();
      // Shows the histogram again, undoing the hide done in `open()`.
      HistogramController.setVisible(context, true);

      // The indicators are shown through UIController while the navigation panel is active;
      // otherwise the view is made visible directly.
      if (NavigationPanel.isPanelShowing()) {
        UIController.findView(context, ViewId.PANEL_INDICATORS).setVisibility(View.VISIBLE);
      } else {
        UIController.findView(context, ViewId.PANEL_INDICATORS).setVisibility(
            View.VISIBLE);
      }

      RalsaVexPanel current = instance.get();
      if (current != null) {
        // The scroll position is cached before the collapse, so the next panel reopens at the same
        // offset.
        current.cacheScrollPosition();

        View mainView = current.getRootView();
        View panelLayout =
            mainView.findViewById(ViewId.PANEL.id);

        // When the animator reports `COLLAPSED`, `onStateChanged` dismisses the popup.
        SlidingPanelAnimator.collapse(context, mainView, panelLayout, current,
            SlidingPanelAnimator.Direction.RIGHT_TO_LEFT);
      }

      // Deselects the action button that `open()` selected.
      UIController.findView(context, ViewId.ACTION_QUICK_OPTIONS_HOLDER)
          .setSelected(false);
    } catch (Exception ex) {
      Logger.logError("RalsaVexPanel", "close", "Unexpected problem", ex);
    }
  }

  /**
   * Ensures a menu item view is within the visible area for the panel.
   *
   * @param view The menu item view to check.
   */
  private void ensureVisible(View view) {
    try {
      // The position and width are taken from the option's parent holder, not from the icon
      // itself.
      View holder = (View) view.getParent();
      int[] viewLoc = { 0, 0 };
      holder.getLocationInWindow(viewLoc);
      // If the holder starts left of the window, the scroll is 1.5 times that offset; for example,
      // x = -40 scrolls by -60. If it ends past the right edge, the scroll is the overflow; for
      // example, x = 1000 with width 150 on a 1080 display scrolls by 70. A holder that is fully
      // visible gives 0.
      int scrollDistance = viewLoc[0] < 0
          ? (int) (viewLoc[0] * 1.5f)
          : viewLoc[0] + holder.getWidth() > DeviceDisplay.getAdjustedWidth()
              ? viewLoc[0] + holder.getWidth() - DeviceDisplay.getAdjustedWidth() : 0;
      // The scroll is skipped when the holder is already fully visible.
      if (scrollDistance != 0) {
        ((HorizontalScrollView) getRootView().findViewById(
            ViewId.CONTENT_SCROLLER.id)).smoothScrollBy(scrollDistance, 0);
      }
    } catch (Exception ex) {
      Logger.logError("RalsaVexPanel", "ensureVisible", "Unexpected problem", ex);
    }
  }

  /**
   * Update visibility of menu options.
   */
  private void updateOptionStates() {
    ViewId compassOption =
        ViewId.QUICK_OPTION_COMPASS;
    ViewId guidelineOption =
        ViewId.QUICK_OPTION_GUIDELINES;
    ViewId horizonOption =
        ViewId.QUICK_OPTION_HORIZON_LEVEL;
    ViewId histogramOption =
        ViewId.QUICK_OPTION_HISTOGRAM;
    ViewId isoOption =
        ViewId.QUICK_OPTION_ISO;
    ViewId focusModeOption =
        ViewId.QUICK_OPTION_FOCUS_MODE;
    ViewId nightModeOption =
        ViewId.QUICK_OPTION_NIGHT_MODE;
    ViewId photoReviewOption =
        ViewId.QUICK_OPTION_PHOTO_REVIEW;
    ViewId prefocusOption =
        ViewId.QUICK_OPTION_PREFOCUS;
    ViewId touchToShootOption =
        ViewId.QUICK_OPTION_TOUCH_SHOOT;
    ViewId timerOption =
        ViewId.QUICK_OPTION_TIMER;
    ViewId whiteBalanceOption =
        ViewId.QUICK_OPTION_WHITE_BALANCE;

    // Every option is bound as enabled. Toggles take their selected state from
    // `RalsaVexController` (default false). The guideline, ISO, timer and white balance options
    // open dialogs instead, so they are never selected, and their icons show the current value.
    bindOption(compassOption, true,
        RalsaVexController.isEnabled(getContext(), QuickOption.COMPASS, false),
        StringResource.COMPASS);

    bindOption(guidelineOption, true, false, StringResource.GUIDE_LINES);

    bindOption(horizonOption, true,
        RalsaVexController.isEnabled(getContext(), QuickOption.HORIZON_LEVEL, false),
        StringResource.HORIZON);

    bindOption(histogramOption, true,
        RalsaVexController.isEnabled(getContext(), QuickOption.HISTOGRAM,
            false),
        StringResource.HISTOGRAM);

    bindOption(isoOption, true, false, StringResource.ISO);

    bindOption(focusModeOption, true,
        RalsaVexController.isEnabled(getContext(), QuickOption.MACRO_FOCUS, false),
        StringResource.MACRO_FOCUS);

    bindOption(nightModeOption, true,
        RalsaVexController.isEnabled(getContext(), QuickOption.NIGHT_MODE, false),
        StringResource.NIGHT_MODE);

    bindOption(photoReviewOption, true,
        RalsaVexController.isEnabled(getContext(), QuickOption.PHOTO_REVIEW, false),
        StringResource.PHOTO_REVIEW);

    bindOption(prefocusOption, true,
        RalsaVexController.isEnabled(getContext(), QuickOption.PREFOCUS, false),
        StringResource.FOCUS_MODE_PREFOCUS);

    bindOption(touchToShootOption, true,
        RalsaVexController.isEnabled(getContext(), QuickOption.TOUCH_TO_SHOOT, false),
        StringResource.TOUCH_TO_SHOOT);

    bindOption(timerOption, true, false, StringResource.TIMER);

    bindOption(whiteBalanceOption, true, false, StringResource.WHITE_BALANCE);

    // Compass.
    if (!CompassController.supportsCompass(getContext())) {
      getRootView().findViewById(compassOption.id).clearAnimation();
      getRootView().findViewById(compassOption.id)
          .setVisibility(View.GONE);

      getRootView()
          .findViewById(ViewId.QUICK_OPTION_COMPASS_HOLDER.id)
          .setVisibility(View.GONE);
    } else {
      getRootView().findViewById(compassOption.id)
          .setVisibility(View.VISIBLE);

      getRootView()
          .findViewById(ViewId.QUICK_OPTION_COMPASS_HOLDER.id)
          .setVisibility(View.VISIBLE);
    }

    // Guideline state.
    updateGuidelineIcon();

    // Photo review.
    if (ModeController.getCurrentMode() != CaptureMode.MODE_PHOTO
        && !CameraModes.isPhotoOrLittlePlanetMode()) {
      getRootView().findViewById(photoReviewOption.id).clearAnimation();
      getRootView().findViewById(photoReviewOption.id).setVisibility(View.GONE);

      getRootView()
          .findViewById(ViewId.QUICK_OPTION_PHOTO_REVIEW_HOLDER.id)
          .setVisibility(View.GONE);
    } else {
      getRootView().findViewById(photoReviewOption.id).setVisibility(View.VISIBLE);

      getRootView()
          .findViewById(ViewId.QUICK_OPTION_PHOTO_REVIEW_HOLDER.id)
          .setVisibility(View.VISIBLE);
    }

    // Timer.
    if (!CameraModes.isPhotoMode()) {
      getRootView().findViewById(timerOption.id).clearAnimation();
      getRootView().findViewById(timerOption.id).setVisibility(View.GONE);

      getRootView().findViewById(ViewId.QUICK_OPTION_TIMER_HOLDER.id)
          .setVisibility(View.GONE);
    } else {
      getRootView().findViewById(timerOption.id).setVisibility(View.VISIBLE);

      getRootView().findViewById(ViewId.QUICK_OPTION_TIMER_HOLDER.id)
          .setVisibility(View.VISIBLE);
      // The timer icon and interval text are only refreshed while the timer option is visible.
      updateTimerIcon();
    }

    // Histogram.
    if (!CameraModes.isVideoModeAllowed()) {
      getRootView().findViewById(histogramOption.id).clearAnimation();
      getRootView().findViewById(histogramOption.id).setVisibility(View.GONE);

      getRootView()
          .findViewById(ViewId.QUICK_OPTION_HISTOGRAM_HOLDER.id)
          .setVisibility(View.GONE);
    } else {
      getRootView().findViewById(histogramOption.id).setVisibility(View.VISIBLE);

      getRootView()
          .findViewById(ViewId.QUICK_OPTION_HISTOGRAM_HOLDER.id)
          .setVisibility(View.VISIBLE);
    }

    // Touch-to-shoot.
    if (!CameraModes.isPhotoCaptureReady()) {
      getRootView().findViewById(touchToShootOption.id).clearAnimation();
      getRootView().findViewById(touchToShootOption.id).setVisibility(View.GONE);

      getRootView()
          .findViewById(ViewId.QUICK_OPTION_TOUCH_SHOOT_HOLDER.id)
          .setVisibility(View.GONE);
    } else {
      getRootView().findViewById(touchToShootOption.id).setVisibility(View.VISIBLE);

      getRootView()
          .findViewById(ViewId.QUICK_OPTION_TOUCH_SHOOT_HOLDER.id)
          .setVisibility(View.VISIBLE);
    }

    // Horizon level.
    if (!OrientationManager.isStarted()) {
      getRootView().findViewById(horizonOption.id).clearAnimation();
      getRootView().findViewById(horizonOption.id).setVisibility(View.GONE);

      getRootView().findViewById(ViewId.QUICK_OPTION_HORIZON_LEVEL_HOLDER.id)
          .setVisibility(View.GONE);
    } else {
      getRootView().findViewById(horizonOption.id).setVisibility(View.VISIBLE);

      getRootView().findViewById(ViewId.QUICK_OPTION_HORIZON_LEVEL_HOLDER.id)
          .setVisibility(View.VISIBLE);
    }

    // ISO level.
    if (!IsoManager.isIsoAvailable(getContext())) {
      getRootView().findViewById(isoOption.id).clearAnimation();
      getRootView().findViewById(isoOption.id).setVisibility(View.GONE);

      getRootView().findViewById(ViewId.QUICK_OPTION_ISO_HOLDER.id)
          .setVisibility(View.GONE);
    } else {
      getRootView().findViewById(isoOption.id).setVisibility(View.VISIBLE);

      getRootView().findViewById(ViewId.QUICK_OPTION_ISO_HOLDER.id)
          .setVisibility(View.VISIBLE);
      // The ISO icon is only updated when ISO is available.
      updateIsoIcon();
    }

    // Focus mode.
    if (!FocusModeManager.isAllowed(getContext(), FocusMode.MACRO)) {
      getRootView().findViewById(focusModeOption.id).clearAnimation();
      getRootView().findViewById(focusModeOption.id).setVisibility(View.GONE);

      getRootView().findViewById(ViewId.QUICK_OPTION_FOCUS_MODE_HOLDER.id)
          .setVisibility(View.GONE);
    } else {
      getRootView().findViewById(focusModeOption.id).setVisibility(View.VISIBLE);

      getRootView().findViewById(ViewId.QUICK_OPTION_FOCUS_MODE_HOLDER.id)
          .setVisibility(View.VISIBLE);
    }

    // Prefocus.
    if (!CameraModes.isFocusModeAvailable(getContext())) {
      getRootView().findViewById(prefocusOption.id).clearAnimation();
      getRootView().findViewById(prefocusOption.id).setVisibility(View.GONE);

      getRootView().findViewById(ViewId.QUICK_OPTION_PREFOCUS_HOLDER.id)
          .setVisibility(View.GONE);
    } else {
      getRootView().findViewById(prefocusOption.id).setVisibility(View.VISIBLE);

      getRootView().findViewById(ViewId.QUICK_OPTION_PREFOCUS_HOLDER.id)
          .setVisibility(View.VISIBLE);
    }

    // Night mode.
    if (!NightMode.isSupported()) {
      getRootView().findViewById(nightModeOption.id).clearAnimation();
      getRootView().findViewById(nightModeOption.id).setVisibility(View.GONE);

      getRootView().findViewById(ViewId.QUICK_OPTION_NIGHT_MODE_HOLDER.id)
          .setVisibility(View.GONE);
    } else {
      getRootView().findViewById(nightModeOption.id).setVisibility(View.VISIBLE);

      getRootView().findViewById(ViewId.QUICK_OPTION_NIGHT_MODE_HOLDER.id)
          .setVisibility(View.VISIBLE);
    }

    // White balance.
    if (!WhiteBalanceHelper.isAvailable(getContext())) {
      getRootView().findViewById(whiteBalanceOption.id).clearAnimation();
      getRootView().findViewById(whiteBalanceOption.id).setVisibility(View.GONE);

      getRootView().findViewById(ViewId.QUICK_OPTION_WHITE_BALANCE_HOLDER.id)
          .setVisibility(View.GONE);
    } else {
      getRootView().findViewById(whiteBalanceOption.id).setVisibility(View.VISIBLE);

      getRootView().findViewById(ViewId.QUICK_OPTION_WHITE_BALANCE_HOLDER.id)
          .setVisibility(View.VISIBLE);
      // The white balance icon is only updated when white balance is available.
      updateWhiteBalanceIcon();
    }
  }

  /**
   * Opens the quick options panel, if it is closed.
   *
   * @param context Context.
   */
  public static void open(Context context) {
    try {
      // Guards against a second open while a panel is open or still collapsing.
      if (isOpen()) {
        return;
      }

      // Opening is refused silently while the camera is busy, capturing, locked, recording or
      // processing. It is also refused when it is not ready, when another popup is open, or when
      // the preview is stopped.
      if (CaptureState.isBusy()
          || CaptureState.isCapturing()
          || PopupBase.hasOpenPopup(context)
          || !CaptureState.isReady()
          || CaptureState.isLocked()
          || !CameraPreview.isRunning()
          || CaptureState.isRecording()
          || CaptureState.isProcessing()) {
        return;
      }

      if (!MiniPreviewOverlay.isReady()) {
        MiniPreviewOverlay.create(context);
      }

      // Other overlays are refreshed, dismissed or hidden before the panel appears. `closePanel()`
      // restores the histogram that is hidden here.
      FiltersController.refreshFilters(context);
      VideoSettingsDialog.dismissInstance();
      Handler.LevelsController.hide(context);
      TimerController.cancel(context);
      equals.CameraZoomController.release(context);
      HistogramController.setVisible(context, false);

      // The flag is set before the panel is built, so any further `open()` calls return early
      // during construction.
      panelOpen = true;

      RalsaVexPanel current = new RalsaVexPanel(context);
      // The reference must be stored before `positionPanel()`, which reads `instance` to start the
      // expand animation and register this panel as the state listener.
      instance = new WeakReference<RalsaVexPanel>(current);
      current.positionPanel();

      UIController.findView(context, ViewId.ACTION_QUICK_OPTIONS_HOLDER)
          .setSelected(true);
    } catch (Exception ex) {
      Logger.logError("RalsaVexPanel", "open", "Unexpected problem", ex);
    }
  }

  /**
   * Update the timer icon.
   */
  private void updateTimerIcon() {
    ImageView icon = (ImageView) getRootView().findViewById(
        ViewId.QUICK_OPTION_TIMER.id);
    TextView timerInterval =
        (TextView) getRootView().findViewById(
            ViewId.QUICK_OPTION_TIMER_INTERVAL.id);

    // An interval of 0 means the timer is off: the number is cleared and hidden. Otherwise the
    // icon shows the looping or plain timer state and the number is shown; for example, 10 shows
    // "10".
    int interval = TimerController.getInterval(getContext());
    if (interval == 0) {
      timerInterval.setText("");
      timerInterval.setVisibility(View.GONE);
      icon.setImageResource(DrawableResource.TIMER_OFF.id);
    } else {
      icon.setImageResource(TimerController.isInfiniteLoop(getContext())
          ? DrawableResource.TIMER_ON_INFINITE_LOOP.id
          : DrawableResource.TIMER_ON.id);
      timerInterval.setText(Integer.toString(interval));
      timerInterval.setVisibility(View.VISIBLE);
      timerInterval.invalidate();
    }
  }

  /**
   * Show meaningful changes for an option.
   *
   * @param option Option to hint.
   */
  public static void hintChanges(QuickOption option) {
    try {
      RalsaVexPanel current = instance.get();
      // There is nothing to pulse when the panel is closed or its reference is gone.
      if (!isOpen() || current == null) {
        return;
      }

      View hint = null;
      // Only the guideline, white balance, ISO and timer options get a pulse. Any other option
      // returns early without a refresh.
      if (option == QuickOption.GUIDELINES) {
        hint = current.getRootView().findViewById(
            ViewId.QUICK_OPTION_GUIDELINES_HOLDER.id);
      } else if (option == QuickOption.WHITE_BALANCE) {
        hint = current.getRootView().findViewById(
            ViewId.QUICK_OPTION_WHITE_BALANCE_HOLDER.id);
      } else if (option == QuickOption.ISO) {
        hint = current.getRootView().findViewById(
            ViewId.QUICK_OPTION_ISO_HOLDER.id);
      } else if (option == QuickOption.TIMER) {
        hint = current.getRootView().findViewById(
            ViewId.QUICK_OPTION_TIMER_HOLDER.id);
      } else {
        return;
      }

      // The holder can be null if it is missing from the layout, so the pulse is skipped.
      if (hint != null) {
        AnimationHelper.pulseView(hint);
      }

      // The refresh runs after the pulse so the pulsed option's icon shows the new value.
      current.refreshContents();
    } catch (Exception ex) {
      Logger.logError("RalsaVexPanel", "hintChanges", "Unexpected problem.", ex);
    }
  }

  /**
   * Update the guideline icon.
   */
  private void updateGuidelineIcon() {
    ImageView icon = (ImageView) getRootView().findViewById(
        ViewId.QUICK_OPTION_GUIDELINES.id);

    GuidelineType type = GuidelineController.currentType();

    // Seven guideline types have their own drawable. Any other value, including null, shows the
    // NONE icon.
    icon.setImageResource(type == GuidelineType.CROSSHAIR
        ? DrawableResource.GUIDELINE_STATE_CROSSHAIR.id
        : type == GuidelineType.DSLR
            ? DrawableResource.GUIDELINE_STATE_DSLR.id
            : type == GuidelineType.DSLR_SIMPLE
                ? DrawableResource.GUIDELINE_STATE_DSLR_SIMPLE.id
                : type == GuidelineType.GOLDEN_SPIRAL
                    ? DrawableResource.GUIDELINE_STATE_GOLDEN_SPIRAL.id
                    : type == GuidelineType.GRID
                        ? DrawableResource.GUIDELINE_STATE_GRID.id
                        : type == GuidelineType.RULE_OF_THIRDS
                            ? DrawableResource.GUIDELINE_STATE_RULE_OF_THIRDS.id
                            : type == GuidelineType.TRISEC
                                ? DrawableResource.GUIDELINE_STATE_TRISEC.id
                                : DrawableResource.GUIDELINE_STATE_NONE.id);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onStateChanged(View panelLayout,
                 SlidingPanelAnimator.StateListener.PanelState state) {
    try {
      // `COLLAPSED` follows the collapse started in `closePanel()`. Only then is the popup
      // dismissed, which lets the animation finish first.
      if (state == SlidingPanelAnimator.StateListener.PanelState.COLLAPSED) {
        dismiss();
      } else if (state == SlidingPanelAnimator.StateListener.PanelState.BLENDING_EXPAND) {
        HorizontalScrollView scrollView =
            (HorizontalScrollView) getRootView().findViewById(
                ViewId.CONTENT_SCROLLER.id);

        // -1 means the position was never cached or the last cache failed, so the panel starts at
        // the left edge.
        if (savedScrollX == -1) {
          savedScrollX = 0;
        }

        // The cached offset is applied while the expand animation blends in. For example, a saved
        // 240 reopens the strip scrolled 240 pixels.
        scrollView.scrollTo(savedScrollX, 0);
      }
    } catch (Exception ex) {
      Logger.logError("RalsaVexPanel", "onMenuAnimationCallback", "Unexpected problem", ex);
      // Resetting to -1 makes the next expand start at 0.
      savedScrollX = -1;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onClick(View b) {
    // Becomes true only when a toggle ends up switched on. It decides whether the tooltip below is
    // shown.
    boolean changed = false;
    DeviceDisplay.melriTor(getContext());

    // While capture is locked, every click is ignored after the call above.
    if (CaptureState.isLocked()) {
      return;
    }

    // Scrolls the tapped option fully into view before it is handled.
    ensureVisible(b);

    int id = b.getId();
    ViewId guidelineId =
        ViewId.QUICK_OPTION_GUIDELINES;

    // The guideline option opens or closes the guideline overlay instead of flipping a stored
    // flag.
    if (id == guidelineId.id) {
      if (GuidelineController.isShowing()) {
        GuidelineController.close();
      } else {
        GuidelineController.attach(getContext());
      }
    } else if (id == ViewId.QUICK_OPTION_COMPASS.id) {
      // Each toggle follows the same steps: read the stored state, invert it, store it in the
      // controller, mark the view, and persist it. Turning the compass off also pauses the
      // compass.
      boolean selected =
          !RalsaVexController.isEnabled(getContext(), QuickOption.COMPASS, false);
      RalsaVexController.setState(QuickOption.COMPASS, selected);
      b.setSelected(selected);

      AppSettingsStorage.setBoolean(getContext(), SettingsFile.CapturePref.COMPASS, selected);

      if (!selected) {
        CompassController.pause();
      }

      CaptureState.updateIndicators(getContext());
      changed = selected;
    } else if (id == ViewId.QUICK_OPTION_HORIZON_LEVEL.id) {
      boolean selected = !RalsaVexController.isEnabled(
          getContext(), QuickOption.HORIZON_LEVEL, false);
      // The horizon level is forced off whenever `OrientationManager` has not started, so it can
      // never be stored as on in that state.
      selected = OrientationManager.isStarted()
          ? selected : false;
      RalsaVexController.setState(QuickOption.HORIZON_LEVEL, selected);
      b.setSelected(selected);
      OrientationManager.setListening(selected);

      AppSettingsStorage
          .setBoolean(getContext(), SettingsFile.CapturePref.HORIZON_LEVEL, selected);

      CaptureState.updateIndicators(getContext());
      changed = selected;
    } else if (id == ViewId.QUICK_OPTION_HISTOGRAM.id) {
      boolean selected =
          !RalsaVexController.isEnabled(getContext(), QuickOption.HISTOGRAM, false);
      RalsaVexController.setState(QuickOption.HISTOGRAM, selected);
      b.setSelected(selected);

      AppSettingsStorage.setBoolean(getContext(), SettingsFile.CapturePref.HISTOGRAM, selected);

      // The histogram is enabled and started, or disabled and stopped, to match the new state.
      if (!selected) {
        HistogramController.setEnabled(false);
        HistogramController.stop();
      } else {
        HistogramController.setEnabled(true);
        HistogramController.requestStart(getContext());
      }

      CaptureState.updateIndicators(getContext());
      changed = selected;
    } else if (id == ViewId.QUICK_OPTION_ISO.id) {
      // The ISO option opens or closes the ISO dialog. The pressed state is cleared because the
      // view stays where it is.
      if (CameraIsoDialog.isInstanceShowing()) {
        CameraIsoDialog.dismissInstance();
      } else {
        CameraIsoDialog.show(getContext());
      }

      b.setPressed(false);
    } else if (id == ViewId.QUICK_OPTION_FOCUS_MODE.id) {
      boolean selected =
          !RalsaVexController.isEnabled(getContext(), QuickOption.MACRO_FOCUS, false);
      RalsaVexController.setState(QuickOption.MACRO_FOCUS, selected);

      AppSettingsStorage.setBoolean(getContext(), SettingsFile.CapturePref.MACRO_FOCUS, selected);

      // After the macro flag changes, the focus mode is read back and reapplied for the current
      // camera facing. The camera settings are then reapplied with the current quality item.
      FocusMode focusMode = FocusModeManager.getMode(getContext());
      CameraFacing facing = CameraFaceController.getCameraFace(getContext());
      FocusModeManager.apply(getContext(), facing, focusMode, true, true);

      CameraSettings.applySettings(getContext(), app.quality.QualityController.getCurrentItem());
      CameraFocusHint.hide();
      CaptureState.updateIndicators(getContext());
      changed = selected;

      b.setSelected(selected);
      b.setPressed(false);
    } else if (id == ViewId.QUICK_OPTION_NIGHT_MODE.id) {
      boolean selected =
          !RalsaVexController.isEnabled(getContext(), QuickOption.NIGHT_MODE, false);
      RalsaVexController.setState(QuickOption.NIGHT_MODE, selected);
      AppSettingsStorage.setBoolean(getContext(), SettingsFile.CapturePref.NIGHT_MODE, selected);

      b.setSelected(selected);

      NightMode.updateNightMode(getContext());

      // Turning night mode off restores the white balance and ISO. `updateOptionStates()` then
      // redraws every icon, because those values may have changed.
      if (!selected) {
        WhiteBalanceHelper.restoreWhiteBalance(getContext());
        IsoManager.restoreIso(getContext());
      }

      updateOptionStates();
      changed = selected;
    } else if (id == ViewId.QUICK_OPTION_PHOTO_REVIEW.id) {
      boolean selected =
          !RalsaVexController.isEnabled(
              getContext(), QuickOption.PHOTO_REVIEW, false);

      // Photo review only stores its flag. Its tooltip below always shows, whether it was turned
      // on or off.
      RalsaVexController.setState(QuickOption.PHOTO_REVIEW, selected);

      AppSettingsStorage.setBoolean(
          getContext(), SettingsFile.CapturePref.PHOTO_REVIEW, selected);

      b.setSelected(selected);
      changed = selected;
    } else if (id == ViewId.QUICK_OPTION_PREFOCUS.id) {
      // Prefocus and touch-to-shoot both hide the focus hint, reapply the focus mode and camera
      // settings, and then reset the hint.
      CameraFocusHint.hide();
      boolean selected =
          !RalsaVexController.isEnabled(getContext(), QuickOption.PREFOCUS, false);
      RalsaVexController.setState(QuickOption.PREFOCUS, selected);

      AppSettingsStorage.setBoolean(getContext(), SettingsFile.CapturePref.PREFOCUS, selected);

      b.setSelected(selected);

      FocusMode focusMode = FocusModeManager.getMode(getContext());
      CameraFacing facing = CameraFaceController.getCameraFace(getContext());
      FocusModeManager.apply(getContext(), facing, focusMode, true, true);

      CameraSettings.applySettings(getContext(), app.quality.QualityController.getCurrentItem());
      CameraFocusHint.reset();
      changed = selected;
    } else if (id == ViewId.QUICK_OPTION_TIMER.id) {
      // The timer option opens or closes the timer dialog.
      if (TimerController.isDialogShowing()) {
        TimerController.closeDialog();
      } else {
        TimerController.showDialog(getContext());
      }

      b.setPressed(false);
    } else if (id == ViewId.QUICK_OPTION_TOUCH_SHOOT.id) {
      CameraFocusHint.hide();
      boolean selected = !RalsaVexController.isEnabled(
          getContext(), QuickOption.TOUCH_TO_SHOOT, false);
      RalsaVexController.setState(QuickOption.TOUCH_TO_SHOOT, selected);

      AppSettingsStorage
          .setBoolean(getContext(), SettingsFile.CapturePref.TOUCH_TO_SHOOT, selected);

      b.setSelected(selected);

      FocusMode focusMode = FocusModeManager.getMode(getContext());
      CameraFacing facing = CameraFaceController.getCameraFace(getContext());
      FocusModeManager.apply(getContext(), facing, focusMode, true, true);

      CameraSettings.applySettings(getContext(), app.quality.QualityController.getCurrentItem());
      CameraFocusHint.reset();

      CaptureState.updateIndicators(getContext());
      changed = selected;
    } else if (id == ViewId.QUICK_OPTION_WHITE_BALANCE.id) {
      // The white balance option closes its dialog if it is showing, otherwise it opens it.
      if (WhiteBalanceDialog.dismissIfShowing()) {
        WhiteBalanceDialog.dismissDialog();
      } else {
        WhiteBalanceDialog.show(getContext());
      }
    }

    // Show the option's title as a tooltip when it was switched on.
    if (b.getTag() != null) {
      StringResource tag = (StringResource) b.getTag();
      // Options other than photo review show a tooltip only when they were just switched on. For
      // example, turning the compass off leaves `changed` false and shows nothing.
      if (changed || tag == StringResource.PHOTO_REVIEW) {
        String title = getContext().getString(tag.id);

        // Photo review also shows its on/off state.
        title = (tag == StringResource.PHOTO_REVIEW)
            ? title + (b.isSelected() ? "\nON" : "\nOFF") : title;

        Tooltip.show(getContext(), title, false, 2000, true);
      }
    }

    // `onTouch` calls `performClick()` after a long-press release, which lands here. The flag and
    // the pressed state are cleared so later taps behave normally.
    if (longPressed) {
      longPressed = false;
      b.setPressed(false);
    }

    // The steps below close any dialog that belongs to a different option, so at most the dialog
    // of the tapped option stays open.
    if (id != ViewId.QUICK_OPTION_WHITE_BALANCE.id) {
      if (WhiteBalanceDialog.dismissIfShowing()) {
        WhiteBalanceDialog.dismissDialog();
      }
    }

    if (id != ViewId.QUICK_OPTION_ISO.id) {
      if (CameraIsoDialog.isInstanceShowing()) {
        CameraIsoDialog.dismissInstance();
      }
    }

    if (id != guidelineId.id) {
      if (GuidelineController.isShowing()) {
        GuidelineController.close();
      }
    }

    if (id != ViewId.QUICK_OPTION_TIMER.id) {
      if (TimerController.isDialogShowing()) {
        TimerController.closeDialog();
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onLongClick(View b) {
    // Every bound option gets a StringResource tag in bindOption(). A long-click listener exists only on
    // enabled options, so the tag is set here.
    StringResource tag = (StringResource) b.getTag();
    // Long-press shows the option's title as a tooltip without changing the option.
    String title = getContext().getString(tag.id);
    Tooltip.show(getContext(), title, false, 2000, false);
    // This flag is read by `onTouch` on release and cleared at the end of `onClick`.
    longPressed = true;
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onTouch(View b, MotionEvent e) {
    // After a long press, releasing hides the tooltip and performs the click.
    if (longPressed
        && (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)) {
      // `ACTION_CANCEL` also performs the click, so a long press always ends by toggling the
      // option. Returning true consumes the event, which keeps the view's own click from also
      // firing.
      Tooltip.close(getContext());
      b.performClick();
      return true;
    }

    // Touches that do not follow a long press are left to the view's normal handling.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onDismiss() {
    try {
      // Closes the sub-dialogs in case the popup was dismissed by a route other than
      // `closePanel()`.
      WhiteBalanceDialog.dismissDialog();
      CameraIsoDialog.dismissInstance();
      GuidelineController.close();
      TimerController.closeDialog();
    } catch (Exception ex) {
      Logger.logError("RalsaVexPanel", "onDismiss", "Error dismissing.", ex);
    } finally {
      // The `finally` block clears the reference and the flag even if closing a dialog throws, so
      // `open()` can run again.
      instance.clear();
      panelOpen = false;
    }
  }
}
