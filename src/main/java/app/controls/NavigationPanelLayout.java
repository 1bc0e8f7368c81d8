/*
 * Runs a full-screen navigation panel over the camera screen, kept as one static instance.
 * ensureAndShow builds the instance if needed and calls show, which hides the other camera
 * controls through applyPanelState(true), reattaches the view to the activity's root, picks a
 * PanelSide from the current rotation and slides the panel in. Every way out goes through
 * hidePanel: outside taps, the back key, focus changes and option clicks. hidePanel restores the
 * camera controls and slides the panel out, either at once or after a short delay. Option clicks
 * open a settings, help, about or quality screen, or switch the capture mode through a delayed
 * task.
 */
package app.controls;

import Android.SystemUi;

import Holder.HolderControls;

import NativeImage.ImageEngine;

import features.FeatureCheck;

import com9.PopupBase;

import camera.CameraActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.camera.controllers.focus.CameraFocusHint;
import app.controls.histogram.HistogramController;
import ReadInt.ProgressPopup;
import app.help_section.ActivityHelp;
import app.interact.drawing.DrawingControls;
import app.quality.ActivityQuality;
import app.quality.QualityController;
import settings.VideoSettingsDialog;
import app.settings.config.ActivityConfig;
import app.settings.config.about.ActivityAbout;

import com.elnedor.cp.R;

import capture.CaptureState;
import compareTo.Edition;

import animate.TimerController;

import display.DisplayControls;
import display.DisplayState;

import feedback.ClickFeedback;

import Velrorex.UIController;

import System.QuintOutInterpolator;

import hints.HintBar;

import media.MediaControls;
import media.VideoSupport;

import Unlock.MessageDialog;
import messages.Notices;

import orientation.OrientationState;
import Focus.RotationAngle;
import Focus.DeviceDisplay;

import overlay.OverlayControls;

import Velrorex.StringResource;
import Velrorex.ViewId;

import LpT8.OrientationManager;

import shutter.ShutterControls;

import sidebar.SidePanel;

import tasks.PendingTasks;

import getmodifiers.CaptureMode;
import unlock.ModeState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Serves as both the touch listener for the dim layer and the click listener for every option view
 * wired in onAttachedToWindow.
 */
public final class NavigationPanelLayout extends FrameLayout implements OnTouchListener, OnClickListener
{
  /**
   * Screen density read once in the constructor; animatePanel uses it to turn the extra 16 dp of
   * landscape slide-out into pixels.
   */
  private final float displayDensity;
  /**
   * The single live panel; ensureAndShow and refresh create it, and release clears it.
   */
  private static NavigationPanelLayout instance;
  
  /**
   * Guards refresh against re-entry, because refresh calls hide and show, and those reach many
   * other controllers.
   */
  private static boolean refreshing;

  private PanelSide panelSide = PanelSide.PORTRAIT_LEFT;

  /**
   * Set by show and cleared by hidePanel, but read only through isAttachedToCurrentWindow, which
   * also checks the window.
   */
  private boolean visible;

  /**
   * Rotation recorded by the last show; refresh compares it with the current rotation to decide
   * whether to rebuild the layout.
   */
  private RotationAngle rotation = RotationAngle.A0;
  
  /**
   * Blocks new clicks while one is being handled; hidePanel clears it, and show resets it.
   */
  private boolean clickBusy;

  /**
   * Used for the panel's slide and fade; the dim layer uses its own quint-out interpolator
   * instead.
   */
  private final LinearInterpolator interpolator;

  private FrameLayout dimLayer;
  /**
   * The activity root view this panel was last added to; isAttachedToCurrentWindow compares it
   * with the current root to detect a new window.
   */
  private ViewGroup parentGroup;
  private View panelView;
  /**
   * The two top icons swap their image and ActionTag depending on the side, so the close arrow
   * always sits on the side the panel slides in from.
   */
  private ImageView topLeftIcon;
  private ImageView topRightIcon;

  //CONSTRUCTOR
  private NavigationPanelLayout(Context context)
  {
    super(context);
    setId(R.id.navigation_panel);
    // Starts GONE; animatePanel makes it visible when a show or hide animation starts.
    setVisibility(View.GONE);
    displayDensity = getResources().getDisplayMetrics().density;
    

    // The dim layer fills the whole view behind the panel and is faded separately; its touch
    // listener hides the panel.
    dimLayer = new FrameLayout(context);
    
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
    dimLayer.setLayoutParams(layoutParams);
    // Color given as a raw ARGB int, drawn under the panel.
    dimLayer.setBackgroundColor(-1728053248);
    addView(dimLayer);
    
    parentGroup = null;
    
    LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService("layout_inflater");
    
    // Inflated with a null parent, so the layout params are set by hand below; show later
    // overwrites width and height for the current side.
    panelView = layoutInflater.inflate(R.layout.navigation_panel, null);
    
    layoutParams = new FrameLayout.LayoutParams(-1, -1);
    layoutParams.gravity = 17;
    panelView.setLayoutParams(layoutParams);
    addView(panelView);
    
    interpolator = new LinearInterpolator();
    
    topLeftIcon = ((ImageView)panelView.findViewById(R.id.navigation_action_top_left));
    topRightIcon = ((ImageView)panelView.findViewById(R.id.navigation_action_top_right));
    

    // Both children and this view use -1, MATCH_PARENT, for width and height.
    setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

    // The view is added to the activity root at construction, so onAttachedToWindow wires the
    // listeners before show runs.
    attachToWindow();
  }
  
