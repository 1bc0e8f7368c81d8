/*
 * Decides which flash kind a capture uses (torch, normal, a screen-based virtual flash, or off),
 * and shows or hides the flash button to match what the current camera face supports. create posts
 * applyFlashState to the main thread, which restores the saved flash setting, attaches the shared
 * click listener and chooses between real flash controls and the virtual flash views. Before a
 * shot, getFlashDelay resolves the flash kind, pushes it to CameraFlashStateManager, sets the
 * shared flashActive flag and returns how long to wait. release posts teardown to the main thread,
 * which turns flash off, hides the views and clears the cached views and listener instance.
 */
package VELROREX;

import Velrorex.ViewId;
import Velrorex.StringResource;
import Velrorex.UIController;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.quality.QualityItem;
import app.quality.QualityController;

import equals.CameraFaceController;

import getmodifiers.CaptureMode;
import getmodifiers.ModeController;
import capture.CaptureState;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import lPT4.ThreadUtils;

import app.log.Logger;

import Lpt3.CameraPreview;

import system.Terminate;

import System.AnimationHelper;

import app.camera.controllers.focus.CameraFocusHint;
import Focus.ScreenBrightness;

import ralsavex.RalsaVexPanel;

import Handler.LevelsController;

import filters.FiltersController;

import flash.CameraFlashPanel;
import flash.CameraFlashStateManager;
import flash.FlashMode;


import render.Renderer;

import imaging.LuminanceMeter;

import LpT8.OrientationManager;

public final class CameraFlashController implements View.OnClickListener
{
	/**
	 * Volatile, so a value written on one thread is seen by isActive on another; only
	 * getFlashDelay sets it true, and setup, clicks and release clear it.
	 */
	private static volatile boolean flashActive;
	
	public static void refreshVirtualFlash()
	{
		CameraFlashPanel.invalidate();
		updateVirtualFlashRotation();
	}
	
	private static void updateVirtualFlashRotation()
	{
		// The caption is non-null only after applyFlashState took the virtual-flash branch, so
		// this skips rotation when virtual flash was never set up.
		if (virtualFlashCaption == null) return;
		int rotation = OrientationManager.getRotation().degrees;
		AnimationHelper.rotate(virtualFlashImage, rotation, true);
		AnimationHelper.rotate(virtualFlashCaption, rotation, true);
		virtualFlashCaption.invalidate();
	}
	
	public static boolean isVirtualFlash(Context context)
	{
		return resolveFlashMode(context) ==
			TextUtils.FlashMode.VIRTUAL;
	}
	
	public static boolean isNormalFlashState()
	{
		return CameraFlashStateManager.getCurrentMode() == FlashMode.NORMAL;
	}
	
	/**
	 * Order matters: video, GIF and panorama modes may only use the torch. Other modes try virtual
	 * flash first; photo and little-planet then use the torch the flash fix forces, the user's
	 * TORCH choice, normal flash, and finally the torch as a fallback. Anything else resolves to
	 * OFF.
	 */
	private static TextUtils.FlashMode resolveFlashMode(Context context)
	{
		// Edit state forces OFF before any mode or hardware check.
		if (ModeController.isEditState()) return TextUtils.FlashMode.OFF;
		CaptureMode mode = ModeController.getCurrentMode();
		if (
			(mode == CaptureMode.MODE_VIDEO) ||
			(mode == CaptureMode.MODE_GIF) ||
			(mode == CaptureMode.MODE_PANORAMA)) {
			// In these modes a camera without torch falls through to OFF; virtual flash is never
			// tried.
			if (supportsTorch(context)) return TextUtils.FlashMode.TORCH;
		}
		else {
			// hasFlashHardware returns true only when neither normal flash nor torch is supported,
			// so virtual flash can win here only on a camera with no real flash.
			if (isVirtualFlashAvailable(context)) return TextUtils.FlashMode.VIRTUAL;
			if (
				(mode == CaptureMode.MODE_PHOTO) ||
				(mode == CaptureMode.MODE_LITTLE_PLANET)) {
				// The flash fix returns TORCH without checking supportsTorch, unlike the user's
				// TORCH choice below.
				if (Focus.FocusSettings.isFlashFix(context)) {
					return TextUtils.FlashMode.TORCH;
				}
				else if (CameraFlashStateManager.getCurrentMode() == FlashMode.TORCH) {
					if (supportsTorch(context)) return TextUtils.FlashMode.TORCH;
				}
				// Other still modes reach none of these checks and resolve to OFF unless virtual
				// flash applied.
				if (supportsNormalFlash(context)) return TextUtils.FlashMode.NORMAL;
				if (supportsTorch(context)) return TextUtils.FlashMode.TORCH;
			}
		}
		return TextUtils.FlashMode.OFF;
	}
	
