/*
 * Shows a full-screen menu over the current activity: a dimmed backdrop plus a rotatable inflated
 * content view, added straight to the window's decor root. Static open, close, refresh and dispose
 * all work on one shared instance, which open creates lazily. Showing dismisses other overlays and
 * records visibility. updateOrientation then re-attaches to the decor, picks a Position from the
 * current rotation, sizes the content and slides it in. Hiding plays the reverse slide and,
 * through setPanelVisible, restores the controls the show had hidden. Clicks go through
 * handleClick, which either closes the panel and launches a screen or starts a delayed
 * capture-mode switch.
 */
package abstract_navigation;

import Velrorex.LayoutResource;
import Velrorex.UIController;
import Velrorex.ViewId;

import Focus.EdgesController;
import Focus.RotationAngle;

import Handler.LevelsController;

import IsFinal.VideoRecorder;

import ralsavex.RalsaVexPanel;

import System.AnimationHelper;
import System.QuintOutInterpolator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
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
import app.controls.RotableLayout;
import app.help_section.ActivityHelp;
import app.settings.config.ActivityConfig;
import app.settings.config.about.ActivityAbout;

import getScrollY.IntentCaptureController;
import getScrollY.PhotogramManagerController;

import app.log.Logger;

import aUX.ActivityResolver;
import aUX.IntentManager;
import capture.CaptureState;
import system.PlatformFlags;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Navigation panel.
 */