  /**
   * Removes this view from its previous parent before adding it again, since Android refuses to
   * add a view that already has a parent. show calls this on every display, which also moves the
   * panel to a new activity window.
   */
  private void attachToWindow()
  {
    if (parentGroup != null) {
      parentGroup.removeView(this);
    }
    Context context = getContext();
    
    Window window = aUX.ActivityResolver.getActivity(context).getWindow();
    // The view can be added only when the window, its decor view and the root are all present;
    // otherwise an error dialog with the code ND_RTV is shown and parentGroup keeps its old value
    // or null.
    if ((window != null) && (window.getDecorView() != null) && (window.getDecorView().getRootView() != null))
    {
      parentGroup = ((ViewGroup)window.getDecorView().getRootView());
      parentGroup.addView(this);
    }
    else
    {
      String str = context.getString(R.string.unexpected_error);
      MessageDialog.show(context, str + "\n" + context.getString(R.string.code) + "  ND_RTV");
    }
  }

  /**
   * Hides the panel if it is showing, then drops every view reference and the instance, so the
   * next ensureAndShow builds a fresh panel on the current context.
   */
  public static void release()
  {
    if (instance == null) {
      return;
    }
    hideIfShowing();
    instance.parentGroup = null;
    instance.dimLayer = null;
    instance.panelView = null;
    instance.topLeftIcon = null;
    instance.topRightIcon = null;
    instance = null;
  }
  
  /**
   * Creates the panel lazily and shows it; show returns early if the panel is already showing. Any
   * exception is swallowed, so a failed build just leaves nothing on screen.
   */
  public static void ensureAndShow(Context context)
  {
    try
    {
      if (instance == null) {
        instance = new NavigationPanelLayout(context);
      }
      instance.show();
    }
    catch (Exception localException) {}
  }
  
  /**
   * True only when an instance exists, its parent is the current activity's root view and visible
   * is set; any exception counts as not showing.
   */
  public static boolean isInstanceShowing()
  {
    try
    {
      if (instance != null) {
        return instance.isAttachedToCurrentWindow();
      }
    }
    catch (Exception localException) {}
    return false;
  }
  
  /**
   * If the activity's root has changed, for example after the activity was recreated, this also
   * clears visible. The panel then counts as hidden even though it was never animated out.
   */
  private boolean isAttachedToCurrentWindow()
  {
    try
    {
      Activity activity = aUX.ActivityResolver.getActivity(getContext());
      if (parentGroup != activity.getWindow().getDecorView().getRootView()) {
        return visible = false;
      }
      return visible;
    }
    catch (Exception localException) {}
    return false;
  }
  
  /**
   * Uses the normal 250 ms slide-out without the delay; it does nothing when no panel is showing.
   */
  public static void hideIfShowing()
  {
    try
    {
      if (isInstanceShowing()) {
        instance.hidePanel(false, 250);
      }
    }
    catch (Exception localException) {}
  }
  
  /**
   * Rebuilds the panel only when it is showing and the rotation has changed since show. Hiding
   * clears visible, so the next show passes its early return and reapplies the side, size and
   * icons for the new rotation.
   */
  public static void refresh()
  {
    if (refreshing) {
      return;
    }
    refreshing = true;
    try
    {
      if (isInstanceShowing())
      {
        NavigationPanelLayout navigationPanel = instance;
        if ((isInstanceShowing()) && (OrientationManager.getRotation() != navigationPanel.rotation))
        {
          hideIfShowing();
          Context context = navigationPanel.getContext();
          // The instance is still normally set here, because hideIfShowing does not clear it, so
          // the same view is shown again.
          if (instance == null) {
            instance = new NavigationPanelLayout(context);
          }
          instance.show();
        }
      }
    }
    catch (Exception localException) {}
    // Cleared after the try, so an exception inside does not leave refresh locked out for good.
    refreshing = false;
  }
  
