package capture;

import Velrorex.StringResource;
import Velrorex.UIController;
import Velrorex.ViewId;

import Handler.LevelsManager;

import IsFinal.VideoPreferences;

import getScrollY.CaptureController;
import getScrollY.PhotogramManagerController;

import abstract_navigation.NavigationPanel;
import abstract_navigation.Tooltip;

import android.content.Context;
import android.view.View;

import animate.TimerController;

import app.interact.drawing.DrawingControls;
import app.interact.interaction_layer.InteractionLayerManager;
import app.quality.QualityController;
import app.quality.QualityItem;

import app.log.Logger;

import system.PlatformFlags;
import System.SlidingPanelAnimator;
import aUX.IntentManager;

import VELROREX.CameraFlashController;

import velroRex.CameraFocusController;
import velroRex.FocusModeManager;

import equals.CameraFaceController;

import geometry.Dimensions;

import Focus.EdgesController;
import Focus.DeviceDisplay;

import getmodifiers.ModeController;

import beltaVex.FilterEffectsController;

import render.Renderer;

import lPT4.ThreadUtils;

import lpt9.PanoramaController;

import features.FeatureCheck;

import LPt8.NightModeController;
import Focus.FocusSettings;

import map.ImmersiveMode;

import shutterbutton.ParamKeyCache;

import StringBuilder.RalsaVexController;
import StringBuilder.QuickOption;

import TextUtils.CameraFacing;
import TextUtils.FocusMode;

/**
 * Shooting related UI management.
 *
 */
public class CaptureManager implements View.OnClickListener
{
	/** Whether the capture UI is currently active. */
	private volatile boolean capturing;
	
	/** Reference of top panel view. */
	private View topPanel;
	
	/** Reference of photogram manager panel view. */
	private View photogramManagerPanel;
	
	/** Reference of top action buttons panel view. */
	private View actionButtonsTop;
	
	/** Reference of bottom action buttons panel view. */
	private View actionButtonsBottom;
	
	/** Reference of shoot button view. */
	private View shootButton;
	
	/** Referencing immersive mode exit button UI. */
	private View immersiveExitButton;
	
	/** Referencing in capture frame view. */
	private View captureFrame;
	
	/** Live view container view. */
	private View liveviewContainer;

	/**
	 * Instantiates shoot UI controller.
	 * @param context to get UI view elements in
	 */
	public CaptureManager(Context context)
	{

		// Only the shoot button is null-checked; the panel views go straight to UIController
		// as found.
		this.topPanel = UIController.findView(context, ViewId.PANEL_TOP);
		this.photogramManagerPanel = UIController.findView(context, ViewId.PANEL_PHOTOGRAM_MANAGER);
		this.actionButtonsTop = UIController.findView(context, ViewId.PANEL_ACTION_BUTTONS_TOP);
		this.actionButtonsBottom = UIController.findView(context, ViewId.PANEL_ACTION_BUTTONS_BOTTOM);
		this.immersiveExitButton = UIController.findView(context, ViewId.IMMERSIVE_MODE_EXIT);
		this.captureFrame = UIController.findView(context, ViewId.IN_CAPTURE_FRAME);
		this.liveviewContainer = UIController.findView(context, ViewId.GL_LIVEVIEW_CONTAINER);

		this.shootButton = UIController.findView(context, ViewId.SHOOT);
		// The shoot button may be absent, so the click listener is attached only when it was
		// found.
		if (this.shootButton != null)
		{
			this.shootButton.setOnClickListener(this);
		}
	}

	/**
	 * Updates shoot ui components enabled state.
	 *
	 * @param enabled shoot ui state to set
	 * @param beingUsed keeps the shoot button enabled even if the rest gets disabled
	 * @param disabled skips the state toggle update
	 */
	private void applyCaptureUi(Context context, boolean enabled, boolean beingUsed, boolean disabled)
	{
		UIController.setViewEnabled(this.topPanel, enabled, true, false);

		UIController.setViewEnabled(this.photogramManagerPanel, enabled, true, false);

		UIController.setViewEnabled(this.actionButtonsTop, enabled, true, false);

		UIController.setViewEnabled(this.actionButtonsBottom, enabled, true, false);

		// beingUsed keeps the shoot button usable while every other control follows enabled.
		boolean shootEnabled = beingUsed ? true : enabled;

		// While a GIF or video capture runs, the shoot button's enabled state is left untouched and a
		// saved state is stored instead.
		if(ModeController.isGifOrVideoActive()){
			PhotogramManagerController.setSavedState(context, ParamKeyCache.containsCurrentId(context));
		} else {

			UIController.setViewEnabled(this.shootButton, shootEnabled, false, false);
		}

		// The immersive exit button is shown and enabled only when it exists and the capability is
		// supported; otherwise it keeps its current state.
		if (this.immersiveExitButton != null && ImmersiveMode.isEnabled(context))
		{
			this.immersiveExitButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
			UIController.setViewEnabled(this.immersiveExitButton, enabled, false, false);
		}

		// The capturing flag is the inverse of enabled, so re-enabling the UI also resets
		// the panel animation states.
		setCaptureUiActive(!enabled);

		if(enabled )
		{
			DrawingControls.restore(context);
		}
		else
		{
			DrawingControls.pause(context);
		}

		// When disabled is set, NightModeController is not touched in either direction.
		if (!disabled)
		{
			if (enabled)
			{
				NightModeController.switchState(context);
			}
			else
			{
				NightModeController.toggleState(context);
			}
		}


	}