	public static void create(final Context context)
	{
		final String self_title = "CameraFlashController";
		ThreadUtils.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				applyFlashStateDeferred(context);
			}
		}, self_title + ".create");
	}
	
	private static void applyFlashStateDeferred(final Context context)
	{
		applyFlashState(context);
	}
	
	private static void applyFlashState(final Context context)
	{
		// Each early return leaves the button and cached views exactly as they were.
		if (Terminate.isTerminating(context)) return;
		if (ModeController.isEditState()) return;
		QualityItem quality_controller = QualityController.getCurrentItem();
		if (quality_controller == null) {
			return;
		}
		// The saved mode is restored first, so a saved TORCH is applied or downgraded before
		// visibility is decided.
		setupFlashButton(context);
		// Cleared so these views stay non-null only when the virtual-flash branch below runs;
		// other methods treat null as "no virtual flash".
		virtualFlashImage = null;
		virtualFlashCaption = null;
		virtualFlashContainer = null;
		View flash_button = UIController.findView(
			context, ViewId.FLASH);
		View flash_holder = UIController.findView(
			context, ViewId.FLASH_HOLDER);
		boolean show_controls = false;
		// Video items show the button only when the current face has a torch; normal flash alone
		// is not enough.
		if (quality_controller.isVideo()) {
			if (supportsTorch(context)) {
				flash_button.setVisibility(View.VISIBLE);
				flash_holder.setVisibility(View.VISIBLE);
				show_controls = true;
			}
			else {
				UIController.hide(flash_button);
				UIController.hide(flash_holder);
			}
		}
		else if (supportsNormalFlash(context) || supportsTorch(context)) {
			flash_button.setVisibility(View.VISIBLE);
			flash_holder.setVisibility(View.VISIBLE);
			show_controls = true;
		}
		else if (hasFlashHardware(context)) {
			virtualFlashImage = UIController.findView(context, ViewId.VIRTUAL_FLASH_IMAGE);
			virtualFlashCaption = UIController.findView(context, ViewId.VIRTUAL_FLASH_CAPTION);
			virtualFlashContainer = UIController.findView(context, ViewId.VIRTUAL_FLASH_CONTAINER);
			// The caption view is assumed to be a TextView.
			TextView virtual_flash_label = (TextView) virtualFlashCaption;
			virtual_flash_label.setText(StringResource.VIRTUAL_FLASH.resId);
			flash_button.setVisibility(View.VISIBLE);
			flash_holder.setVisibility(View.VISIBLE);
			show_controls = true;
			refreshVirtualFlash();
		}
		else {
			UIController.hide(flash_button);
			UIController.hide(flash_holder);
		}
		// Whenever the button is shown, the flash panel starts closed.
		if (show_controls) CameraFlashPanel.close();
	}
	
	private static void setupFlashButton(Context context)
	{
		flashActive = false;
		FlashMode def_flash_type =
			FlashMode.OFF;
		// A missing saved setting falls back to OFF's stored integer before being mapped back to a
		// FlashMode.
		FlashMode flash_type = FlashMode.fromValue(
			AppSettingsStorage.getInteger(context,
				SettingsFile.GeneralSetting.FLASH_TYPE,
				def_flash_type.value));
		CameraFlashStateManager.setMode(context, flash_type);
		// One lazily created instance is the click listener; doRelease sets it back to null.
		if (instance == null) instance = new CameraFlashController();
		UIController.findView(context, ViewId.FLASH_HOLDER).setOnClickListener(instance);
		// A saved TORCH is kept only if the current face has a torch; otherwise both flash state
		// and mode drop to OFF, for example after switching to a front camera without torch.
		if (CameraFlashStateManager.getCurrentMode() == FlashMode.TORCH) {
			if (supportsTorch(context)) {
				CameraFlashStateManager.setFlashState(context, TextUtils.FlashMode.TORCH);
			}
			else {
				CameraFlashStateManager.setFlashState(context, TextUtils.FlashMode.OFF);
				CameraFlashStateManager.setMode(context, FlashMode.OFF);
			}
		}
	}
	
	public synchronized static void setVirtualFlashVisible(final Context context,
		final boolean non_overlay)
	{
		if (virtualFlashContainer == null) return;
		// false hides the container and restores the stored brightness if it had been lowered;
		// true first raises brightness to full (factor 1) so the screen can light the subject,
		// then shows and rotates the container.
		if (non_overlay == false) {
			UIController.hide(virtualFlashContainer);
			if (ScreenBrightness.getBrightnessFactor(context) < 1)
				ScreenBrightness.applyStoredBrightness(context);
		}
		else {
			if (ScreenBrightness.getBrightnessFactor(context) < 1)
				ScreenBrightness.applyBrightness(context, true, 1);
			virtualFlashContainer.setVisibility(View.VISIBLE);
			updateVirtualFlashRotation();
		}
	}
	
	public static void turnOffVirtualFlash(final Context context)
	{
		setVirtualFlashVisible(context, false);
	}
	
	public static void init()
	{
		CameraFlashPanel.close();
	}
	
	public static boolean isActive()
	{
		return flashActive;
	}
	
	public static boolean supportsTorch(final Context context)
	{
		TextUtils.CameraFacing face_mode = CameraFaceController.getCameraFace(context);
		// Asks the shared FlashController whether the current camera face matches TORCH.
		return control.FlashController.getInstance().matches(
			face_mode, TextUtils.FlashMode.TORCH);
	}
	
	public static boolean supportsNormalFlash(final Context context)
	{
		TextUtils.CameraFacing face_mode = CameraFaceController.getCameraFace(context);
		return control.FlashController.getInstance().matches(
			face_mode, TextUtils.FlashMode.NORMAL);
	}
	
	public static void release(Context context)
	{
		final String self_title = "CameraFlashController";
		ThreadUtils.runOnMainThread(() -> releaseSafely(context), self_title + ".release");
	}
	
	public static boolean isFlashAvailable(Context context)
	{
		// A user mode of OFF makes flash unavailable even on cameras with real flash.
		if (ModeController.isEditState()) return false;
		FlashMode flash_type = CameraFlashStateManager.getCurrentMode();
		if (flash_type == FlashMode.OFF) return false;
		if (supportsNormalFlash(context)) return true;
		if (supportsTorch(context)) return true;
		// Front-facing items count as available because they can use the virtual screen flash.
		if (QualityController.getCurrentItem().getFacing() ==
			TextUtils.CameraFacing.FRONT) {
			return true;
		}
		if (CameraFaceController.hasFaceCamera(context)) return true;
		return false;
	}
	
	private static boolean isVirtualFlashAvailable(Context context)
	{
		// All three must hold: flash not switched off, no real flash but a screen-flash camera,
		// and a running preview.
		if (CameraFlashStateManager.getCurrentMode() == FlashMode.OFF) return false;
		if (!hasFlashHardware(context)) return false;
		if (!CameraPreview.isRunning()) return false;
		return true;
	}
	
	public static boolean hasFlashHardware(Context context)
	{
		if (QualityController.getCurrentItem() == null) return false;
		if (QualityController.getCurrentItem().isVideo()) return false;
		if (supportsNormalFlash(context)) return false;
		if (supportsTorch(context)) return false;
		TextUtils.CameraFacing facing = CameraFaceController.getCameraFace(context);
		if (facing == TextUtils.CameraFacing.FRONT) return true;
		if (facing == TextUtils.CameraFacing.REAR) {
			if (CameraFaceController.hasFaceCamera(context)) return true;
		}
		return false;
	}
	
	/**
	 * Worked example: user mode AUTO, resolved NORMAL, measured lux 12 (below 30) becomes TORCH
	 * with minimum 1250, and since the user mode is not TORCH the delay is 1250 + 1250 = 2500.
	 * Outside AUTO, NORMAL waits 1000, VIRTUAL 1250 and fallback TORCH 1250.
	 */
	public static int getFlashDelay(final Context context)
	{
		boolean use_flash = isFlashAvailable(context);
		if (use_flash == false) {
			flashActive = false;
			return 0;
		}
		int result = 0;
		TextUtils.FlashMode preferred_flash =
			resolveFlashMode(context);
		TextUtils.FlashMode flash_mode = preferred_flash;
		int minimum_flash_mode_duration = 0;
		if (flash_mode != TextUtils.FlashMode.OFF) {
			if (CameraFlashStateManager.getCurrentMode() == FlashMode.AUTO) {
				// Without a preview frame, AUTO keeps the resolved mode unmeasured.
				if (CameraPreview.getLatestFrame() != null) {
					// In auto mode the flash only fires when the preview is dark enough
					int lux = LuminanceMeter.
						measure(CameraPreview.getLatestFrame(),
							QualityController.getCurrentItem().getPreviewStream(), true);
					int cutoff_level = 30;
					// A negative reading counts as not dark, so AUTO turns the flash OFF.
					boolean dark_scene = ((lux >= 0) && (lux < cutoff_level));
					if (dark_scene) {
						if (flash_mode ==
							TextUtils.FlashMode.NORMAL) {
							flash_mode = TextUtils.FlashMode.TORCH;
							minimum_flash_mode_duration = 1250;
						}
						CameraFlashStateManager.setFlashState(context, flash_mode);
					}
					else {
						flash_mode = TextUtils.FlashMode.OFF;
					}
				}
			}
		}
		// Pushed even when OFF, so a bright AUTO scene also switches the flash state off.
		CameraFlashStateManager.setFlashState(context, flash_mode);
		if (flash_mode == TextUtils.FlashMode.VIRTUAL) {
			result = 1250;
		}
		else if (flash_mode == TextUtils.FlashMode.TORCH) {
			int torch_delay = 0;
			// A user TORCH was already lit by setupFlashButton, so no warm-up wait is added.
			if (CameraFlashStateManager.getCurrentMode() == FlashMode.TORCH) torch_delay = 0;
			else {
				torch_delay = ((minimum_flash_mode_duration > 0)
					? minimum_flash_mode_duration : 1250);
				torch_delay += minimum_flash_mode_duration;
			}
			result = torch_delay;
		}
		else if (flash_mode == TextUtils.FlashMode.NORMAL) {
			int flash_on_delay = ((minimum_flash_mode_duration > 0)
				? minimum_flash_mode_duration : 1000);
			flash_on_delay += minimum_flash_mode_duration;
			result = flash_on_delay;
		}
		else if (flash_mode == TextUtils.FlashMode.OFF) result = minimum_flash_mode_duration;
		else {
			result = 250;
			result += minimum_flash_mode_duration;
		}
		// flashActive mirrors the final resolved mode, not the user's setting.
		flashActive = (flash_mode != TextUtils.FlashMode.OFF);
		return result;
	}
	
	@Override
	public void onClick(View view)
	{
		// Clicks are ignored while an effect is changing or a capture runs; otherwise other panels
		// are closed before the flash panel toggles.
		if (Renderer.isChangingEffect()) return;
		if (CaptureState.isCapturing()) return;
		flashActive = false;
		CameraFocusHint.reset();
		RalsaVexPanel.closePanel(view.getContext());
		LevelsController.hide(view.getContext());
		FiltersController.refreshFilters(view.getContext());
		if (CameraFlashPanel.isInstanceShowing()) CameraFlashPanel.close();
		else CameraFlashPanel.open(view.getContext());
	}
	
	public static synchronized void onResume(Context context)
	{
		// Any mode other than TORCH resets the flash state to OFF on resume; a TORCH choice keeps
		// its state.
		if (CameraFlashStateManager.getCurrentMode() != FlashMode.TORCH) CameraFlashStateManager.setFlashState(context, TextUtils.FlashMode.OFF);
	}
	
	private static void releaseSafely(Context context) {
		final String self_title = "CameraFlashController";
		// Exceptions are logged here instead of escaping the main-thread runnable.
		try {
			doRelease(context);
		}
		catch (Exception exception) {
			Logger.logError(self_title, "release.runnable.run", "Unexpected problem.", exception);
		}
	}
	
	private static void doRelease(Context context) {
		try {
			CameraFlashPanel.close();
			// With no instance only the panel is closed; the finally block still clears the
			// instance.
			if (instance == null) return;
			flashActive = false;
			CameraFlashStateManager.setFlashState(context, TextUtils.FlashMode.OFF);
			CameraFlashStateManager.setMode(context, FlashMode.OFF);
			virtualFlashImage = null;
			virtualFlashCaption = null;
			virtualFlashContainer = null;
			View flash_button = UIController.findView(context, ViewId.FLASH);
			View flash_holder = UIController.findView(context, ViewId.FLASH_HOLDER);
			UIController.hide(flash_button);
			UIController.hide(flash_holder);
			// Detached so the holder no longer calls into this controller after release.
			flash_holder.setOnClickListener(null);
		}
		finally {
			instance = null;
		}
	}
	
	/**
	 * Shared click listener for the flash holder, created in setupFlashButton and cleared on
	 * release.
	 */
	private static CameraFlashController instance;
	
	/**
	 * The three virtual-flash views are looked up together in applyFlashState and reset to null
	 * together there and in doRelease.
	 */
	private static View virtualFlashImage;
	
	private static View virtualFlashCaption;
	
	private static View virtualFlashContainer;
}