  /**
   * The order matters here. Other popups, the timer and overlays close first, then the camera UI
   * is hidden, and only then is the view reattached, rotated, sized and animated in.
   */
  private void show()
  {
    if (isAttachedToCurrentWindow()) {
      return;
    }
    OpenPanels.closeAll(getContext());
    TimerController.cancel(getContext());
    
    ShutterControls.reset(getContext());
    HolderControls.update(getContext(), true);
    PopupBase.hide(getContext());
    OverlayControls.close(getContext());
    CameraFocusHint.hide();
    
    visible = true;
    

    // Sets visible before applyPanelState and the animation, so a nested isInstanceShowing call
    // during this sequence already sees the panel as shown.
    applyPanelState(true);
    
    PanelSide panelSideLandscapeRight = PanelSide.LANDSCAPE_RIGHT;
    PanelSide panelSidePortraitRight = PanelSide.PORTRAIT_RIGHT;
    PanelSide panelSideLandscapeLeft = PanelSide.LANDSCAPE_LEFT;
    PanelSide panelSidePortraitLeft = PanelSide.PORTRAIT_LEFT;
    
    clickBusy = false;
    
    attachToWindow();
    // The rotation is read after attaching, and RotableLayout gets the same value that refresh
    // later compares against.
    rotation = OrientationManager.getRotation();
    ((RotableLayout)panelView).applyRotation(rotation);
    // A0 maps to PORTRAIT_LEFT, A90 to LANDSCAPE_LEFT, A270 to LANDSCAPE_RIGHT and A180 to
    // PORTRAIT_RIGHT; any other value keeps the previous panelSide.
    if (RotationAngle.isA0(rotation))
    {
      panelSide = panelSidePortraitLeft;
    }
    else
    {
      boolean bol = rotation == RotationAngle.A90;
      if (bol)
      {
        panelSide = panelSideLandscapeLeft;
      }
      else if (RotationAngle.isA270(rotation))
      {
        panelSide = panelSideLandscapeRight;
      }
      else if (RotationAngle.isA180(rotation))
      {
        panelSide = panelSidePortraitRight;
      }
    }
    PanelSide panelSide = this.panelSide;
    ActionTag actionAbout = ActionTag.ACTION_ABOUT;
    ActionTag actionClose = ActionTag.ACTION_CLOSE;
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)panelView.getLayoutParams();
    // Portrait sides size the panel to the smaller screen side by the larger one, and landscape
    // sides swap them. On the left sides the close arrow is the top-left icon; on the right sides
    // the icons are swapped.
    if (panelSide == panelSidePortraitLeft)
    {
      layoutParams.width = DeviceDisplay.getSmallerSide();
      layoutParams.height = DeviceDisplay.getLargerSide();

      topLeftIcon.setImageResource(R.drawable.navigation_arrow_to_left);
      topRightIcon.setImageResource(R.drawable.navigation_option_about);
      topLeftIcon.setTag(actionClose);
      topRightIcon.setTag(actionAbout);
    }
    else if (panelSide == panelSidePortraitRight)
    {
      layoutParams.width = DeviceDisplay.getSmallerSide();
      layoutParams.height = DeviceDisplay.getLargerSide();

      topLeftIcon.setImageResource(R.drawable.navigation_option_about);
      topRightIcon.setImageResource(R.drawable.navigation_arrow_to_right);
      topLeftIcon.setTag(actionAbout);
      topRightIcon.setTag(actionClose);
    }
    else if (panelSide == panelSideLandscapeLeft)
    {
      layoutParams.width = DeviceDisplay.getLargerSide();
      layoutParams.height = DeviceDisplay.getSmallerSide();

      topLeftIcon.setImageResource(R.drawable.navigation_arrow_to_left);
      topRightIcon.setImageResource(R.drawable.navigation_option_about);
      topLeftIcon.setTag(actionClose);
      topRightIcon.setTag(actionAbout);
    }
    else if (panelSide == panelSideLandscapeRight)
    {
      layoutParams.width = DeviceDisplay.getLargerSide();
      layoutParams.height = DeviceDisplay.getSmallerSide();

      topLeftIcon.setImageResource(R.drawable.navigation_option_about);
      topRightIcon.setImageResource(R.drawable.navigation_arrow_to_right);
      topLeftIcon.setTag(actionAbout);
      topRightIcon.setTag(actionClose);
    }
    // The new params must be set again and a layout requested, because the panel was already laid
    // out with the old size.
    panelView.setLayoutParams(layoutParams);
    panelView.requestLayout();
    parentGroup.invalidate();
    // Brings the panel above the camera views in the shared root, then asks for focus so back key
    // events reach dispatchKeyEvent.
    bringToFront();
    requestFocus();
    