	/**
	 * Returns true when the panorama or animated mode handled the toggle, and false otherwise;
	 * a panorama being composed returns true without changing anything.
	 */
	public static boolean toggleMode(Context context){

		if(ModeController.isPanoramaActive()){
			return true;
		} else if(ModeController.isAnimatedMode()) {

			// Read once, before the capture is stopped or started, so the focus step below acts on
			// this value.
			boolean willTurnOn = VideoPreferences.isAutoFocusDisabled(context);

			if(ModeController.isGifOrVideoActive()){

				// Stopping a GIF or video capture unlocks focus and reapplies the stored focus mode;
				// starting one locks focus on AUTO.
				ModeController.finishCapture(context, false);

			 if(willTurnOn){
				 CameraFacing currentFace = CameraFaceController.getCameraFace(context);
				 CameraFocusController.setMacroSuppressed(false);
				 FocusModeManager.apply(context, currentFace, FocusModeManager.getMode(context), true, true);
			 }
			} else {

				ModeController.startCapture(context);

				if(willTurnOn){
					CameraFacing currentFace = CameraFaceController.getCameraFace(context);
					CameraFocusController.setMacroSuppressed(true);
					FocusModeManager.apply(context, currentFace, FocusMode.AUTO, true, false);

				}
			}

			// Set in both animated branches, whether a capture was started or stopped.
			PhotogramManagerController.setSavedState(context, true);
		} else {

			return false;

		}

		return true;
	}

	/**
	 * Update shoot ui components enabled state.
	 *
	 * @param enabled shoot ui state to set
	 * @param beingUsed keeps the shoot button enabled even if the rest gets disabled
	 * @param disabled skips the state toggle update
	 */
	private void updateCaptureUi(Context context, boolean enabled, boolean beingUsed, boolean disabled)
	{
		applyCaptureUi(context, enabled, beingUsed, disabled);
	}

	/**
	 * Resolves the current capture status.
	 *
	 * @param  context used to check basic preference and running statuses
	 * @return enumerated value of current capture status
	 */
	public static StringResource getCaptureStatus(Context context)
	{
		QualityItem first = QualityController.getCurrentItem();
		// Checks run in order: motion wins over HD, and HD wins over all the remaining
		// conditions.
		if (first.isMotion())
		{
			return StringResource._NO_STRING_;
		}

		if (first.isHd())
		{
			return StringResource.PROCESSING; // rest of conditions ignored
		}

		// Every listed condition must hold to return _NO_STRING_; any single failure yields
		// PROCESSING_AND_SAVING.
		if ((first.isFx() || first.isFxHd()) &&
				FilterEffectsController.isDefaultEffect(context) &&
				FeatureCheck.isAvailable(context) &&
				!EdgesController.isSquared() &&
				!DrawingControls.isDrawingEnabled() &&
				!LevelsManager.hasLevelChanges(context, FilterEffectsController.defaultEffectId) &&
				!FocusSettings.isPreviewFlag(context) &&
				!IntentManager.isIntentCaptureRequest(context) &&
				!InteractionLayerManager.mustRenderOverlay(context))
		{
			return StringResource._NO_STRING_;
		}

		return StringResource.PROCESSING_AND_SAVING;
	}

	/**
	 * Aligns the capture frame to the live view container's scale and rotation.
	 */
	private void alignShootingFrame()
	{
		// With mirrorPreview set, the frame keeps its own scale and rotation.
		if (!PlatformFlags.mirrorPreview)
		{
			captureFrame.setScaleX(liveviewContainer.getScaleX());
			captureFrame.setScaleY(liveviewContainer.getScaleY());
			captureFrame.setRotation(liveviewContainer.getRotation());
		}
	}
	
	/**
	 * Checks if shoot button is currently enabled.
	 * 
	 * @return true if shoot button is enabled
	 */
	public boolean isShootEnabled()
	{
		// Returns false after release, once the shoot button reference is null.
		return this.shootButton != null && this.shootButton.isEnabled();
	}
	