public final class NavigationPanel extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

	// region Instance

	private final LinearInterpolator interpolator = new LinearInterpolator();
	/**
	 * Pixels per dp from the display metrics, used to add a 16 dp overshoot to the landscape hide
	 * slide.
	 */
	private final float density;

	/**
	 * Root view the panel was last added to; null until attachToDecor succeeds. isShowing compares
	 * it with the activity's current root to notice that the window was replaced.
	 */
	private ViewGroup decorRoot = null;
	private FrameLayout backdrop;
	private View content;
	/**
	 * visible is true from show until hide. actionInProgress is set by onClick and cleared by
	 * hide, by updateOrientation and by a refused video permission, so a second tap can't start
	 * another action meanwhile.
	 */
	private boolean visible, actionInProgress;
	/**
	 * Top corner buttons whose image and ActionTag are swapped per Position, so the close arrow
	 * sits on whichever side the panel slides from.
	 */
	private ImageView leftButton, rightButton;
	/**
	 * Set by updateOrientation and read by hide, so the hide slide uses the same axis and
	 * direction as the show slide.
	 */
	private Position position = Position.PORTRAIT_LEFT;
	/**
	 * Orientation for which the layout has been prepared.
	 */
	private RotationAngle orientation = RotationAngle.A0;

	/**
	 * Private: only open creates the panel, and only when no shared instance exists.
	 */
	private NavigationPanel(final Context context) {

		super(context);

		setId(Velrorex.ViewId.NAVIGATION_PANEL.id);
		// Stays GONE until runVisibilityAnimation makes it VISIBLE at the start of the first show.
		setVisibility(GONE);

		density = getResources().getDisplayMetrics().density;

		// <backdrop>
		backdrop = new FrameLayout(context);
		backdrop.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Alpha byte 0x99 is 153 of 255, about 60% black; this colour dims the camera UI behind
		// the menu.
		backdrop.setBackgroundColor(0x99000000); // 60%
		// Added before content, so the backdrop draws underneath the menu and only receives
		// touches outside it.
		addView(backdrop);

		// Content, centered.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout params are set explicitly on the next lines
		// before adding it.
		content = inflater.inflate(LayoutResource.NAVIGATION_PANEL.id, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		content.setLayoutParams(layoutParams);
		addView(content);
		// Looked up once here; updateLayoutForPosition later reassigns their images and tags for
		// each position.
		leftButton = content.findViewById(ViewId.NAVIGATION_ACTION_TOP_LEFT.id);
		rightButton = content.findViewById(ViewId.NAVIGATION_ACTION_TOP_RIGHT.id);
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// Kept last because adding the panel to an attached decor runs onAttachedToWindow, which
		// reads content and backdrop; both must already be set.
		attachToDecor();
	}

	/**
	 * Reopen navigation panel if needed after orientation change.
	 */
	private void reopenIfNeeded() {
		// Only acts when the rotation has changed since the layout was built. close clears visible
		// synchronously in hide, so the following open is not stopped by show's isShowing check
		// and rebuilds the layout for the new rotation.
		try {
			if (isPanelShowing() && LpT8.OrientationManager.getRotation() != getOrientation()) {
				close();
				NavigationPanel.open(getContext());
			}
		} catch (Exception e) {
			// Errors are logged and swallowed, so a failed reopen leaves the panel in whatever
			// state close reached.
			Logger.logError("NavigationPanel", "reopen", "Unexpected problem reopening navigation panel.", e);
		}
	}

	private RotationAngle getOrientation() {
		// Rotation captured by the last updateOrientation, not the device's current rotation.
		return orientation;
	}

	// endregion

	// region Show

	/**
	 * Open panel
	 * @param context Context used to create the panel.
	 */
	public static void open(final Context context) {
		// Later calls reuse the existing instance even if they pass a different context; dispose
		// must run before a new context takes effect.
		try {
			if (instance == null)
				instance = new NavigationPanel(context);
			instance.show();
		} catch (Exception e) {
			Logger.logError("NavigationPanel", "open", "Unexpected problem showing navigation panel.", e);
		}
	}

	private void show() {

		// Prevents running the slide-in again over a panel that is already up.
		if (isShowing())
			return;

		// Other transient overlays are dismissed before the panel takes the screen, so none of
		// them remains on top of or under the menu.
		Tooltip.close(getContext());
		animate.TimerController.cancel(getContext());
		filters.FiltersController.refreshFilters(getContext());
		LevelsController.hide(getContext());
		Asset.LittlePlanetController.dismiss(getContext());
		RalsaVexPanel.closePanel(getContext());
		CameraFocusHint.hide();

		// Update the UI
		visible = true;
		// visible is set before setPanelVisible and updateOrientation so that isShowing already
		// reports true while they run.
		setPanelVisible(true);
		updateOrientation();
	}

	/**
	 * Static re-entrancy guard: a refresh triggered while another refresh is reopening the panel
	 * returns at once. It is reset after the try/catch, so a logged exception cannot leave it
	 * stuck at true.
	 */
	private static boolean refreshing = false;

	/**
	 * Refresh navigation controls if they are showing.
	 */
	public static void refresh() {

		if (refreshing)
			return;
		refreshing = true;

		try {
			// Does nothing while the panel is closed; an open panel is rebuilt only when the
			// rotation differs.
			if (isPanelShowing())
				instance.reopenIfNeeded();
		} catch (Exception e) {
			Logger.logError("NavigationPanel", "refresh", "Unexpected problem refreshing navigation panel.", e);
		}

		refreshing = false;
	}

	/**
	 * Callback for possible orientation update.
	 */
	private void updateOrientation() {

		// Cleared on every show so the freshly laid-out buttons accept the first tap.
		actionInProgress = false;

		// Root view can change with orientation change, so attach again.
		attachToDecor();

		// Get the panel orientation.
		orientation = LpT8.OrientationManager.getRotation();
		((RotableLayout) content).applyRotation(orientation);
		// Mapping: A0 gives PORTRAIT_LEFT, A90 LANDSCAPE_LEFT, A270 LANDSCAPE_RIGHT and A180
		// PORTRAIT_RIGHT. Any other value leaves position at its previous value.
		if (RotationAngle.isA0(orientation))
			position = Position.PORTRAIT_LEFT;
		else if (RotationAngle.isA90(orientation))
			position = Position.LANDSCAPE_LEFT;
		else if (RotationAngle.isA270(orientation))
			position = Position.LANDSCAPE_RIGHT;
		else if (RotationAngle.isA180(orientation))
			position = Position.PORTRAIT_RIGHT;

		// Must follow the rotation step, because the width and height chosen there depend on the
		// position just derived.
		updateLayoutForPosition(position);

		// bringToFront keeps the panel above views added to the decor after it. Focus lets
		// dispatchKeyEvent see the back key.
		bringToFront();
		requestFocus();
		// 250 ms slide-in on the axis chosen by position; the backdrop fades over 500 ms.
		animateVisibility(position, true, 250);
	}

	/**
	 * React to orientation change.
	 * @param position Orientation position.
	 */
	private void updateLayoutForPosition(final Position position) {

		// Portrait positions make the content smallerSide wide and largerSide tall; landscape
		// positions swap them because RotableLayout turns the content. On a 1080×2340 display,
		// portrait gives 1080×2340 and landscape 2340×1080.
		final LayoutParams layoutParams = (LayoutParams) content.getLayoutParams();

		// Set orientation with regards to the constraints.
		if (position == Position.PORTRAIT_LEFT) {

			// Left-side positions put the close arrow on the left button and About on the right;
			// the right-side branches mirror this. handleClick reads the tags set here, not the
			// images.
			layoutParams.width = Focus.DeviceDisplay.getSmallerSide();
			layoutParams.height = Focus.DeviceDisplay.getLargerSide();

			// Top left and top right actions.
			leftButton.setImageResource(Velrorex.DrawableResource.NAVIGATION_ARROW_TO_LEFT.id);
			rightButton.setImageResource(Velrorex.DrawableResource.NAVIGATION_OPTION_ABOUT.id);
			leftButton.setTag(ActionTag.ACTION_CLOSE);
			rightButton.setTag(ActionTag.ACTION_ABOUT);

		} else if (position == Position.PORTRAIT_RIGHT) {

			layoutParams.width = Focus.DeviceDisplay.getSmallerSide();
			layoutParams.height = Focus.DeviceDisplay.getLargerSide();

			// Top left and top right actions.
			leftButton.setImageResource(Velrorex.DrawableResource.NAVIGATION_OPTION_ABOUT.id);
			rightButton.setImageResource(Velrorex.DrawableResource.NAVIGATION_ARROW_TO_RIGHT.id);
			leftButton.setTag(ActionTag.ACTION_ABOUT);
			rightButton.setTag(ActionTag.ACTION_CLOSE);

		} else if (position == Position.LANDSCAPE_LEFT) {

			layoutParams.width = Focus.DeviceDisplay.getLargerSide();
			layoutParams.height = Focus.DeviceDisplay.getSmallerSide();

			// Top left and top right actions.
			leftButton.setImageResource(Velrorex.DrawableResource.NAVIGATION_ARROW_TO_LEFT.id);
			rightButton.setImageResource(Velrorex.DrawableResource.NAVIGATION_OPTION_ABOUT.id);
			leftButton.setTag(ActionTag.ACTION_CLOSE);
			rightButton.setTag(ActionTag.ACTION_ABOUT);

		} else if (position == Position.LANDSCAPE_RIGHT) {

			layoutParams.width = Focus.DeviceDisplay.getLargerSide();
			layoutParams.height = Focus.DeviceDisplay.getSmallerSide();

			// Top left and top right actions.
			leftButton.setImageResource(Velrorex.DrawableResource.NAVIGATION_OPTION_ABOUT.id);
			rightButton.setImageResource(Velrorex.DrawableResource.NAVIGATION_ARROW_TO_RIGHT.id);
			leftButton.setTag(ActionTag.ACTION_ABOUT);
			rightButton.setTag(ActionTag.ACTION_CLOSE);

		} // else - shouldn't happen, that's why no exception, just ignore it.

		// Reassigning the params and requesting layout makes the new size take effect on the next
		// pass.
		content.setLayoutParams(layoutParams);
		content.requestLayout();
		// Relies on decorRoot, which attachToDecor set earlier in updateOrientation.
		decorRoot.invalidate(); // Let it redraw now, while we're at it.
	}

	private void animateVisibility(final Position position, final boolean visible, final int totalTime) {

		// Get content height.
		final boolean horizontal = (position == Position.PORTRAIT_LEFT || position == Position.PORTRAIT_RIGHT);
		// Portrait positions slide along X by the smaller display side. Landscape positions slide
		// along Y by the layout height minus vertical padding; e.g. height 1080 with 24 px top and
		// bottom padding gives 1032.
		final int contentHeight = (horizontal ?
				Focus.DeviceDisplay.getSmallerSide() :
				content.getLayoutParams().height -
					(content.getPaddingTop() + content.getPaddingBottom()));

		// Animation initial and ending position values.
		final int startPosition, endPosition;
		// Showing always slides from off-screen (negative) to 0. Hiding slides from 0 outward;
		// landscape adds 16 dp so the edge clears the screen. At density 2.75 with contentHeight
		// 1032 the hide ends at -(1032 + 44) = -1076.
		if (visible) {
			startPosition = -(horizontal ? Focus.DeviceDisplay.getSmallerSide() : contentHeight);
			endPosition = 0;
		} else {
			startPosition = 0;
			endPosition =
				horizontal ?
				-Focus.DeviceDisplay.getSmallerSide() :
				(int) -(contentHeight + (16 * density));
		}

		// Land-scape modes title bar should be a bit more centered.
		final View titleBar = content.findViewById(ViewId.NAVIGATION_TITLE_BAR.id);
		// Hidden during the slide; the show listener reveals it with a scale animation once the
		// content has arrived.
		titleBar.clearAnimation();
		titleBar.setVisibility(INVISIBLE);
		final float density = titleBar.getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams titleBarLayoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
		// Horizontal margins of 2 dp in portrait and 48 dp in landscape; at density 3 that is 6 px
		// or 144 px per side. The local density shadows the field but comes from the same display
		// metrics.
		int margin = (int) (density * ((position == Position.PORTRAIT_LEFT || position == Position.PORTRAIT_RIGHT) ? 2f : 48f)); // dp
		titleBarLayoutParams.leftMargin = titleBarLayoutParams.rightMargin = margin;
		titleBar.setLayoutParams(titleBarLayoutParams);

		runVisibilityAnimation(position, visible, startPosition, endPosition, totalTime);
	}

	private void runVisibilityAnimation(final Position position, final boolean visible, final int startPosition, final int endPosition, final int totalTime) {

		// Show or hide with a slide and crossfade.
		final float contentAlphaStart = (visible ? 0f : 1f);
		final float contentAlphaEnd = (visible ? 1f : 0f);
		final float backdropAlphaStart = (visible ? 0f : 1f);
		final float backdropAlphaEnd = (visible ? 1f : 0f);

		// Stops a slide still in progress, such as a hide interrupted by a reopen, so the new
		// start values below are not overwritten.
		content.animate().cancel(); // Cancel any active animations.

		// Starting position.
		content.setTranslationX(0f); // Since content can animate horizontally and vertically.
		content.setTranslationY(0f);
		content.setAlpha(contentAlphaStart);

		// Ending position.
		if (position == Position.PORTRAIT_LEFT || position == Position.PORTRAIT_RIGHT) {
			content.setTranslationX(startPosition);
			content.animate().translationX(endPosition);
		} else {
			content.setTranslationY(startPosition);
			content.animate().translationY(endPosition);
		}

		// content.animate() returns the same animator each time. The listener, interpolator,
		// translation, alpha and duration set in these calls all apply to one animation, which
		// starts on the next frame.
		content.animate().setListener(createVisibilityListener(this, visible));
		content.animate().setInterpolator(interpolator);
		content.animate().alpha(contentAlphaEnd).setDuration(totalTime);

		// The backdrop fades over twice the content's duration.
		setVisibility(VISIBLE);
		backdrop.setVisibility(VISIBLE);
		backdrop.setAlpha(backdropAlphaStart);
		// Fades over twice the slide time with a quint-out curve; with totalTime 0 both the fade
		// and the slide finish at once.
		backdrop.animate()
			.setInterpolator(new QuintOutInterpolator())
			.setDuration(totalTime * 2)
			.alpha(backdropAlphaEnd)
			.start();
	}

	/**
	 * Static, so it holds only the given view and flag. The end of a show reveals the title bar;
	 * the end of a hide sets the panel GONE and clears the listener on the panel's own animator.
	 */
	private static android.animation.Animator.AnimatorListener createVisibilityListener(final View parent, final boolean visible) {
		return new android.animation.Animator.AnimatorListener() {
			@Override
			public void onAnimationRepeat(android.animation.Animator animation) { }
			@Override
			public void onAnimationCancel(android.animation.Animator animation) { }
			@Override
			public void onAnimationStart(android.animation.Animator animation) { }
			@Override
			public void onAnimationEnd(android.animation.Animator animation) {
				if (visible) {
					View titleBar = parent.findViewById(ViewId.NAVIGATION_TITLE_BAR.id);
					titleBar.setVisibility(VISIBLE);
					AnimationHelper.setScaleVisibility(titleBar, true, false, true, false);
				} else {
					parent.setVisibility(GONE);
					parent.animate().setListener(null);
				}
			}
		};
	}

	// endregion

	// region Hide

	/**
	 * Close panel
	 */
	public static void close() {
		// Uses the 250 ms hide with no delay; it does nothing when no shared instance is showing.
		try {
			if (isPanelShowing())
				instance.hide(false, 250);
		} catch (Exception e) {
			Logger.logError("NavigationPanel", "open", "Unexpected problem closing navigation panel.", e);
		}
	}

	/**
	 * Closes the panel and releases the shared instance.
	 */
	public static void dispose() {
		// close runs first, while the references it needs are still set. The fields are then
		// nulled and the shared instance dropped, so the next open builds a new panel.
		if (instance != null) {
			close();
			NavigationPanel panel = instance;
			panel.decorRoot = null;
			panel.backdrop = null;
			panel.content = null;
			panel.leftButton = null;
			panel.rightButton = null;
			instance = null;
		}
	}

	/**
	 * Runs on the main looper after the delay. The weak reference lets a disposed panel be
	 * collected meanwhile, in which case nothing happens. Position is the value captured when hide
	 * was called.
	 */
	private static void hideFromReference(final WeakReference<NavigationPanel> weakReference, final Position position, final int totalTime) {
		try {
			NavigationPanel referenced = weakReference.get();
			if (referenced != null) {
				referenced.animateVisibility(position, false, totalTime);
			}
		} catch (Exception e) {
			Logger.logError("NavigationPanel", "hide.runnable.run", "Unexpected problem hiding navigation panel.", e);
		}
	}

	/**
	 * Hides the navigation panel
	 * @param quickly Whether to start the hide animation after a short delay instead of right away.
	 */
	private void hide(boolean quickly, final int totalTime) {

		// Returns early when the panel is not showing, so the back key, backdrop taps and focus
		// changes can call this freely.
		if (!isShowing())
			return;

		try {
			// A true value delays the slide by 150 ms but restores the other controls right away.
			// For a mode tap, the slide runs from 150 to 400 ms, before the mode switch posted for
			// 500 ms.
			if (quickly) {
				final Position currentPosition = position;
				final WeakReference<NavigationPanel> weakReference = new WeakReference<>(this);
				Runnable hide = new Runnable() {
					@Override
					public void run() {
						hideFromReference(weakReference, currentPosition, totalTime);
					}
				};
				final Handler mainThread = new Handler(Looper.getMainLooper());
				mainThread.postDelayed(hide, 150);
			} else
				animateVisibility(position, false, totalTime);
		} catch (Exception e) {
			Logger.logError("NavigationPanel", "hide", "Unexpected problem hiding navigation panel.", e);
		}
		// The state is reset after both branches, so isShowing reports false at once, even while a
		// delayed slide is still pending.
		actionInProgress = false;
		visible = false;
		setPanelVisible(false);
	}

	// endregion

	// region Show/Hide

		private static NavigationPanel instance;

		/**
		 * Gets whether the navigation panel is open.
		 * @return True if open, false otherwise.
		 */
		public static boolean isPanelShowing() {
			try {
				// Any exception, including one from isShowing, is reported as not showing.
				return (instance != null) && instance.isShowing();
			} catch (Exception e) {}
			return false;
		}

		private boolean isShowing() {
			try {
				// If the activity's root view is no longer the one the panel was added to, the
				// stored visible flag is dropped. The next open then runs a full show, which
				// re-attaches to the new root.
				Activity activity = ActivityResolver.getActivity(getContext());
				if (decorRoot != activity.getWindow().getDecorView().getRootView()) {
					visible = false;
					return false;
				} else
					return visible;
			} catch (Exception e) {
				Logger.logError("NavigationPanel", "isShowing", "Unexpected problem checking navigation panel show state.", e);
				return false;
			}
		}

		/**
		 * Called when showing or hiding navigation.
		 * @param visible Value.
		 */
		private void setPanelVisible(boolean visible) {

			// Runs for both directions. These tool panels are closed whether the menu is opening
			// or closing.
			app.controls.histogram.HistogramController.refresh();
			LevelsController.hide(getContext());
			Asset.LittlePlanetController.dismiss(getContext());
			filters.FiltersController.refreshFilters(getContext());
			RalsaVexPanel.closePanel(getContext());
			CameraFocusHint.hide();

			if (visible) {

				// Showing the navigation panel.

				LevelsController.release(getContext());
				LPt8.ExpanderButtons.lock(getContext(), true);
				LPt8.ExpanderButtons.invalidate(getContext());
				EdgesController.update(getContext());
				VideoRecorder.pause(getContext());
				lpt9.PanoramaController.hideOptions(getContext());
				apP.GifController.hidePanel(getContext());
				app.interact.drawing.DrawingControls.hide(getContext());
				Unlock.OrientationWarningDialog.dismissQuietly();
				filters.FilterToolButtons.release(getContext());

				// Hiding edge bands and panel controls.
				UIController.findView(getContext(), ViewId.EDGE_BAND_TOP).setVisibility(INVISIBLE);
				UIController.findView(getContext(), ViewId.EDGE_BAND_BOTTOM).setVisibility(INVISIBLE);
				UIController.hideControl(getContext(), ViewId.PANEL_INDICATORS);
				UIController.hideControl(getContext(), ViewId.PANEL_CONTROLS_TOP);
				UIController.hideControl(getContext(), ViewId.PANEL_CONTROLS_BOTTOM);

				Lpt3.MiniPreviewOverlay.hide(getContext());
				PhotogramManagerController.hidePanel(getContext());

			} else {

				// Hiding the navigation panel.

				LevelsController.init(getContext());
				LevelsController.setup(getContext(), false, getmodifiers.ModeController.isPlainMode());
				UIController.findView(getContext(), ViewId.PANEL_INDICATORS).setVisibility(VISIBLE);
				UIController.findView(getContext(), ViewId.PANEL_CONTROLS_TOP).setVisibility(VISIBLE);
				UIController.findView(getContext(), ViewId.PANEL_CONTROLS_BOTTOM).setVisibility(VISIBLE);
				filters.FilterToolButtons.setup(getContext());
				getmodifiers.ModeController.releaseResources(getContext());
				EdgesController.update(getContext());
				LPt8.ExpanderButtons.lock(getContext(), false);
				LPt8.ExpanderButtons.invalidate(getContext());
				VideoRecorder.initialize(getContext());
				lpt9.PanoramaController.showControls(getContext());
				apP.GifController.refreshPanel(getContext());
				app.interact.drawing.DrawingControls.restore(getContext());

				// The mini preview returns only when the photogram manager is active.
				if (PhotogramManagerController.isActive())
					Lpt3.MiniPreviewOverlay.show(getContext());
				PhotogramManagerController.resume(getContext());
			}
		}

		/**
		 * Empty, so none of the panel's children are added to the accessibility list.
		 */
		@Override
		public void addChildrenForAccessibility(ArrayList<View> childrenForAccessibility) { }

		// endregion

		// region Buttons

			private void setModeSelected(final getmodifiers.CaptureMode recognitionReport) {
				// Selects the icon whose mode equals the argument and deselects the other four;
				// MODE_NONE or any other value leaves all five deselected.
				content.findViewById(ViewId.NAVIGATION_OPTION_MODE_GIF_ICON.id).setSelected(recognitionReport == getmodifiers.CaptureMode.MODE_GIF);
				content.findViewById(ViewId.NAVIGATION_OPTION_MODE_LITTLE_PLANET_ICON.id).setSelected(recognitionReport == getmodifiers.CaptureMode.MODE_LITTLE_PLANET);
				content.findViewById(ViewId.NAVIGATION_OPTION_MODE_PANORAMA_ICON.id).setSelected(recognitionReport == getmodifiers.CaptureMode.MODE_PANORAMA);
				content.findViewById(ViewId.NAVIGATION_OPTION_MODE_PHOTO_ICON.id).setSelected(recognitionReport == getmodifiers.CaptureMode.MODE_PHOTO);
				content.findViewById(ViewId.NAVIGATION_OPTION_MODE_VIDEO_ICON.id).setSelected(recognitionReport == getmodifiers.CaptureMode.MODE_VIDEO);
			}

			/**
			 * Stored as view tags on the two top buttons, so one click handler can tell close from
			 * About whichever side each sits on.
			 */
			private enum ActionTag { ACTION_CLOSE, ACTION_ABOUT }

			@Override
			protected void onAttachedToWindow() {
				// Runs every time attachToDecor adds the panel, which happens on each show and
				// rotation, so listeners, visibility and the selected mode are refreshed each
				// time.
				super.onAttachedToWindow();

				try {

					// Selected mode.
					setModeSelected(PlatformFlags.isRestricted ? getmodifiers.CaptureMode.MODE_NONE : getmodifiers.ModeController.getCurrentMode());

					// region Layout

					content.findViewById(ViewId.NAVIGATION_COMMON_OPTIONS.id).setVisibility(VISIBLE);
					RelativeLayout optionsLayout = content.findViewById(ViewId.NAVIGATION_OPTIONS.id);
					// The options area is one smaller display side tall, the same in every
					// position.
					optionsLayout.getLayoutParams().height = Focus.DeviceDisplay.getSmallerSide();
					optionsLayout.requestLayout();

					// Retrieve references.
					View qualityPanel = content.findViewById(ViewId.NAVIGATION_OPTION_QUALITY_HOLDER.id);
					View settingsPanel = content.findViewById(ViewId.NAVIGATION_OPTION_SETTINGS_HOLDER.id);
					View helpPanel = content.findViewById(ViewId.NAVIGATION_OPTION_HELP_HOLDER.id);

					// Hooking commonly defined clicks.
					qualityPanel.findViewById(ViewId.NAVIGATION_OPTION_QUALITY_ICON.id).setOnClickListener(this);
					qualityPanel.findViewById(ViewId.NAVIGATION_OPTION_QUALITY_CAPTION.id).setOnClickListener(this);
					settingsPanel.findViewById(ViewId.NAVIGATION_OPTION_SETTINGS_ICON.id).setOnClickListener(this);
					settingsPanel.findViewById(ViewId.NAVIGATION_OPTION_SETTINGS_CAPTION.id).setOnClickListener(this);
					helpPanel.findViewById(ViewId.NAVIGATION_OPTION_HELP_ICON.id).setOnClickListener(this);
					helpPanel.findViewById(ViewId.NAVIGATION_OPTION_HELP_CAPTION.id).setOnClickListener(this);
					content.findViewById(ViewId.NAVIGATION_ACTION_TOP_LEFT.id).setOnClickListener(this);
					content.findViewById(ViewId.NAVIGATION_ACTION_TOP_RIGHT.id).setOnClickListener(this);
					content.findViewById(ViewId.NAVIGATION_OPTIONS.id).setOnClickListener(this);

					// Show/hide controls.
					qualityPanel.setVisibility(getmodifiers.CameraModes.isCaptureAllowed(getContext()) ? VISIBLE : GONE);
					settingsPanel.setVisibility(VISIBLE);
					helpPanel.setVisibility(VISIBLE);

					// Mode buttons.
					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_LITTLE_PLANET_HOLDER.id).setVisibility(VISIBLE);
					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_PANORAMA_HOLDER.id).setVisibility(VISIBLE);
					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_PHOTO_HOLDER.id).setVisibility(VISIBLE);
					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_VIDEO_HOLDER.id).setVisibility(VISIBLE);
					// The GIF entry depends on GIF availability. The video holder is made visible
					// above, then set again further down from video availability, and that later
					// value wins.
					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_GIF_HOLDER.id).setVisibility(getmodifiers.CameraModes.isGifAvailable(getContext()) ? VISIBLE : GONE);

					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_GIF_ICON.id).setOnClickListener(this);
					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_GIF_CAPTION.id).setOnClickListener(this);
					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_LITTLE_PLANET_ICON.id).setOnClickListener(this);
					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_LITTLE_PLANET_CAPTION.id).setOnClickListener(this);
					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_PANORAMA_ICON.id).setOnClickListener(this);
					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_PANORAMA_CAPTION.id).setOnClickListener(this);
					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_PHOTO_ICON.id).setOnClickListener(this);
					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_PHOTO_CAPTION.id).setOnClickListener(this);
					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_VIDEO_HOLDER.id).setVisibility(getmodifiers.CameraModes.isVideoAvailable(getContext())? VISIBLE : GONE);
					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_VIDEO_ICON.id).setOnClickListener(this);
					content.findViewById(ViewId.NAVIGATION_OPTION_MODE_VIDEO_CAPTION.id).setOnClickListener(this);

					// Hiding the quality, settings and help options in restricted mode.
					if (PlatformFlags.isRestricted) {
						qualityPanel.setVisibility(GONE);
						settingsPanel.setVisibility(GONE);
						helpPanel.setVisibility(GONE);
					}

					// backdrop
					backdrop.setOnTouchListener(this);

					// endregion
				} catch (Exception e) { Logger.logError("NavigationPanel", "onAttachedToWindow", "Unexpected problem hooking navigation panel controls.", e); }
			}

			@Override
			public void onClick(final View view) {

				try {

					// Ignoring clicks while an action runs, when the controls are gone or while busy.
					if (actionInProgress)
						return;
					if (content == null)
						return;
					if (CaptureState.isBusy())
						return;
					animate.TimerController.cancel(getContext());
					Focus.DeviceDisplay.melriTor(getContext());

					// Set before handleClick, so a second tap during a mode switch is ignored
					// until hide or updateOrientation clears the flag.
					actionInProgress = true;

					// A true result means a mode switch was started; only then is a pending
					// intent-capture request reset.
					if (handleClick(view)) {

						if (IntentManager.isIntentCaptureRequest(getContext())) {
							IntentCaptureController.resetIntent(getContext());
						}
					}

				} catch (Exception e) { Logger.logError("NavigationPanel", "onClick", "Unexpected problem handling onClick action.", e); }
			}

			/**
			 * Returns true only for the five mode entries. Close, About, quality, settings and
			 * help hide the panel and return false.
			 */
			private boolean handleClick(final View view) {

				// Retrieve identifier.
				int id = view.getId();

				// Weak reference to the view's context.
				WeakReference<Context> edgeHost = new WeakReference<>(view.getContext());
				boolean initial = PlatformFlags.isRestricted;

				// Current context.
				final Context context = getContext();

				// Common options are hidden on any click.
				content.findViewById(ViewId.NAVIGATION_COMMON_OPTIONS.id).setVisibility(INVISIBLE);

				// region Close

				// Close panel when options or top buttons are clicked.
				if (id == ViewId.NAVIGATION_OPTIONS.id ||
					id == ViewId.NAVIGATION_ACTION_TOP_LEFT.id ||
					id == ViewId.NAVIGATION_ACTION_TOP_RIGHT.id) {

					// The options area itself always closes. For a top button, an About tag gives
					// an instant hide and opens the About screen, a close tag falls through to the
					// 250 ms close, and no tag returns without hiding.
					if (id != ViewId.NAVIGATION_OPTIONS.id) {
						ActionTag actionTag = (ActionTag) view.getTag();
						if (actionTag == ActionTag.ACTION_ABOUT) {
							hide(false, 0);
							ActivityAbout.start(context);
							return false;
						}
						else if (actionTag != ActionTag.ACTION_CLOSE)
							return false;
					}

					hide(false, 250);
					UIController.refreshUi(getContext());
					return false;
				}

				// endregion

				// region Quality

				if (id == ViewId.NAVIGATION_OPTION_QUALITY_ICON.id || id == ViewId.NAVIGATION_OPTION_QUALITY_CAPTION.id) {

					// Hide immediately to avoid user interaction with controls behind.
					hide(false, 0);

					// Show quality choices.
					app.quality.QualityController.showQualityPanel(context);
					return false;
				}

				// endregion

				// region Settings

				if (id == ViewId.NAVIGATION_OPTION_SETTINGS_ICON.id || id == ViewId.NAVIGATION_OPTION_SETTINGS_CAPTION.id) {

					// Hide immediately to avoid user interaction with controls behind.
					hide(false, 0);
					ActivityConfig.launch(context);
					return false;
				}

				// endregion

				// region Help

				if (id == ViewId.NAVIGATION_OPTION_HELP_ICON.id || id == ViewId.NAVIGATION_OPTION_HELP_CAPTION.id) {

					// Hide immediately.
					hide(false, 0);
					ActivityHelp.start(context);
					return false;
				}

				// endregion

				// region Mode: Photo

				if (id == ViewId.NAVIGATION_OPTION_MODE_PHOTO_CAPTION.id || id == ViewId.NAVIGATION_OPTION_MODE_PHOTO_ICON.id) {

					getsuperclass.ModeSwitch.prepare(context);
					setModeSelected(getmodifiers.CaptureMode.MODE_PHOTO);

					// The popup names the new mode. The panel hides after 150 ms, and the switch
					// runs at 500 ms, which also hides the popup.
					ReadInt.ProgressPopup.show(context, Velrorex.StringResource.MEDIA_MODE_PHOTO, EnumSet.of(ReadInt.ProgressPopup.Option.REVEAL, ReadInt.ProgressPopup.Option.NO_SPINNER));

					hide(true, 250);
					postDelayed(() -> runPhotoMode(edgeHost, initial), 500);
					return true;
				}

				// endregion

				// region Mode: Video

				if (id == ViewId.NAVIGATION_OPTION_MODE_VIDEO_CAPTION.id || id == ViewId.NAVIGATION_OPTION_MODE_VIDEO_ICON.id) {

					getsuperclass.ModeSwitch.prepare(context);

					// Ensuring the permissions are granted.
					if (!RectF.PermissionHelper.handleRequest(getContext(), 201607313, false, false)) {
						content.findViewById(ViewId.NAVIGATION_COMMON_OPTIONS.id).setVisibility(VISIBLE);
						actionInProgress = false;
						return false;
					}

					setModeSelected(getmodifiers.CaptureMode.MODE_VIDEO);
					ReadInt.ProgressPopup.show(context, Velrorex.StringResource.MEDIA_MODE_VIDEO, EnumSet.of(ReadInt.ProgressPopup.Option.REVEAL, ReadInt.ProgressPopup.Option.NO_SPINNER));
					hide(true, 250);
					postDelayed(() -> runVideoMode(edgeHost, initial), 500);
					return true;
				}

				// endregion

				// region Mode: GIF

				if (id == ViewId.NAVIGATION_OPTION_MODE_GIF_CAPTION.id || id == ViewId.NAVIGATION_OPTION_MODE_GIF_ICON.id) {
					getsuperclass.ModeSwitch.prepare(context);
					setModeSelected(getmodifiers.CaptureMode.MODE_GIF);
					ReadInt.ProgressPopup.show(context, Velrorex.StringResource.MEDIA_MODE_GIF, EnumSet.of(ReadInt.ProgressPopup.Option.REVEAL, ReadInt.ProgressPopup.Option.NO_SPINNER));
					hide(true, 250);
					postDelayed(() -> runGifMode(edgeHost, initial), 500);
					return true;
				}

				// endregion

				// region Mode: Little Planet

				if (id == ViewId.NAVIGATION_OPTION_MODE_LITTLE_PLANET_CAPTION.id || id == ViewId.NAVIGATION_OPTION_MODE_LITTLE_PLANET_ICON.id) {
					getsuperclass.ModeSwitch.prepare(context);
					setModeSelected(getmodifiers.CaptureMode.MODE_LITTLE_PLANET);
					ReadInt.ProgressPopup.show(context, Velrorex.StringResource.MEDIA_MODE_LITTLE_PLANET, EnumSet.of(ReadInt.ProgressPopup.Option.REVEAL, ReadInt.ProgressPopup.Option.NO_SPINNER));
					hide(true, 250);
					postDelayed(() -> runLittlePlanetMode(edgeHost, initial), 500);
					return true;
				}

				// endregion

				// region Mode: Panorama

				if (id == ViewId.NAVIGATION_OPTION_MODE_PANORAMA_CAPTION.id || id == ViewId.NAVIGATION_OPTION_MODE_PANORAMA_ICON.id) {
					getsuperclass.ModeSwitch.prepare(context);
					setModeSelected(getmodifiers.CaptureMode.MODE_PANORAMA);
					ReadInt.ProgressPopup.show(context, Velrorex.StringResource.MEDIA_MODE_PANORAMA, EnumSet.of(ReadInt.ProgressPopup.Option.REVEAL, ReadInt.ProgressPopup.Option.NO_SPINNER));
					hide(true, 250);
					postDelayed(() -> runPanoramaMode(edgeHost, initial), 500);
					return true;
				}

				// endregion

				return false;
			}

			/**
			 * Static so the delayed task holds only a weak context, not the panel. If the context
			 * has been collected, neither the switch nor the popup hide runs.
			 */
			private static void runPhotoMode(final WeakReference<Context> edgeHost, final boolean initial) {
				final Context host = edgeHost.get();
				if (host != null) {
					getmodifiers.ModeController.setPhotoMode(host, initial);
					ReadInt.ProgressPopup.hide(host);
				}
			}

			private static void runVideoMode(final WeakReference<Context> edgeHost, final boolean initial) {
				final Context host = edgeHost.get();
				if (host != null) {
					getmodifiers.ModeController.switchToVideo(host, initial);
					ReadInt.ProgressPopup.hide(host);
				}
			}

			private static void runGifMode(final WeakReference<Context> edgeHost, final boolean initial) {
				final Context host = edgeHost.get();
				if (host != null) {
					getmodifiers.ModeController.switchToGif(host, initial);
					ReadInt.ProgressPopup.hide(host);
				}
			}

			private static void runLittlePlanetMode(final WeakReference<Context> edgeHost, final boolean initial) {
				final Context host = edgeHost.get();
				if (host != null) {
					getmodifiers.ModeController.setLittlePlanetMode(host, initial);
					ReadInt.ProgressPopup.hide(host);
				}
			}

			private static void runPanoramaMode(final WeakReference<Context> edgeHost, final boolean initial) {
				final Context host = edgeHost.get();
				if (host != null) {
					getmodifiers.ModeController.switchToPanorama(host, initial);
					ReadInt.ProgressPopup.hide(host);
				}
			}

		// endregion

		// region Back key

			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// Both the down and up events of the back key match. The first starts the hide,
				// and the second finds the panel not showing, so hide returns early; both are
				// consumed.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					// Handling the back key for this panel and not allowing up the call chain to catch.
					hide(false, 250);
					return true;
				}
				return super.dispatchKeyEvent(event);
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN must be consumed for the up event to be delivered here; a finished
				// tap on the backdrop closes the panel. Moves and other actions return false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Consume the event.
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// The user tapped the backdrop.
					hide(false, 250);
					return true;
				}
				return false;
			}

		// endregion

		// region Dismissing on lost focus

			@Override
			protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
				// Any focus change, gained or lost, calls hide; it has no effect when the panel is
				// not showing.
				super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
				hide(false, 250);
			}

		// endregion

		// region DecorView attachment

			private void attachToDecor() {

				// Detach from previous if applicable.
				if (decorRoot != null)
					decorRoot.removeView(this);

				// Link to decor.
				Context context = getContext();
				Activity activity = ActivityResolver.getActivity(context);
				Window window = activity.getWindow();
				// When the window or root view is missing, decorRoot still refers to the old root,
				// from which the panel was just removed, and a message dialog with an error code
				// is shown.
				if ((window != null) && (window.getDecorView() != null) && (window.getDecorView().getRootView() != null)) {
					decorRoot = (ViewGroup) window.getDecorView().getRootView();
					decorRoot.addView(this);
				} else {
					// No root view to attach to, show an error message with a code instead.
					Unlock.MessageDialog.show(context, context.getString(Velrorex.StringResource.UNEXPECTED_ERROR.id) + "\n" + context.getString(Velrorex.StringResource.CODE.id) + "  ND_RTV");
				}

			}

			@Override
			protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

				super.onMeasure(widthMeasureSpec, heightMeasureSpec);

				try {

					// Content padding is removed when the display flag asks for it.
					if (PlatformFlags.noPadding && content != null && content.getLayoutParams() != null) {
						content.setPadding(0, 0, 0, 0);
					}

				} catch (Exception e) { Logger.logError("NavigationPanel", "onMeasure", "Unexpected problem.", e); }
			}

			/**
			 * Set from the rotation in updateOrientation. Portrait values slide along X, landscape
			 * values along Y, and LEFT or RIGHT decides which top button closes the panel.
			 */
			private enum Position { PORTRAIT_LEFT, PORTRAIT_RIGHT, LANDSCAPE_LEFT, LANDSCAPE_RIGHT }

		// endregion

	// endregion
}
