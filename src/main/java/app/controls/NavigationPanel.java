/*
 * Shows a single full-screen overlay over the camera activity: a dimmed backdrop plus a navigation
 * panel that offers capture modes (GIF, little planet, panorama, photo, video) and general options
 * (quality, settings, help, about). The static open, close, refresh and isOpen calls all act on
 * one lazily built instance. showPanel quiets the rest of the camera UI through
 * applyVisibleState(true), re-attaches to the decor root, sizes the panel for the current rotation
 * and slides it in. hidePanel starts the slide out and restores the UI at once. Clicks flow from
 * onClick into handleOptionClick. A mode click hides the panel after a short delay and posts the
 * actual mode switch 500 ms after the click; the showing and actionPending flags keep the steps in
 * order.
 */
package app.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import getmodifiers.CameraModes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;

import System.QuintOutInterpolator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.camera.controllers.focus.CameraFocusHint;
import ReadInt.ProgressPopup;

import camera.CameraCapabilities;

import overlay.OverlayController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;

import getmodifiers.CaptureMode;
import getmodifiers.ModeController;

import Velrorex.ViewId;
import Velrorex.StringResource;
import Velrorex.UIController;

import screen.ScreenController;

import LpT8.OrientationManager;

public final class NavigationPanel extends FrameLayout
        implements View.OnTouchListener, View.OnClickListener {
    /**
     * Reentrancy guard for refresh(). It is set on entry and cleared on exit, so a nested refresh
     * triggered while close() or open() runs returns at once. Both bodies catch Exception, so the
     * flag is cleared on every normal or caught-error path.
     */
    private static boolean refreshing = false;
    /**
     * The one panel. open() creates it on first use and reuses it afterwards; release() clears it
     * so the next open builds a fresh one.
     */
    private static NavigationPanel instance;

    /**
     * close() must run before the instance is cleared, because close() reaches the panel through
     * isOpen(), which reads the instance. After this, open() constructs a new panel and
     * re-inflates its layout.
     */
    public static void release() {
        if (instance != null) {
            close();
            instance.parentGroup = null;
            instance.dimmerView = null;
            instance.panelView = null;
            instance.topLeftAction = null;
            instance.topRightAction = null;
            instance = null;
        }
    }

    /**
     * Returns false when there is no instance or when anything throws. Otherwise it defers to
     * isShowingPanel, which also resets the showing flag if the panel is no longer under the
     * window's root.
     */
    public static boolean isOpen() {
        try {
            if (NavigationPanel.instance != null) {
                return NavigationPanel.instance.isShowingPanel();
            }
        } catch (Exception e) {}

        return false;
    }

    /**
     * Acts only while the panel is open and the rotation differs from the one captured in
     * showPanel. For example, opened at A0 and now at A90: the panel closes and reopens, and
     * showPanel then picks LANDSCAPE_LEFT and swaps width and height.
     */
    public static void refresh() {
        if (refreshing)
            return;

        refreshing = true;
        
        try {
            if (isOpen()) {
                final NavigationPanel panel = NavigationPanel.instance;

                try {
                    // Reopen the panel when the device rotation has changed
                    if (isOpen() && OrientationManager.getRotation() != panel.orientation) {
                        // hidePanel clears the showing flag synchronously, so the open() right
                        // after passes showPanel's already-showing check and rebuilds the layout
                        // instead of returning early.
                        close();
                        open(panel.getContext());
                    }
                } catch (Exception e) {
                    app.log.Logger.logError("NavigationPanel", "reopen", "Unexpected problem reopening navigation panel.", e);
                }
            }

        } catch (Exception e) {
            app.log.Logger.logError("NavigationPanel", "refresh", "Unexpected problem refreshing navigation panel.", e);
        }

        refreshing = false;
    }

    /**
     * The context is used only when the instance is first built; later calls reuse the existing
     * panel whatever context is passed. The constructor already attaches the panel to the activity
     * window.
     */
    public static void open(final Context context) {
        try {
            if (instance == null)
                instance = new NavigationPanel(context);

            // Calling this again while the panel is showing does nothing, because showPanel
            // returns when isShowingPanel is true.
            instance.showPanel();

        } catch (Exception e) {
            app.log.Logger.logError("NavigationPanel", "open", "Unexpected problem showing navigation panel.", e);
        }
    }

    /**
     * No-op when the panel is not open. Otherwise it slides out over 250 ms with no start delay.
     */
    public static void close() {
        try {
            if (isOpen())
                instance.hidePanel(false, 250);

        } catch (Exception e) {
            app.log.Logger.logError("NavigationPanel", "open", "Unexpected problem closing navigation panel.", e);
        }
    }


    /**
     * Leaves the list untouched, so this method reports none of the panel's children to
     * accessibility services.
     */
    @Override
    public void addChildrenForAccessibility(ArrayList<View> childrenForAccessibility) {
    }

    /**
     * Both the down and up events of the back key are consumed. The down event hides the panel; on
     * the up event hidePanel finds showing already false and returns, so the panel closes once.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hidePanel(false, 250);
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * showPanel requests focus, so losing it later closes the panel. When the panel is already
     * hidden, hidePanel returns without doing anything.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (!gainFocus) {
            app.log.Logger.log("NavigationPanel", "onFocusChanged", "Closing due to focus lost.");
            hidePanel(false, 250);
        }
    }

    /**
     * In legacy animation mode the panel's padding is zeroed on every measure. animatePanel's
     * landscape distance subtracts vertical padding, so in this mode that distance equals the
     * layout height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            if (util.Compat.LEGACY_ANIMATION) {
                if (panelView != null && panelView.getLayoutParams() != null)
                    panelView.setPadding(0, 0, 0, 0);

            }
        } catch (Exception e) {
            app.log.Logger.logError("NavigationPanel", "onMeasure", "Unexpected problem.", e);
        }
    }


    /**
     * Attached only to the dimmer view (see onAttachedToWindow), so it sees touches outside the
     * panel content.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Suppress touch events for everything below the menu panel
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            return true;

        // A tap that ends on the dimmed area closes the panel. Other actions, such as moves,
        // return false.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hidePanel(false, 250);
            return true;
        }

        return false;
    }

    /**
     * Only one option is handled per showing. Clicks are dropped while an action is pending, after
     * release, or while capture is busy. actionPending is cleared by hidePanel, by the
     * denied-video-permission path and by the next showPanel.
     */
    @Override
    public void onClick(final View v) {
        try {
            if (this.actionPending || this.panelView == null || capture.CaptureState.isBusy())
                return;

            com9.PopupBase.hide(getContext());
            Focus.DeviceDisplay.melriTor(getContext());

            // Set before handling so that taps arriving during the delayed hide or mode switch are
            // ignored.
            this.actionPending = true;

            // handleOptionClick returns true only when a mode switch was scheduled. Only then is
            // the capture-request intent turned into a main launch.
            if (handleOptionClick(v)) {
                if (aUX.IntentManager.isIntentCaptureRequest(getContext())) {
                    setOptionMainIntent(getContext());
                }
            }

        } catch (Exception e) {
            app.log.Logger.logError("NavigationPanel", "onClick", "Unexpected problem handling onClick action.", e);
        }
    }

    /**
     * Runs whenever attachToWindow adds the panel to an attached root, and showPanel re-attaches
     * on every show. Selection, visibility and listeners are therefore recomputed each time the
     * panel opens.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // For an external request no mode icon is highlighted; otherwise the current mode's
            // icon is.
            setSelectedMode(ModeController.isExternalRequest() ? CaptureMode.MODE_NONE : ModeController.getCurrentMode());

            // Common options
            final View rowCommonOverflow = this.panelView.findViewById(ViewId.NAVIGATION_COMMON_OPTIONS.id);
            // handleOptionClick hides this row on any click, so it is made visible again here at
            // each show.
            rowCommonOverflow.setVisibility(View.VISIBLE);

            // Adjust panel row heights
            final RelativeLayout layoutOptions = (RelativeLayout) this.panelView.findViewById(ViewId.NAVIGATION_OPTIONS.id);
            // The options area height always equals the display's smaller side, whatever the
            // orientation.
            layoutOptions.getLayoutParams().height = Focus.DeviceDisplay.getSmallerSide();
            layoutOptions.requestLayout();

            // General & Mode-specific Options
            final View rowGeneralQuality = this.panelView.findViewById(ViewId.NAVIGATION_OPTION_QUALITY_HOLDER.id);
            final View rowGeneralSettings = this.panelView.findViewById(ViewId.NAVIGATION_OPTION_SETTINGS_HOLDER.id);
            final View rowGeneralHelp = this.panelView.findViewById(ViewId.NAVIGATION_OPTION_HELP_HOLDER.id);

            // Icon and caption of each option share this listener, and handleOptionClick accepts
            // either id for the same option.
            rowGeneralQuality.findViewById(ViewId.NAVIGATION_OPTION_QUALITY_ICON.id).setOnClickListener(this);
            rowGeneralQuality.findViewById(ViewId.NAVIGATION_OPTION_QUALITY_CAPTION.id).setOnClickListener(this);
            rowGeneralSettings.findViewById(ViewId.NAVIGATION_OPTION_SETTINGS_ICON.id).setOnClickListener(this);
            rowGeneralSettings.findViewById(ViewId.NAVIGATION_OPTION_SETTINGS_CAPTION.id).setOnClickListener(this);
            rowGeneralHelp.findViewById(ViewId.NAVIGATION_OPTION_HELP_ICON.id).setOnClickListener(this);
            rowGeneralHelp.findViewById(ViewId.NAVIGATION_OPTION_HELP_CAPTION.id).setOnClickListener(this);
            this.panelView.findViewById(ViewId.NAVIGATION_ACTION_TOP_LEFT.id).setOnClickListener(this);
            this.panelView.findViewById(ViewId.NAVIGATION_ACTION_TOP_RIGHT.id).setOnClickListener(this);
            // The options container itself is clickable. handleOptionClick treats a tap on it,
            // outside any single option, as close.
            this.panelView.findViewById(ViewId.NAVIGATION_OPTIONS.id).setOnClickListener(this);

            rowGeneralQuality.setVisibility(CameraModes.isCaptureAllowed(getContext()) ? View.VISIBLE : View.GONE);

            // Make sure general options are visible
            rowGeneralSettings.setVisibility(View.VISIBLE);
            rowGeneralHelp.setVisibility(View.VISIBLE);

            // Mode Options
            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_LITTLE_PLANET_HOLDER.id).setVisibility(View.VISIBLE);
            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_PANORAMA_HOLDER.id).setVisibility(View.VISIBLE);
            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_PHOTO_HOLDER.id).setVisibility(View.VISIBLE);
            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_VIDEO_HOLDER.id).setVisibility(View.VISIBLE);

            // GIF is offered only when a photo quality item exists and the mode is not restricted.
            final boolean isGifModeEnabled = app.quality.QualityController.photoItem(getContext()) != null && !ModeController.isRestricted();
            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_GIF_HOLDER.id).setVisibility(isGifModeEnabled ? View.VISIBLE : View.GONE);
            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_GIF_ICON.id).setOnClickListener(this);
            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_GIF_CAPTION.id).setOnClickListener(this);
            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_LITTLE_PLANET_ICON.id).setOnClickListener(this);
            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_LITTLE_PLANET_CAPTION.id).setOnClickListener(this);
            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_PANORAMA_ICON.id).setOnClickListener(this);
            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_PANORAMA_CAPTION.id).setOnClickListener(this);
            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_PHOTO_ICON.id).setOnClickListener(this);
            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_PHOTO_CAPTION.id).setOnClickListener(this);

            // Video needs a video quality item, device video support and an unrestricted mode. The
            // support check is skipped when there is no item.
            boolean isVideoModeEnabled = app.quality.QualityController.videoItem(getContext()) != null;
            if (isVideoModeEnabled)
                isVideoModeEnabled = screen.DeviceSupport.supportsVideo(getContext()) && !ModeController.isRestricted();

            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_VIDEO_HOLDER.id).setVisibility(isVideoModeEnabled ? View.VISIBLE : View.GONE);
            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_VIDEO_ICON.id).setOnClickListener(this);
            this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_VIDEO_CAPTION.id).setOnClickListener(this);

            // Must come after the rows were made visible above, so that external requests end with
            // only the mode options shown.
            if (ModeController.isExternalRequest()) {
                // Hide all options except mode
                rowGeneralQuality.setVisibility(View.GONE);
                rowGeneralSettings.setVisibility(View.GONE);
                rowGeneralHelp.setVisibility(View.GONE);
            }

            this.dimmerView.setOnTouchListener(this);

        } catch (Exception e) {
            app.log.Logger.logError("NavigationPanel", "onAttachedToWindow", "Unexpected problem hooking navigation panel controls.", e);
        }
    }


    /**
     * Action values are stored as tags on the two top buttons by showPanel and read back in
     * handleOptionClick. SlideEdge, derived from the rotation, picks the slide axis and which
     * button closes.
     */
    private enum Action {ACTION_CLOSE, ACTION_ABOUT};
    private enum SlideEdge {PORTRAIT_LEFT, PORTRAIT_RIGHT, LANDSCAPE_LEFT, LANDSCAPE_RIGHT};

    /**
     * Shared interpolator for the non-legacy panel slide and fade; the dimmer uses its own
     * QuintOutInterpolator.
     */
    private final LinearInterpolator interpolator = new LinearInterpolator();
    /**
     * Display density, used to turn the extra 16 dp landscape close offset into pixels.
     */
    private final float density;

    /**
     * Root view the panel is added to. isShowingPanel compares it with the activity's current
     * decor root to detect a detached panel.
     */
    private ViewGroup parentGroup = null;
    private FrameLayout dimmerView;
    private View panelView;
    private SlideEdge slideEdge = SlideEdge.PORTRAIT_LEFT;
    private ImageView topLeftAction;
    private ImageView topRightAction;
    /**
     * Rotation captured at the last showPanel; refresh() reopens the panel when the live rotation
     * differs from it.
     */
    private Focus.RotationAngle orientation = Focus.RotationAngle.A0;
    /**
     * True from the start of showPanel until the end of hidePanel. isShowingPanel also clears it
     * when the panel is detached.
     */
    private boolean showing;
    /**
     * Blocks further option clicks after one is accepted, until hidePanel, showPanel or the
     * denied-permission path clears it.
     */
    private boolean actionPending;


    /**
     * Builds the panel hidden (GONE). The dimmer is added before the panel content so the content
     * draws above it.
     */
    private NavigationPanel(Context context) {
        super(context);

        setId(Velrorex.ViewId.NAVIGATION_PANEL.id);
        setVisibility(View.GONE);
        density = getResources().getDisplayMetrics().density;

        // Build dimmer background
        this.dimmerView = new FrameLayout(context);
        this.dimmerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This color is the dimmer's fully shown tint; animatePanel fades the dimmer's alpha
        // between 0 and 1 over it.
        this.dimmerView.setBackgroundColor(0x99000000);
        this.addView(this.dimmerView);

        // Build panel
        this.panelView = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(Velrorex.LayoutResource.NAVIGATION_PANEL.id, null);

        // The layout is inflated with a null root, so its layout params are set explicitly here.
        // showPanel later replaces the width and height with display-based sizes.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        this.panelView.setLayoutParams(layoutParams);
        this.addView(this.panelView);

        // showPanel swaps the images and Action tags of these two buttons per slide edge.
        this.topLeftAction = (ImageView) this.panelView.findViewById(ViewId.NAVIGATION_ACTION_TOP_LEFT.id);
        this.topRightAction = (ImageView) this.panelView.findViewById(ViewId.NAVIGATION_ACTION_TOP_RIGHT.id);

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Attaching here lets onAttachedToWindow wire the controls. showPanel attaches again,
        // first removing the panel from its previous parent.
        attachToWindow();
    }


    /**
     * After release, or when the activity's root view has changed, parentGroup no longer matches
     * the current root. The panel then counts as hidden and the flag is reset. The context must be
     * an Activity; any cast or lookup failure is logged and reported as not showing.
     */
    private boolean isShowingPanel() {
        try {
            if (this.parentGroup != ((Activity) getContext()).getWindow().getDecorView().getRootView()) {
                this.showing = false;
                return false;
            }

            return this.showing;
        }
        catch (Exception e) {
            app.log.Logger.logError("NavigationPanel", "isShowing", "Unexpected problem checking navigation panel show state.", e);
            return false;
        }
    }

    /**
     * At most one icon is selected; MODE_NONE, used for external requests, selects none.
     */
    private void setSelectedMode(CaptureMode mode) {
        this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_GIF_ICON.id).setSelected(mode == CaptureMode.MODE_GIF);
        this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_LITTLE_PLANET_ICON.id).setSelected(mode == CaptureMode.MODE_LITTLE_PLANET);
        this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_PANORAMA_ICON.id).setSelected(mode == CaptureMode.MODE_PANORAMA);
        this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_PHOTO_ICON.id).setSelected(mode == CaptureMode.MODE_PHOTO);
        this.panelView.findViewById(ViewId.NAVIGATION_OPTION_MODE_VIDEO_ICON.id).setSelected(mode == CaptureMode.MODE_VIDEO);
    }

    /**
     * Closes competing UI first, then marks the panel shown, applies the suspended camera state,
     * clears actionPending and re-attaches. Only after that does it compute orientation, size and
     * slide edge, and finally start the 250 ms slide in.
     */
    private void showPanel() {
        if (isShowingPanel())
            return;

        // Handle open event
        PanelEvents.onPanelOpening(getContext());
        com9.PopupBase.hide(getContext());
        gestures.GestureController.cancel(getContext());
        sensors.SensorController.stop(getContext(), true);
        sidebar.SidebarPanel.close(getContext());
        ralsavex.RalsaVexPanel.closePanel(getContext());
        dialogs.DialogController.dismiss(getContext());
        CameraFocusHint.hide();

        this.showing = true;
        applyVisibleState(true);
        this.actionPending = false;
        // Re-adding to the current decor root also triggers onAttachedToWindow, which refreshes
        // the options for this show.
        attachToWindow();

        // Set aspectual dimensions based on device orientation using slide edge
        this.orientation = OrientationManager.getRotation();
        ((RotableLayout)this.panelView).applyRotation(this.orientation);

        // Mapping: A0 to PORTRAIT_LEFT, A90 to LANDSCAPE_LEFT, A270 to LANDSCAPE_RIGHT, A180 to
        // PORTRAIT_RIGHT. A rotation matching none of these keeps the previous edge.
        if (Focus.RotationAngle.isA0(this.orientation))
            this.slideEdge = SlideEdge.PORTRAIT_LEFT;
        else if (this.orientation == Focus.RotationAngle.A90)
            this.slideEdge = SlideEdge.LANDSCAPE_LEFT;
        else if (Focus.RotationAngle.isA270(this.orientation))
            this.slideEdge = SlideEdge.LANDSCAPE_RIGHT;
        else if (Focus.RotationAngle.isA180(this.orientation))
            this.slideEdge = SlideEdge.PORTRAIT_RIGHT;

        final SlideEdge currentEdge = this.slideEdge;
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.panelView.getLayoutParams();
        // Portrait edges make the panel the smaller side wide and the larger side tall; landscape
        // edges swap the two. The close arrow sits on the slide-edge side and About on the other.
        // For example, a 1080x1920 display at A0 yields a 1080x1920 panel with the close arrow at
        // top left.
        if (currentEdge == SlideEdge.PORTRAIT_LEFT) {
            layoutParams.width = Focus.DeviceDisplay.getSmallerSide();
            layoutParams.height = Focus.DeviceDisplay.getLargerSide();
            this.topLeftAction.setImageResource(Velrorex.DrawableResource.NAVIGATION_ARROW_TO_LEFT.id);
            this.topRightAction.setImageResource(Velrorex.DrawableResource.NAVIGATION_OPTION_ABOUT.id);
            this.topLeftAction.setTag(Action.ACTION_CLOSE);
            this.topRightAction.setTag(Action.ACTION_ABOUT);
        } else if (currentEdge == SlideEdge.PORTRAIT_RIGHT) {
            layoutParams.width = Focus.DeviceDisplay.getSmallerSide();
            layoutParams.height = Focus.DeviceDisplay.getLargerSide();
            this.topLeftAction.setImageResource(Velrorex.DrawableResource.NAVIGATION_OPTION_ABOUT.id);
            this.topRightAction.setImageResource(Velrorex.DrawableResource.NAVIGATION_ARROW_TO_RIGHT.id);
            this.topLeftAction.setTag(Action.ACTION_ABOUT);
            this.topRightAction.setTag(Action.ACTION_CLOSE);
        } else if (currentEdge == SlideEdge.LANDSCAPE_LEFT) {
            layoutParams.width = Focus.DeviceDisplay.getLargerSide();
            layoutParams.height = Focus.DeviceDisplay.getSmallerSide();
            this.topLeftAction.setImageResource(Velrorex.DrawableResource.NAVIGATION_ARROW_TO_LEFT.id);
            this.topRightAction.setImageResource(Velrorex.DrawableResource.NAVIGATION_OPTION_ABOUT.id);
            this.topLeftAction.setTag(Action.ACTION_CLOSE);
            this.topRightAction.setTag(Action.ACTION_ABOUT);
        } else if (currentEdge == SlideEdge.LANDSCAPE_RIGHT) {
            layoutParams.width = Focus.DeviceDisplay.getLargerSide();
            layoutParams.height = Focus.DeviceDisplay.getSmallerSide();
            this.topLeftAction.setImageResource(Velrorex.DrawableResource.NAVIGATION_OPTION_ABOUT.id);
            this.topRightAction.setImageResource(Velrorex.DrawableResource.NAVIGATION_ARROW_TO_RIGHT.id);
            this.topLeftAction.setTag(Action.ACTION_ABOUT);
            this.topRightAction.setTag(Action.ACTION_CLOSE);
        } else {
            app.log.Logger.log("NavigationPanel", "setContentDimensions", "Slide edge not handled.");
        }
        
        this.panelView.setLayoutParams(layoutParams);
        this.panelView.requestLayout();
        // Bringing the panel to the front keeps it above the camera views. Requesting focus routes
        // back-key events and focus loss here.
        this.parentGroup.invalidate();
        this.bringToFront();
        this.requestFocus();

        this.animatePanel(this.slideEdge, true, 250);
    }

    /**
     * Does nothing when the panel is not showing. With delay set, the slide out starts 150 ms
     * later using the edge captured now. Either way, the flags are cleared and the camera UI
     * restored immediately, so isOpen() turns false before the animation runs.
     */
    private void hidePanel(boolean delay, final int durationMilliseconds) {
        if (!isShowingPanel())
            return;

        try {
            if (delay) {
                final SlideEdge edge = this.slideEdge;
                // The posted runnable holds only a weak reference, so a pending close does not
                // keep a discarded panel alive.
                final WeakReference<NavigationPanel> panelReference = new WeakReference<NavigationPanel>(this);
                final Runnable runnable = () -> {
                    try {
                        final NavigationPanel panel = panelReference.get();
                        if (panel != null)
                            panel.animatePanel(edge, false, durationMilliseconds);
                    } catch (Exception e) {
                        app.log.Logger.logError("NavigationPanel", "hide.runnable.run", "Unexpected problem hiding navigation panel.", e);
                    }
                };

                // A no-argument Handler binds to the calling thread's Looper, so this must run on
                // a looper thread such as the UI thread.
                final Handler closeHandler = new Handler();
                closeHandler.postDelayed(runnable, 150);
            } else {
                this.animatePanel(this.slideEdge, false, durationMilliseconds);
            }
        } catch (Exception e) {
            app.log.Logger.logError("NavigationPanel", "hide", "Unexpected problem hiding navigation panel.", e);
        }

        // Runs even if starting the animation threw, so a failed animation still leaves the panel
        // logically closed and the UI restored.
        this.actionPending = false;
        this.showing = false;
        applyVisibleState(false);
    }

    /**
     * Both directions first close sensors, sidebar, gestures, dialogs and menus, and reset camera
     * capabilities. Opening pauses preview and sensors, locks the shutter and hides the camera
     * controls. Closing restores them, and the preview resumes only while the overlay info is
     * shown.
     */
    private void applyVisibleState(boolean isVisible) {
        app.controls.histogram.HistogramController.hide();
        sensors.SensorController.stop(getContext(), true);
        sidebar.SidebarPanel.close(getContext());
        gestures.GestureController.cancel(getContext());
        dialogs.DialogController.dismiss(getContext());
        ralsavex.RalsaVexPanel.closePanel(getContext());
        CameraCapabilities.reset();

        if (isVisible) {
            sensors.SensorController.pause(getContext());
            capture.CaptureState.setLocked(true);
            capture.CaptureIndicator.update(getContext());
            ui.ControlsUpdater.update(getContext());
            ScreenController.suspend(getContext());
            Lpt3.MiniPreviewOverlay.hide(getContext());
            UIController.hideControl(getContext(), ViewId.GIF_PANEL_OPTIONS);
            
            // Disable interfaces
            app.interact.drawing.DrawingControls.hide(getContext());
            notice.Toasts.cancelAll();
            gestures.GestureController.disable(getContext());
            // The edge bands are set INVISIBLE, keeping their layout space, while the control
            // panels are hidden through UIController.
            UIController.findView(getContext(), ViewId.EDGE_BAND_TOP).setVisibility(View.INVISIBLE);
            UIController.findView(getContext(), ViewId.EDGE_BAND_BOTTOM).setVisibility(View.INVISIBLE);
            UIController.hideControl(getContext(), ViewId.PANEL_INDICATORS);
            UIController.hideControl(getContext(), ViewId.PANEL_CONTROLS_TOP);
            UIController.hideControl(getContext(), ViewId.PANEL_CONTROLS_BOTTOM);
            preview.PreviewController.pause(getContext());
            OverlayController.suspend(getContext());
        } else {
            getContext();
            sensors.SensorController.reset();
            sensors.SensorController.start(getContext(), false, ModeController.getCurrentCamera());

            // Reenable interfaces
            UIController.findView(getContext(), ViewId.PANEL_INDICATORS).setVisibility(View.VISIBLE);
            UIController.findView(getContext(), ViewId.PANEL_CONTROLS_TOP).setVisibility(View.VISIBLE);
            UIController.findView(getContext(), ViewId.PANEL_CONTROLS_BOTTOM).setVisibility(View.VISIBLE);
            gestures.GestureController.enable(getContext());
            ModeController.restoreMode(getContext());
            ui.ControlsUpdater.update(getContext());
            capture.CaptureState.setLocked(false);
            capture.CaptureIndicator.update(getContext());
            ScreenController.resume(getContext());
            Lpt3.MiniPreviewOverlay.show(getContext());
            hints.HintController.refresh(getContext());
            app.interact.drawing.DrawingControls.restore(getContext());

            if (OverlayController.isShown())
                preview.PreviewController.resume(getContext());

            OverlayController.resume(getContext());
        }
    }

    /**
     * Offsets depend only on portrait versus landscape: portrait moves along X by the smaller
     * side, landscape along Y by height minus vertical padding, always between a negative offset
     * and 0. Example: landscape, height 1080, no padding, density 3 opens from -1080 to 0 and
     * closes from 0 to -1128, adding 16 dp = 48 px.
     */
    private void animatePanel(final SlideEdge slideEdge, final boolean isOpening, final int durationMilliseconds) {
        boolean isPortrait = slideEdge == SlideEdge.PORTRAIT_LEFT || slideEdge == SlideEdge.PORTRAIT_RIGHT;
        int from;
        int to;
        
        if (isOpening) {
            int hold;
            if (isPortrait) {
                hold = Focus.DeviceDisplay.getSmallerSide();
            } else {
                hold = this.panelView.getLayoutParams().height
                        - (this.panelView.getPaddingTop() + this.panelView.getPaddingBottom());
            }
            
            from = -hold;
            to = 0;
        } else {
            if (isPortrait) {
                to = -Focus.DeviceDisplay.getSmallerSide();
            } else {
                int hold = this.panelView.getLayoutParams().height
                        - (this.panelView.getPaddingTop() + this.panelView.getPaddingBottom());
                // The float result is truncated to whole pixels by the int cast.
                to = (int)(-hold - (16 * density));
            }

            from = 0;
        }

        // The title bar's running animation is stopped and the bar hidden at the start of every
        // slide, in both directions.
        this.panelView.findViewById(ViewId.NAVIGATION_TITLE_BAR.id).clearAnimation();
        this.panelView.findViewById(ViewId.NAVIGATION_TITLE_BAR.id).setVisibility(View.INVISIBLE);
        
        // Legacy path: a view Animation with fill-after so the panel stays at its end offset. The
        // dimmer fades over twice the slide duration, e.g. 500 ms for 250.
        if (util.Compat.LEGACY_ANIMATION) {
            final TranslateAnimation animation = isPortrait
                    ? new TranslateAnimation(from, to, 0, 0)
                    : new TranslateAnimation(0, 0, from, to);
            animation.setInterpolator(new QuintOutInterpolator());
            animation.setDuration(durationMilliseconds);
            animation.setFillAfter(true);
            animation.setAnimationListener(new PanelSlideListener(isOpening, this));
            this.panelView.clearAnimation();
            this.panelView.setAnimation(animation);
            // The container is made visible in both directions so a close animation can be seen
            // after the dimmer and panel are shown.
            this.setVisibility(View.VISIBLE);
            animation.start();

            this.dimmerView.setVisibility(View.VISIBLE);

            float fromDimAlpha = isOpening ? 0.0f : 1.0f;
            float toDimAlpha = isOpening ? 1.0f : 0.0f;
            Animation alphaAnimation = new AlphaAnimation(fromDimAlpha, toDimAlpha);
            alphaAnimation.setInterpolator(new QuintOutInterpolator());
            alphaAnimation.setDuration(durationMilliseconds * 2);
            this.dimmerView.startAnimation(alphaAnimation);
        } else {
            // Property path: the panel fades between 0 and 1 while translating on one axis.
            // View.animate() returns the same animator each time, and it starts on the next frame,
            // so the interpolator and duration set on later lines still apply to the translation.
            float fromPaneAlpha = isOpening ? 0.0f : 1.0f;
            float toPaneAlpha = isOpening ? 1.0f : 0.0f;
            // Cancels any animation still running, for example an opening slide interrupted by a
            // close, before the start values are reset.
            this.panelView.animate().cancel();
            this.panelView.setTranslationX(0);
            this.panelView.setTranslationY(0);
            this.panelView.setAlpha(fromPaneAlpha);
            
            if (isPortrait) {
                this.panelView.setTranslationX(from);
                this.panelView.animate().translationX(to).setListener(new PanelAnimatorListener(isOpening, this));
            } else {
                this.panelView.setTranslationY(from);
                this.panelView.animate().translationY(to).setListener(new PanelAnimatorListener(isOpening, this));
            }
            
            this.panelView.animate().setInterpolator(interpolator);
            this.panelView.animate().alpha(toPaneAlpha).setDuration(durationMilliseconds);

            this.setVisibility(View.VISIBLE);
            this.dimmerView.setVisibility(View.VISIBLE);

            float fromDimAlpha = isOpening ? 0.0f : 1.0f;
            float toDimAlpha = isOpening ? 1.0f : 0.0f;
            this.dimmerView.setAlpha(fromDimAlpha);
            this.dimmerView.animate().setInterpolator(new QuintOutInterpolator())
                    .setDuration(durationMilliseconds * 2).alpha(toDimAlpha).start();
        }
    }

    /**
     * The panel is removed from its old parent first because a view can have only one parent, and
     * addView would throw otherwise. The context must be an Activity. If the window root is
     * unavailable, the failure is logged and a message dialog with a code is shown instead.
     */
    private void attachToWindow() {
        if (this.parentGroup != null)
            this.parentGroup.removeView(this);

        final Window window = ((Activity) getContext()).getWindow();

        if (window != null && window.getDecorView() != null && window.getDecorView().getRootView() != null) {
            this.parentGroup = (ViewGroup) window.getDecorView().getRootView();
            this.parentGroup.addView(this);
        } else {
            app.log.Logger.log("NavigationPanel", "setParent", "Failed to get window decoration root view.");
            String details = getContext().getString(StringResource.UNEXPECTED_ERROR.id) + "\n" +
                    getContext().getString(StringResource.CODE.id) + "  ND_RTV";
            Unlock.MessageDialog.show(getContext(), details);
        }
    }
    
    /**
     * Returns true only when a mode switch has been scheduled; every other branch, and any
     * unmatched id, returns false. The common options row is hidden immediately on any click.
     */
    @SuppressWarnings("RedundantIfStatement")
    private boolean handleOptionClick(final View view) {
        final int viewId = view.getId();
        // Held weakly so the switch runnable, run 500 ms later, does not keep the activity alive;
        // the switch is skipped if the context has been collected.
        final WeakReference<Context> contextReference = new WeakReference<Context>(view.getContext());
        // Captured at click time, so the delayed switch uses the external-request state as it was
        // when the user tapped.
        final boolean hadToInitializeModules = ModeController.isExternalRequest();
        this.panelView.findViewById(ViewId.NAVIGATION_COMMON_OPTIONS.id).setVisibility(View.INVISIBLE);
        final Context context = getContext();
        
        if (viewId == ViewId.NAVIGATION_OPTIONS.id) {
            hidePanel(false, 250);
            UIController.restore(getContext());
            return false;
        }

        if (viewId == ViewId.NAVIGATION_ACTION_TOP_LEFT.id
                || viewId == ViewId.NAVIGATION_ACTION_TOP_RIGHT.id) {
            // The meaning of each top button comes from the tag showPanel set, so one position can
            // mean close or about depending on the slide edge. A missing tag matches neither
            // action.
            final Action action = (Action) view.getTag();
            
            if (action == Action.ACTION_CLOSE) {
                hidePanel(false, 250);
                UIController.restore(getContext());
            } else if (action == Action.ACTION_ABOUT) {
                // Hides with zero duration before launching the about screen, so no slide plays
                // behind the new activity.
                hidePanel(false, 0);
                app.settings.config.about.ActivityAbout.start(getContext());
            }

            return false;
        }

        if (viewId == ViewId.NAVIGATION_OPTION_QUALITY_CAPTION.id
                || viewId == ViewId.NAVIGATION_OPTION_QUALITY_ICON.id) {
            // The quality option toggles: if the photo quality panel or video settings dialog is
            // already open it is closed and nothing more happens. Otherwise the mode-appropriate
            // one opens, and other modes only log. Nothing opens unless the camera is ready.
            hidePanel(false, 0);

            if (!state.CameraState.isReady())
                return false;

            final CaptureMode currentMode = ModeController.getCurrentMode();
            if (currentMode == CaptureMode.MODE_PHOTO || currentMode == CaptureMode.MODE_LITTLE_PLANET) {
                if (quality.PhotoQualityPanel.isOpen()) {
                    quality.PhotoQualityPanel.close();
                    return false;
                }
            } else if (currentMode == CaptureMode.MODE_VIDEO) {
                if (settings.VideoSettingsDialog.isInstanceShowing()) {
                    settings.VideoSettingsDialog.dismissInstance();
                    return false;
                }
            }

            if (com9.PopupBase.hasOpenPopup(context))
                com9.PopupBase.hide(context);

            if (OverlayController.isShown())
                OverlayController.refresh(context);

            if (currentMode == CaptureMode.MODE_PHOTO || currentMode == CaptureMode.MODE_LITTLE_PLANET)
                quality.PhotoQualityPanel.open(context);
            else if (currentMode == CaptureMode.MODE_VIDEO)
                settings.VideoSettingsDialog.show(context, UIController.getMainView(context));
            else
                app.log.Logger.log("QualityController", "open", "Requested to open quality list panel, but media mode doesn't support quality selection. Media Mode: " + currentMode.toString());

            return false;
        } else if (viewId == ViewId.NAVIGATION_OPTION_SETTINGS_CAPTION.id
                || viewId == ViewId.NAVIGATION_OPTION_SETTINGS_ICON.id) {
            hidePanel(false, 0);
            app.settings.config.ActivityConfig.launch(context);
            return false;
        } else if (viewId == ViewId.NAVIGATION_OPTION_HELP_CAPTION.id
                || viewId == ViewId.NAVIGATION_OPTION_HELP_ICON.id) {
            hidePanel(false, 0);
            app.help_section.ActivityHelp.start(context);
            return false;
        } else if (viewId == ViewId.NAVIGATION_OPTION_MODE_GIF_ICON.id
                || viewId == ViewId.NAVIGATION_OPTION_MODE_GIF_CAPTION.id) {
            // Timeline for a mode click: prepare, highlight the icon, show the progress popup,
            // start the hide. The slide out begins at 150 ms and lasts 250 ms, and the switch runs
            // at 500 ms, after the slide has finished, then hides the popup.
            switching.ModeSwitch.prepare(context);

            setSelectedMode(CaptureMode.MODE_GIF);
            ProgressPopup.show(context, StringResource.MEDIA_MODE_GIF,
                    EnumSet.of(ProgressPopup.Option.REVEAL, ProgressPopup.Option.NO_SPINNER));

            hidePanel(true, 250);

            final Runnable runnable = () -> {
                final Context l_context = contextReference.get();
                if (l_context != null) {
                    ModeController.switchToGif(l_context, hadToInitializeModules);
                    ProgressPopup.hide(l_context);
                }
            };

            // Posted on this view, so the switch runs on the UI thread; the method returns true at
            // once, before the switch happens.
            postDelayed(runnable, 500);
            return true;
        } else if (viewId == ViewId.NAVIGATION_OPTION_MODE_LITTLE_PLANET_ICON.id
                || viewId == ViewId.NAVIGATION_OPTION_MODE_LITTLE_PLANET_CAPTION.id) {
            switching.ModeSwitch.prepare(context);

            setSelectedMode(CaptureMode.MODE_LITTLE_PLANET);
            ProgressPopup.show(context, StringResource.MEDIA_MODE_LITTLE_PLANET,
                    EnumSet.of(ProgressPopup.Option.REVEAL, ProgressPopup.Option.NO_SPINNER));

            hidePanel(true, 250);

            final Runnable runnable = () -> {
                final Context l_context = contextReference.get();
                if (l_context != null) {
                    ModeController.setLittlePlanetMode(l_context, hadToInitializeModules);
                    ProgressPopup.hide(l_context);
                }
            };

            postDelayed(runnable, 500);
            return true;
        } else if (viewId == ViewId.NAVIGATION_OPTION_MODE_PANORAMA_ICON.id
                || viewId == ViewId.NAVIGATION_OPTION_MODE_PANORAMA_CAPTION.id) {
            switching.ModeSwitch.prepare(context);

            setSelectedMode(CaptureMode.MODE_PANORAMA);
            ProgressPopup.show(context, StringResource.MEDIA_MODE_PANORAMA,
                    EnumSet.of(ProgressPopup.Option.REVEAL, ProgressPopup.Option.NO_SPINNER));

            hidePanel(true, 250);

            final Runnable runnable = () -> {
                final Context l_context = contextReference.get();
                if (l_context != null) {
                    ModeController.switchToPanorama(l_context, hadToInitializeModules);
                    ProgressPopup.hide(l_context);
                }
            };

            postDelayed(runnable, 500);
            return true;
        } else if (viewId == ViewId.NAVIGATION_OPTION_MODE_PHOTO_ICON.id
                || viewId == ViewId.NAVIGATION_OPTION_MODE_PHOTO_CAPTION.id) {
            switching.ModeSwitch.prepare(context);

            setSelectedMode(CaptureMode.MODE_PHOTO);
            ProgressPopup.show(context, StringResource.MEDIA_MODE_PHOTO,
                    EnumSet.of(ProgressPopup.Option.REVEAL, ProgressPopup.Option.NO_SPINNER));

            hidePanel(true, 250);

            final Runnable runnable = () -> {
                final Context l_context = contextReference.get();
                if (l_context != null) {
                    ModeController.setPhotoMode(l_context, hadToInitializeModules);
                    ProgressPopup.hide(l_context);
                }
            };

            postDelayed(runnable, 500);
            return true;
        } else if (viewId == ViewId.NAVIGATION_OPTION_MODE_VIDEO_ICON.id
                || viewId == ViewId.NAVIGATION_OPTION_MODE_VIDEO_CAPTION.id) {
            // The permission check comes before the icon is highlighted or the popup shown, so a
            // denial leaves the panel's appearance unchanged apart from restoring the common
            // options row.
            switching.ModeSwitch.prepare(context);

            // When not granted, nothing below runs: the panel stays open with its options and
            // takes clicks again, no switch is posted, and the intent is not rewritten.
            if (!RectF.PermissionHelper.handleRequest(getContext(), 201607313, false, false)) {
                this.panelView.findViewById(ViewId.NAVIGATION_COMMON_OPTIONS.id).setVisibility(View.VISIBLE);
                this.actionPending = false;
                return false;
            }

            setSelectedMode(CaptureMode.MODE_VIDEO);
            ProgressPopup.show(context, StringResource.MEDIA_MODE_VIDEO,
                    EnumSet.of(ProgressPopup.Option.REVEAL, ProgressPopup.Option.NO_SPINNER));

            hidePanel(true, 250);

            final Runnable runnable = () -> {
                final Context l_context = contextReference.get();
                if (l_context != null) {
                    ModeController.switchToVideo(l_context, hadToInitializeModules);
                    ProgressPopup.hide(l_context);
                }
            };

            postDelayed(runnable, 500);
            return true;
        }

        return false;
    }
    
    /**
     * Rewrites the activity's intent action to MAIN unless it is already MAIN (compared
     * case-insensitively) or is null or empty. A context that is not an Activity makes the cast
     * throw; the error is caught and logged.
     */
    private static void setOptionMainIntent(final Context context) {
        try {
            Intent intent = ((Activity)context).getIntent();

            if (intent != null) {
                String intentAction = intent.getAction();
                if (!TextUtils.isEmpty(intentAction) && intentAction.compareToIgnoreCase(Intent.ACTION_MAIN) != 0)
                    intent.setAction(Intent.ACTION_MAIN);
            }
        } catch (Exception e) {
            app.log.Logger.logError("IntentCaptureController", "resetIntent", "Error resetting intent to Main type.", e);
        }
    }

}