	/**
	 * Updates the capture UI on the main thread.
	 *
	 * @param enabled to set master enabled state
	 * @param beingUsed keeps the shoot button enabled even if the rest gets disabled
	 * @param disabled skips the state toggle update
	 */
	public void setUi(final Context context, final boolean enabled, final boolean beingUsed, final boolean disabled)
	{
		try
		{
			// If scheduling throws, the error is logged and the capturing flag is cleared.
			ThreadUtils.runOnMainThread(() -> updateCaptureUi(context, enabled, beingUsed, disabled), "CaptureManager".concat(".setUI.run"));
		}
		catch (Exception e)
		{
			Logger.logError("CaptureManager", "setUI", "Error setting capture UI state.", e);
			setCaptureUiActive(false);
		}
	}
	
	public void hideCaptureFrame()
	{
		try
		{
			UIController.hide(captureFrame);
		}
		catch (Exception e)
		{
			Logger.logError("CaptureManager", "hideInCaptureFrame", "Unexpected problem hiding in capture frame.", e);
		}
	}
	
	/**
	 * @return whether the capture UI is active
	 */
	public boolean isCapturing()
	{
		return capturing;
	}
	
	/**
	 * Sets the capturing flag; the panel animation states get cleared once capturing ends.
	 */
	public void setCaptureUiActive(boolean active)
	{
		// volatile, so isCapturing sees the latest value written from any thread.
		capturing = active;
		if (!capturing)
		{
			SlidingPanelAnimator.clearStates();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void onClick(final View button)
	{
		try
		{
			Context context = button.getContext();
			// check basic status first
			if (!CaptureState.isReady())
			{
				return;
			}
			// clear graphics
			DeviceDisplay.melriTor(context);
			RalsaVexController.closeQuickSettings(context);
			NavigationPanel.close();
			CameraFlashController.init();
			Tooltip.close(context);
			if (button.getId() != ViewId.SHOOT.id)
			{
				return;
			}
			// A busy renderer or a disabled shoot button drops the click silently.
			if (Renderer.isTextureUpdating() || Renderer.isChangingEffect() || !isShootEnabled() || !Renderer.isReady())
			{
				return;
			}

			if (PanoramaController.isProcessing())
			{
				return;
			}

			// If the photogram manager refuses the shot, any running capture is stopped instead.
			if (!PhotogramManagerController.isSavedState()){
				CaptureController.cancelShoot(context);
				return;
			}

			// A pending countdown takes precedence, and no capture starts from this click.
			if (TimerController.getInterval(context) > 0)
			{
				if (TimerController.isTimerActive())
				{
					TimerController.cancel(context);
				}
				else
				{
					TimerController.start(context);
				}
				return;
			}
			// no countdown pending, start the capture after the default delay
			boolean prefocus = RalsaVexController.isEnabled(context, QuickOption.PREFOCUS, false);
			// Base delay of 25; prefocus with autofocus on adds 200, giving 225.
			int delay = 25;
			// prefocus gets counted to delay
			if (prefocus && FocusModeManager.isFocusActive(context))
			{
				delay += 200;
			}
			"Shooting with delay: ".concat(Integer.toString(delay));
			CaptureController.shoot(context, prefocus, delay);
		}
		catch (Exception e)
		{
			// Exceptions are logged and the click is swallowed.
			Logger.logError("CaptureManager", "onClick", "Error on shoot click handling.", e);
		}
	}
	
	public void showCaptureFrame(Context context)
	{
		try
		{
			// With virtual flash, the frame is neither resized nor shown.
			if (CameraFlashController.isVirtualFlash(context))
			{
				return;
			}
			Dimensions dimensions = QualityController.getCurrentItem().getPreviewDisplay();
			if (EdgesController.isSquared())
			{
				// A square aspect uses the shorter side for both edges, e.g. 4000x3000 becomes
				// 3000x3000.
				captureFrame.getLayoutParams().width = Math.min(dimensions.width, dimensions.height);
				captureFrame.getLayoutParams().height = Math.min(dimensions.width, dimensions.height);
			}
			else
			{
				captureFrame.getLayoutParams().width = dimensions.width;
				captureFrame.getLayoutParams().height = dimensions.height;
			}
			// Needed for the changed layout params to take effect.
			captureFrame.requestLayout();
			if (PlatformFlags.showShootingFrame)
			{
				alignShootingFrame();
			}
			captureFrame.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			Logger.logError("CaptureManager", "showInShootingFrame", "Unexpected problem showing in capture frame.", e);
		}
	}
	
	/**
	 * Releases the referenced views.
	 */
	public void release()
	{
		// Must run before the references are dropped, because hiding needs the frame view.
		setCaptureUiActive(false);
		hideCaptureFrame();
		
		this.topPanel = null;
		this.photogramManagerPanel = null;
		this.actionButtonsTop = null;
		this.actionButtonsBottom = null;
		this.shootButton = null;
		this.immersiveExitButton = null;
		this.captureFrame = null;
		this.liveviewContainer = null;
	}
}