    animatePanel(panelSide, true, 250);
  }
  
  /**
   * delayedAnmiate defers only the slide-out animation by 150 ms. The state changes below run at
   * once in both cases, so the camera controls come back before the panel has moved.
   */
  private void hidePanel(boolean delayedAnmiate, int animateDuration)
  {
    // A panel that is not showing is left alone, so repeated close paths such as back key plus
    // focus loss do nothing after the first.
    if (!isAttachedToCurrentWindow()) {
      return;
    }
    try
    {
      if (delayedAnmiate)
      {
        PanelSide panelSide = this.panelSide;
        // The delayed callback holds only a weak reference, so a panel that is released or
        // collected during the 150 ms is skipped. The side is captured now in case a later show
        // changes it.
        WeakReference weakReference = new WeakReference(this);
        Runnable callback = () -> NavigationPanelLayout.applyDelayedPanel(weakReference, panelSide, animateDuration);
        new Handler(Looper.getMainLooper()).postDelayed(callback, 150L);
      }
      else
      {
        animatePanel(panelSide, false, animateDuration);
      }
    }
    catch (Exception localException) {}
    // Cleared even when the animation throws, so the panel keeps taking clicks the next time it is
    // shown.
    clickBusy = false;
    visible = false;
    

    applyPanelState(false);
  }
  
  /**
   * Target of the delayed hide: it runs the slide-out only if the panel still exists, and swallows
   * any failure.
   */
  static void applyDelayedPanel(WeakReference<NavigationPanelLayout> weakReference, PanelSide panelSide, int duration)
  {
    try
    {
      NavigationPanelLayout navigationPanelLayout = (NavigationPanelLayout)weakReference.get();
      if (navigationPanelLayout != null) {
        navigationPanelLayout.animatePanel(panelSide, false, duration);
      }
    }
    catch (Exception localException) {}
  }
  
  /**
   * Slides the panel along X on the portrait sides and along Y on the landscape sides, while
   * fading both the panel and the dim layer.
   */
  private void animatePanel(PanelSide panelSide, boolean panelShow, int animateDuration)
  {
    PanelSide panelSidePortraitRight = PanelSide.PORTRAIT_RIGHT;
    PanelSide panelSidePortraitLeft = PanelSide.PORTRAIT_LEFT;
    
    boolean bol = (panelSide == panelSidePortraitLeft) || (panelSide == panelSidePortraitRight);
    
    // start and end translation of the sliding panel
    int scrollFrom;
    int scrollTo;
    // Showing slides from one full length off screen to 0. Portrait uses the smaller side;
    // landscape uses the panel height minus its vertical padding, for example 1080 minus 0 gives a
    // slide from -1080 to 0.
    if (panelShow)
    {
      int scrollLen;
      if (bol) {
        scrollLen = DeviceDisplay.getSmallerSide();
      } else {
        scrollLen = panelView.getLayoutParams().height - (panelView.getPaddingTop() + panelView.getPaddingBottom());
      }
      scrollFrom = -scrollLen;
      scrollTo = 0;
    }
    else
    {
      // Hiding slides from 0 to off screen. Landscape goes a further 16 dp: at density 2 with
      // height 1080 and no padding, scrollTo is -1080 - 32 = -1112.
      if (bol) {
        scrollTo = -DeviceDisplay.getSmallerSide();
      } else {
        float scrollOffset = -16.0F;
        scrollTo = (int)(-(panelView.getLayoutParams().height - (panelView.getPaddingTop() + panelView.getPaddingBottom())) + scrollOffset * displayDensity);
      }
      scrollFrom = 0;
    }
    // The title bar is hidden while the panel moves. Its side margins are 2 dp in portrait and 48
    // dp in landscape, so at density 3 that is 6 px or 144 px.
    View navigationTitleBar = panelView.findViewById(R.id.navigation_title_bar);
    navigationTitleBar.clearAnimation();
    navigationTitleBar.setVisibility(View.INVISIBLE);
    
    float density = navigationTitleBar.getResources().getDisplayMetrics().density;
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)navigationTitleBar.getLayoutParams();
    float margin = panelSide == panelSidePortraitLeft || panelSide == panelSidePortraitRight ? 2.0F : 48.0F;
    layoutParams.leftMargin = ((int)(density * margin));
    layoutParams.rightMargin = ((int)(density * margin));
    navigationTitleBar.setLayoutParams(layoutParams);
    
    float f1 = panelShow ? 0.0F : 1.0F;
    float f2 = panelShow ? 1.0F : 0.0F;
    

    // Cancels any running animation and zeroes both translations first, so switching between
    // portrait and landscape never leaves an offset on the other axis.
    panelView.animate().cancel();
    panelView.setTranslationX(0.0F);
    panelView.setTranslationY(0.0F);
    panelView.setAlpha(f1);
    // PanelAnimationListener gets the direction and this panel, so it can act when the slide ends.
    if (bol)
    {
      panelView.setTranslationX(scrollFrom);
      panelView.animate().translationX(scrollTo).setListener(new PanelAnimationListener(panelShow, this));
    }
    else
    {
      panelView.setTranslationY(scrollFrom);
      panelView.animate().translationY(scrollTo).setListener(new PanelAnimationListener(panelShow, this));
    }
    // Interpolator, fade and duration go on the same ViewPropertyAnimator as the translation, so
    // they run as one animation.
    panelView.animate().setInterpolator(interpolator);
    panelView.animate().alpha(f2).setDuration(animateDuration);
    

    // Made visible for hiding as well, because the slide-out has to be drawn.
    setVisibility(View.VISIBLE);
    dimLayer.setVisibility(View.VISIBLE);
    
    f1 = panelShow ? 0.0F : 1.0F;
    f2 = panelShow ? 1.0F : 0.0F;
    
    dimLayer.setAlpha(f1);
    // The dim layer fades over twice the panel duration, 500 ms for the usual 250, with a
    // quint-out curve.
    dimLayer.animate().setInterpolator(new QuintOutInterpolator()).setDuration(animateDuration * 2L).alpha(f2).start();
  }

  /**
   * Switches the camera screen between panel mode and normal mode. Both directions first close the
   * histogram, popups, shutter state, overlays and pending tasks, so nothing from either mode
   * stays open.
   */
  private void applyPanelState(boolean showPanel)
  {
    HistogramController.hide();
    HolderControls.update(getContext(), true);
    PopupBase.hide(getContext());
    ShutterControls.reset(getContext());
    OverlayControls.close(getContext());
    PendingTasks.cancel();
    
    // Panel mode hides the capture controls, side and media panels, edge bands and indicator bars,
    // then hides the system UI and pauses ImageEngine.
    if (showPanel)
    {
      HolderControls.hide(getContext());
      DisplayControls.hide(getContext(), Boolean.valueOf(true));
      DisplayState.refresh(getContext());
      OrientationState.refresh(getContext());
      MediaControls.hide(getContext());
      SidePanel.hide(getContext());
      UIController.hideControl(getContext(), ViewId.GIF_PANEL_OPTIONS);
      DrawingControls.hide(getContext());
      Notices.dismiss();
      ShutterControls.hide(getContext());

      UIController.findView(getContext(), R.id.edge_band_top).setVisibility(View.INVISIBLE);
      UIController.findView(getContext(), R.id.edge_band_bottom).setVisibility(View.INVISIBLE);
      UIController.hideControl(getContext(), ViewId.PANEL_INDICATORS);
      UIController.hideControl(getContext(), ViewId.PANEL_CONTROLS_TOP);
      UIController.hideControl(getContext(), ViewId.PANEL_CONTROLS_BOTTOM);
      

      SystemUi.hide(getContext());
      ImageEngine.pause(getContext());
    }
    else
    {
      // Normal mode shows the holder, indicators and both control bars again and refreshes the
      // mode, orientation and display state. The system UI comes back only when ImageEngine
      // reports ready, and the engine is resumed either way.
      HolderControls.reset();
      HolderControls.show(getContext(), false, ModeState.currentOptions());
      UIController.findView(getContext(), R.id.panel_indicators).setVisibility(View.VISIBLE);
      UIController.findView(getContext(), R.id.panel_controls_top).setVisibility(View.VISIBLE);
      UIController.findView(getContext(), R.id.panel_controls_bottom).setVisibility(View.VISIBLE);

      ShutterControls.show(getContext());
      ModeState.refresh(getContext());
      OrientationState.refresh(getContext());
      DisplayControls.show(getContext());
      DisplayState.refresh(getContext());
      MediaControls.restore(getContext());
      SidePanel.restore(getContext());
      HintBar.restore(getContext());
      DrawingControls.restore(getContext());
      if (ImageEngine.isReady()) {
        SystemUi.restore(getContext());
      }
      ImageEngine.resume(getContext());
    }
  }

  /**
   * Runs each time attachToWindow adds the view to a root. It refreshes the highlighted mode, the
   * option visibility and the click wiring for the current state; any failure is swallowed.
   */
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    try
    {

      // In restricted mode MODE_NONE is passed, so none of the five mode icons is selected.
      updateModeIcons(ModeState.isRestricted() ? CaptureMode.MODE_NONE : ModeState.currentMode());
      
      View navigationOptionsHolder = panelView.findViewById(R.id.navigation_common_options);
      // 0 is View.VISIBLE and 8 is View.GONE, the values used for every visibility set below;
      // onOptionClicked sets 4, View.INVISIBLE, on this same holder.
      int visibility = 0;
      navigationOptionsHolder.setVisibility(visibility);
      
      RelativeLayout rl = (RelativeLayout)panelView.findViewById(R.id.navigation_options);
      // The options area is sized to the smaller screen side, which is the panel width in
      // portrait.
      rl.getLayoutParams().height = DeviceDisplay.getSmallerSide();
      rl.requestLayout();
      
      View optionQualityHolder = panelView.findViewById(R.id.navigation_option_quality_holder);
      View optionSettingsIconHolder = panelView.findViewById(R.id.navigation_option_settings_holder);
      View optionHelpHolder = panelView.findViewById(R.id.navigation_option_help_holder);


      // Icon and caption of each option share this one listener; onOptionClicked tells them apart
      // by view id.
      optionQualityHolder.findViewById(R.id.navigation_option_quality_icon).setOnClickListener(this);
      optionQualityHolder.findViewById(R.id.navigation_option_quality_caption).setOnClickListener(this);

      optionSettingsIconHolder.findViewById(R.id.navigation_option_settings_icon).setOnClickListener(this);
      optionSettingsIconHolder.findViewById(R.id.navigation_option_settings_caption).setOnClickListener(this);

      optionHelpHolder.findViewById(R.id.navigation_option_help_icon).setOnClickListener(this);
      optionHelpHolder.findViewById(R.id.navigation_option_help_caption).setOnClickListener(this);
      

      panelView.findViewById(R.id.navigation_action_top_left).setOnClickListener(this);
      panelView.findViewById(R.id.navigation_action_top_right).setOnClickListener(this);
      panelView.findViewById(R.id.navigation_options).setOnClickListener(this);
      // The quality entry appears only when capture is allowed; restricted mode hides it later
      // regardless.
      optionQualityHolder.setVisibility(getmodifiers.CameraModes.isCaptureAllowed(getContext()) ? 0 : 8);
      optionSettingsIconHolder.setVisibility(0);
      optionHelpHolder.setVisibility(0);
      
      //for mode options
      
      View optionLightcleHolder = panelView.findViewById(R.id.navigation_option_mode_litle_planet_holder);
      optionLightcleHolder.setVisibility(0);
      
      View optionPanoramaHolder = panelView.findViewById(R.id.navigation_option_mode_panorama_holder);
      optionPanoramaHolder.setVisibility(0);
      
      View optionPhotoHolder = panelView.findViewById(R.id.navigation_option_mode_photo_holder);
      optionPhotoHolder.setVisibility(0);
      
      View optionVideoHolder = panelView.findViewById(R.id.navigation_option_mode_video_holder);
      optionVideoHolder.setVisibility(0);
      

      // GIF mode is offered only when a photo quality item exists and mode changes are not
      // restricted.
      boolean modeOptionGifRoundResult = GifOptionCheck(getContext());
      visibility = modeOptionGifRoundResult ? 0 : 8;
      
      View optionGiFviewHolder = panelView.findViewById(R.id.navigation_option_mode_gif_holder);
      optionGiFviewHolder.setVisibility(visibility);
      panelView.findViewById(R.id.navigation_option_mode_gif_icon).setOnClickListener(this);       //gifOptionIcon
      panelView.findViewById(R.id.navigation_option_mode_gif_caption).setOnClickListener(this);
      panelView.findViewById(R.id.navigation_option_mode_litle_planet_icon).setOnClickListener(this);//lightCleIcon
      panelView.findViewById(R.id.navigation_option_mode_litle_planet_caption).setOnClickListener(this);
      panelView.findViewById(R.id.navigation_option_mode_panorama_icon).setOnClickListener(this);
      panelView.findViewById(R.id.navigation_option_mode_panorama_caption).setOnClickListener(this);
      panelView.findViewById(R.id.navigation_option_mode_photo_icon).setOnClickListener(this);   //photoOptionIcon
      panelView.findViewById(R.id.navigation_option_mode_photo_caption).setOnClickListener(this);
      
      boolean modeOptionVideoRoundResult = VideoOptionCheck(getContext());
      visibility = modeOptionVideoRoundResult ? 0 : 8;
      // This overrides the VISIBLE set on the same holder above, so video shows only when
      // VideoOptionCheck passes.
      panelView.findViewById(R.id.navigation_option_mode_video_holder).setVisibility(visibility);
      panelView.findViewById(R.id.navigation_option_mode_video_icon).setOnClickListener(this);  //videoOptionIcon
      panelView.findViewById(R.id.navigation_option_mode_video_caption).setOnClickListener(this);
    
      if (ModeState.isRestricted())
      {
        optionQualityHolder.setVisibility(8);
        optionSettingsIconHolder.setVisibility(8);
        optionHelpHolder.setVisibility(8);
      }
      // Touches on the dim area around the panel go to onTouch.
      dimLayer.setOnTouchListener(this);

    }
    catch (Exception localException) {}
  }

  /**
   * True when QualityController has a photo item and ModeController is not restricted.
   */
  private static boolean GifOptionCheck(Context context) {
    return QualityController.photoItem(context) != null && !getmodifiers.ModeController.isRestricted();
  }
  /**
   * Also needs VideoSupport to report video as supported for this context.
   */
  private static boolean VideoOptionCheck(Context context) {
    return QualityController.videoItem(context) != null && VideoSupport.isSupported(context) && !getmodifiers.ModeController.isRestricted();
  }

  /**
   * Consumes the down event so the gesture continues to this listener, then hides the panel on the
   * matching up event. Other actions such as moves are not consumed.
   */
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent)
  {
    if (motionEvent.getAction() == KeyEvent.ACTION_DOWN) {
      return true;
    }
    if (motionEvent.getAction() == KeyEvent.ACTION_UP) {
      hidePanel(false, 250);
      return true;
    }
    return false;
  }

  /**
   * Stored as the tag of each top icon by show; onOptionClicked reads the tag to decide between
   * close and about, whatever position the icon is in.
   */
  private enum ActionTag
  {
    ACTION_CLOSE, 
    ACTION_ABOUT;
    
    private ActionTag() {}
  }
  
  /**
   * Chosen by show from the rotation; it decides the panel size, the slide axis and the icon
   * layout.
   */
  private enum PanelSide
  {
    PORTRAIT_LEFT, 
    PORTRAIT_RIGHT, 
    LANDSCAPE_LEFT, 
    LANDSCAPE_RIGHT;
    
    private PanelSide() {}
  }
  

  
  /**
   * The empty override adds none of the panel's children to the accessibility list.
   */
  public void addChildrenForAccessibility(ArrayList<View> outChildren) {}
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    try
    {
      boolean isPROVersion = Edition.pro;
    }
    catch (Exception localException) {

    }

  }

  /**
   * Calls hidePanel on every focus change, whether focus is gained or lost; hidePanel itself
   * returns unless the panel is showing.
   */
  protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect)
  {
    super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
    hidePanel(false, 250);
  }
  
  /**
   * Key code 4 hides the panel and consumes the event; every other key goes to the normal
   * dispatch.
   */
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    if (event.getKeyCode() == 4)
    {
      hidePanel(false, 250);
      return true;
    }
    return super.dispatchKeyEvent(event);
  }
  

  public void onClick(View view)
  {
    try
    {
      // clickBusy is set before handling, and hidePanel clears it. A refused video access check
      // clears it without hiding, so the panel still takes clicks.
      if (clickBusy) {
        return;
      }
      // Returns when release has cleared the panel views, or while a capture is in progress.
      if (panelView == null) {
        return;
      }
      if (CaptureState.isBusy()) {
        return;
      }
      // A running countdown timer is cancelled before any option is handled.
      TimerController.cancel(getContext());
      
      boolean Icon = Edition.pro;
      
      clickBusy = true;
      // Only mode switches return true. For an external launch,
      // the Activity's intent action is then rewritten to MAIN, so later reads of that intent see
      // MAIN.
      if (onOptionClicked(view)) {
        if (aUX.IntentManager.isIntentCaptureRequest(getContext()))
        {
          Activity activity = aUX.ActivityResolver.getActivity(getContext());
          Intent intent = activity.getIntent();
          if (intent != null)
          {
            String action = intent.getAction();
            if ((!TextUtils.isEmpty(action)) && 
              (action.compareToIgnoreCase("android.intent.action.MAIN") != 0)) {
              intent.setAction("android.intent.action.MAIN");
            }
          }
        }
      }
    }
    catch (Exception localException) {}
  }

  /**
   * Returns true only for a mode switch that was started, the case onClick then acts on. Page
   * actions, closing and a refused video access check return false.
   */
  private boolean onOptionClicked(View view)
  {
    CaptureMode modeLP = CaptureMode.MODE_LITTLE_PLANET;
    CaptureMode modeP = CaptureMode.MODE_PHOTO;
    CaptureMode modeV = CaptureMode.MODE_VIDEO;
    

    ProgressPopup.Option no = ProgressPopup.Option.NO_SPINNER;
    ProgressPopup.Option wo = ProgressPopup.Option.REVEAL;
    

    int id = view.getId();
    // The mode tasks get a weak reference to the clicked view's context, so a task that runs after
    // the activity is gone does not keep it alive.
    WeakReference weakReference = new WeakReference(view.getContext());
    
    // The restricted flag is read before the click is handled and passed unchanged to each mode
    // task.
    boolean modeChangeEnabled = ModeState.isRestricted();
    
    Context context = getContext();
    
    // The common options become INVISIBLE as soon as a click is handled; only the refused video
    // path sets them visible again.
    panelView.findViewById(R.id.navigation_common_options).setVisibility(4);
    
    switch (id)
    {
      case R.id.navigation_action_top_left: 
      case R.id.navigation_action_top_right: 
        // both top actions swap roles with the panel side, so the tag decides
        ActionTag tag = (ActionTag)view.getTag();
        // Close restores the main UI after the normal slide-out; about hides with a 0 ms animation
        // before the new activity starts.
        if (tag == ActionTag.ACTION_CLOSE)
        {
          hidePanel(false, 250);
          UIController.restore(getContext());
          return false;
        }
        if (tag == ActionTag.ACTION_ABOUT)
        {
          hidePanel(false, 0);
          about_page();
          return false;
        }
        return false;
      // Settings and help follow the same pattern: an instant hide, then the activity is started.
      case R.id.navigation_option_settings_caption: 
      case R.id.navigation_option_settings_icon: 
        hidePanel(false, 0);
        settings_page();
        return false;
      case R.id.navigation_option_help_caption: 
      case R.id.navigation_option_help_icon: 
        hidePanel(false, 0);
        help_page();
        return false;
      case R.id.navigation_option_quality_caption: 
      case R.id.navigation_option_quality_icon: 
        hidePanel(false, 0);
        // When FeatureCheck fails, the panel is already hidden and nothing opens.
        if (!FeatureCheck.isAvailable(getContext())) {
          return false;
        }
        CaptureMode currentMode = ModeState.currentMode();
        // In video mode a click while the video settings dialog is up just closes that dialog.
        if ((currentMode == modeV) && (VideoSettingsDialog.isInstanceShowing()))
        {
          VideoSettingsDialog.dismissInstance();
          
          return false;
        }
        if (TimerController.isTimerActive()) {
          TimerController.cancel(context);
        }
        // The timer and a running ImageEngine are stopped before a quality screen opens, so
        // neither keeps running underneath it.
        if (ImageEngine.isRunning()) {
          ImageEngine.stop(context);
        }
        // Photo and little planet open the quality activity, video opens an in-place settings
        // dialog, and any other mode opens nothing.
        if ((currentMode == modeP) || (currentMode == modeLP)) {
          quality_page();
        } else if (currentMode == modeV) {
          VideoSettingsDialog.show(context, UIController.getMainView(context));
        } else {
          currentMode.toString();
        }
        return false;
      // A tap on the options background closes the panel like the close action.
      case R.id.navigation_options: 
        hidePanel(false, 250);
        UIController.restore(getContext());
        return false;
    }
    // Each mode branch below follows the same order: play the click feedback, select the icon,
    // show the progress popup with the REVEAL and NO_SPINNER options, start the delayed hide, then
    // post the mode task 500 ms later. With the 150 ms delay and a 250 ms slide, the slide-out is
    // scheduled to end before the task runs.
    boolean visible = true;
    //Change CaptureMode Point
    if (id == R.id.navigation_option_mode_gif_icon || id == R.id.navigation_option_mode_gif_caption)
    {
      ClickFeedback.play(context);
      updateModeIcons(CaptureMode.MODE_GIF);
      ProgressPopup.show(context, StringResource.MEDIA_MODE_GIF, EnumSet.of(wo, no));
      hidePanel(visible, 250);
      WeakReference weakReference_1 = weakReference;
      GifModeTask callback = new GifModeTask(weakReference_1, modeChangeEnabled);
      postDelayed(callback, 500L);
      return visible;
    }
    else if (id == R.id.navigation_option_mode_photo_icon || id == R.id.navigation_option_mode_photo_caption)
    {
      ClickFeedback.play(context);
      updateModeIcons(modeP);
      ProgressPopup.show(context, StringResource.MEDIA_MODE_PHOTO, EnumSet.of(wo, no));
      hidePanel(visible, 250);
      WeakReference weakReference_1 = weakReference;
      PhotoModeTask callback = new PhotoModeTask(weakReference_1, modeChangeEnabled);
      postDelayed(callback, 500L);
      return visible;
    }
    else if (id == R.id.navigation_option_mode_video_icon || id == R.id.navigation_option_mode_video_caption)
    {
      ClickFeedback.play(context);
      
      // If access is refused, the panel stays open and false is returned.
      if (!RectF.PermissionHelper.handleRequest(getContext(), 201607313, false, false)) {
        // The common options come back and clickBusy is cleared here because hidePanel was not
        // called on this path.
        panelView.findViewById(R.id.navigation_common_options).setVisibility(0);
        clickBusy = false;
        return false;
      }
      // Video runs the access check before anything visible changes, so a refusal leaves the icons
      // and the popup untouched.
      updateModeIcons(modeV);
      ProgressPopup.show(context, StringResource.MEDIA_MODE_VIDEO, EnumSet.of(wo, no));
      hidePanel(visible, 250);
      WeakReference weakReference_1 = weakReference;
      VideoModeTask callback = new VideoModeTask(weakReference_1, modeChangeEnabled);
      postDelayed(callback, 500L);
      return visible;
    }
    else if (id == R.id.navigation_option_mode_litle_planet_icon || id == R.id.navigation_option_mode_litle_planet_caption)
    {
      ClickFeedback.play(context);
      
      updateModeIcons(modeLP);
      ProgressPopup.show(context, StringResource.MEDIA_MODE_LITTLE_PLANET, EnumSet.of(wo, no));
      
      hidePanel(visible, 250);
      WeakReference weakReference_1 = weakReference;
      LittlePlanetModeTask callback = new LittlePlanetModeTask(weakReference_1, modeChangeEnabled);
      postDelayed(callback, 500L);
      return visible;
    }
    else if (id == R.id.navigation_option_mode_panorama_icon
            || id == R.id.navigation_option_mode_panorama_caption)
    {
      ClickFeedback.play(context);

      updateModeIcons(CaptureMode.MODE_PANORAMA);
      ProgressPopup.show(context, StringResource.MEDIA_MODE_PANORAMA, EnumSet.of(wo, no));

      hidePanel(visible, 250);
      WeakReference weakReference_1 = weakReference;

      PanoramaModeTask callback = new PanoramaModeTask(weakReference_1, modeChangeEnabled);
      postDelayed(callback, 500L);
      return visible;
    }
    // Ids not matched above start nothing and return false.
    return false;
  }

  
  /**
   * The about, settings, help and quality pages are each launched from the resolved activity. Each
   * passes that activity's component under parent_component_name, adds the same fixed flags and
   * turns off the transition animation.
   */
  private void about_page()
  {
    Context context = getContext();
    int screenId = ActivityAbout.screenId;
    Activity activity = aUX.ActivityResolver.getActivity(context);
    Intent intent = new Intent(activity, ActivityAbout.class);
    intent.putExtra("parent_component_name", activity.getComponentName());
    intent.addFlags(268500992);
    activity.startActivity(intent);
    activity.overridePendingTransition(0, 0);
  }
  
  private void settings_page()
  {
    Context context = getContext();
    int screenId = ActivityConfig.screenId;
    Activity activity = aUX.ActivityResolver.getActivity(context);
    Intent intent = new Intent(activity, ActivityConfig.class);
    intent.putExtra("parent_component_name", activity.getComponentName());
    intent.addFlags(268500992);
    activity.startActivity(intent);
    activity.overridePendingTransition(0, 0);
  }
  
  private void help_page()
  {
    Context context = getContext();
    int screenId = ActivityHelp.screenId;
    Activity activity = aUX.ActivityResolver.getActivity(context);
    Intent intent = new Intent(activity, ActivityHelp.class);
    intent.putExtra("parent_component_name", activity.getComponentName());
    intent.addFlags(268500992);
    activity.startActivity(intent);
    activity.overridePendingTransition(0, 0);
  }
  
  private void quality_page()
  {
    Context context = getContext();
    // Unlike the other pages, the context is cast directly to CameraActivity, so it must be one. A
    // ClassCastException here ends in onClick's catch.
    Activity activity = (CameraActivity) context;
    int screenId = ActivityQuality.screenId;
    Intent intent = new Intent(activity, ActivityQuality.class);
    intent.putExtra("parent_component_name", activity.getComponentName());
    intent.addFlags(268500992);
    activity.startActivity(intent);
    activity.overridePendingTransition(0, 0);
  }
  
  /**
   * Selects exactly one icon for the five panel modes and clears all of them for any other value,
   * such as MODE_NONE.
   */
  private void updateModeIcons(CaptureMode mode) {
    panelView.findViewById(R.id.navigation_option_mode_gif_icon).setSelected(mode == CaptureMode.MODE_GIF);
    panelView.findViewById(R.id.navigation_option_mode_litle_planet_icon).setSelected(mode == CaptureMode.MODE_LITTLE_PLANET);
    panelView.findViewById(R.id.navigation_option_mode_panorama_icon).setSelected(mode == CaptureMode.MODE_PANORAMA);
    panelView.findViewById(R.id.navigation_option_mode_photo_icon).setSelected(mode == CaptureMode.MODE_PHOTO);
    panelView.findViewById(R.id.navigation_option_mode_video_icon).setSelected(mode == CaptureMode.MODE_VIDEO);
  }
}
