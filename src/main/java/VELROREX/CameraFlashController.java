package VELROREX;

import Velrorex.UiControl;
import Velrorex.UiText;
import Velrorex.UiViews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.quality.CameraProfile;
import app.quality.QualityController;

import equals.CameraFaceController;

import getmodifiers.CaptureMode;
import getmodifiers.ModeController;

import ibinder.PrefKeys;
import ibinder.PrefStore;

import tasks.TaskRunner;

import logging.Logger;

import preview.PreviewFrames;

import lifecycle.AppState;

import System.AnimationHelper;

import Focus.FocusOverlay;
import Focus.ScreenBrightness;

import StringBuilder.SidePanel;

import Handler.ToolPanel;

import filters.FilterBar;

import hardware.CameraRegistry;

import effects.EffectController;

import imaging.LuminanceMeter;

import theme.ThemeManager;

public final class CameraFlashController implements View.OnClickListener
{
	private static volatile boolean flashActive;
	
	public static void refreshVirtualFlash()
	{
		FlashPanel.refresh();
		updateVirtualFlashColor();
	}
	
	private static void updateVirtualFlashColor()
	{
		if (virtualFlashCaption == null) return;
		int color = ThemeManager.getCurrent().color;
		AnimationHelper.setTint(virtualFlashImage, color, true);
		AnimationHelper.setTint(virtualFlashCaption, color, true);
		virtualFlashCaption.invalidate();
	}
	
	public static boolean isVirtualFlash(Context context)
	{
		return resolveFlashMode(context) ==
			TextUtils.FlashMode.VIRTUAL;
	}
	
	public static boolean isNormalFlashState()
	{
		return FlashState.getFlashType() == FlashType.NORMAL;
	}
	
	/**
	 * Order matters: video, GIF and panorama modes may only use the torch. Other modes try virtual
	 * flash first; photo and little-planet then use a forced torch, the user's TORCH choice,
	 * normal flash, and finally the torch as a fallback. Anything else resolves to OFF.
	 */
	private static TextUtils.FlashMode resolveFlashMode(Context context)
	{
		if (ModeController.isDisabledMode()) return TextUtils.FlashMode.OFF;
		CaptureMode mode = ModeController.getCurrentMode();
		if (
			(mode == CaptureMode.MODE_VIDEO) ||
			(mode == CaptureMode.MODE_GIF) ||
			(mode == CaptureMode.MODE_PANORAMA)) {
			if (supportsTorch(context)) return TextUtils.FlashMode.TORCH;
		}
		else {
			if (isVirtualFlashAvailable(context)) return TextUtils.FlashMode.VIRTUAL;
			if (
				(mode == CaptureMode.MODE_PHOTO) ||
				(mode == CaptureMode.MODE_LITTLE_PLANET)) {
				if (QualityController.getInstance().isTorchForced()) {
					return TextUtils.FlashMode.TORCH;
				}
				else if (FlashState.getFlashType() == FlashType.TORCH) {
					if (supportsTorch(context)) return TextUtils.FlashMode.TORCH;
				}
				if (supportsNormalFlash(context)) return TextUtils.FlashMode.NORMAL;
				if (supportsTorch(context)) return TextUtils.FlashMode.TORCH;
			}
		}
		return TextUtils.FlashMode.OFF;
	}
	
	public static void create(final Context context)
	{
		final String self_title = "CameraFlashController";
		// Setup touches views, so it is posted to the main thread.
		TaskRunner.runOnMainThread(new Runnable()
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
		if (AppState.isTerminating(context)) return;
		if (ModeController.isDisabledMode()) return;
		CameraProfile quality_controller = QualityController.getInstance();
		if (quality_controller == null) {
			return;
		}
		setupFlashButton(context);
		// These references are cleared on every setup and refilled only in the virtual-flash
		// branch. Without virtual flash, colour updates and visibility changes are no-ops.
		virtualFlashImage = null;
		virtualFlashCaption = null;
		virtualFlashContainer = null;
		View flash_button = UiViews.find(
			context, UiControl.FLASH);
		View flash_holder = UiViews.find(
			context, UiControl.FLASH_HOLDER);
		boolean show_controls = false;
		// Video only ever uses the torch, so normal-flash support is ignored here.
		if (quality_controller.isVideo()) {
			if (supportsTorch(context)) {
				flash_button.setVisibility(View.VISIBLE);
				flash_holder.setVisibility(View.VISIBLE);
				show_controls = true;
			}
			else {
				UiViews.hide(flash_button);
				UiViews.hide(flash_holder);
			}
		}
		else if (supportsNormalFlash(context) && supportsTorch(context)) {
			flash_button.setVisibility(View.VISIBLE);
			flash_holder.setVisibility(View.VISIBLE);
			show_controls = true;
		}
		else if (hasFlashHardware(context)) {
			virtualFlashImage = UiViews.find(context, UiControl.VIRTUAL_FLASH_IMAGE);
			virtualFlashCaption = UiViews.find(context, UiControl.VIRTUAL_FLASH_CAPTION);
			virtualFlashContainer = UiViews.find(context, UiControl.VIRTUAL_FLASH_CONTAINER);
			TextView virtual_flash_label = (TextView) virtualFlashCaption;
			virtual_flash_label.setText(UiText.VIRTUAL_FLASH.text);
			flash_button.setVisibility(View.VISIBLE);
			flash_holder.setVisibility(View.VISIBLE);
			show_controls = true;
			refreshVirtualFlash();
		}
		else {
			UiViews.hide(flash_button);
			UiViews.hide(flash_holder);
		}
		if (show_controls) FlashState.hideFlashBar(context);
	}
	
	private static void setupFlashButton(Context context)
	{
		flashActive = false;
		FlashType def_flash_type =
			FlashType.OFF;
		// Restores the saved flash type, defaulting to OFF when nothing is stored.
		FlashType flash_type = FlashType.fromValue(
			PrefStore.getInt(context,
				PrefKeys.Key.FLASH_TYPE,
				def_flash_type.value));
		FlashState.setFlashType(context, flash_type);
		// One shared instance serves as the click listener. Release sets it back to null.
		if (instance == null) instance = new CameraFlashController();
		UiViews.find(context, UiControl.FLASH_HOLDER).setOnClickListener(instance);
		// A stored TORCH choice is downgraded to OFF when the current camera facing has no torch.
		if (FlashState.getFlashType() == FlashType.TORCH) {
			if (supportsTorch(context)) {
				FlashState.setFlashMode(context, TextUtils.FlashMode.TORCH);
			}
			else {
				FlashState.setFlashMode(context, TextUtils.FlashMode.OFF);
				FlashState.setFlashType(context, FlashType.OFF);
			}
		}
	}
	
	synchronized static void setVirtualFlashVisible(final Context context,
		final boolean non_overlay)
	{
		if (virtualFlashContainer == null) return;
		// Hiding restores any dimmed screen brightness. Showing raises it to full so the screen
		// can light the subject.
		if (non_overlay == false) {
			UiViews.hide(virtualFlashContainer);
			if (ScreenBrightness.getBrightnessFactor(context) < 1)
				ScreenBrightness.restore(context);
		}
		else {
			if (ScreenBrightness.getBrightnessFactor(context) < 1)
				ScreenBrightness.setBrightness(context, true, 1);
			virtualFlashContainer.setVisibility(View.VISIBLE);
			updateVirtualFlashColor();
		}
	}
	
	public static void init()
	{
		FlashPanel.close();
	}
	
	public static boolean isActive()
	{
		return flashActive;
	}
	
	static boolean supportsTorch(final Context context)
	{
		TextUtils.CameraFacing face_mode = CameraFaceController.getFacing(context);
		return CameraRegistry.getInstance().supportsFlashMode(
			face_mode, TextUtils.FlashMode.TORCH);
	}
	
	static boolean supportsNormalFlash(final Context context)
	{
		TextUtils.CameraFacing face_mode = CameraFaceController.getFacing(context);
		return CameraRegistry.getInstance().supportsFlashMode(
			face_mode, TextUtils.FlashMode.NORMAL);
	}
	
	public static void release(Context context)
	{
		final String self_title = "CameraFlashController";
		TaskRunner.runOnMainThread(() -> releaseSafely(context), self_title + ".release");
	}
	
	public static boolean isFlashAvailable(Context context)
	{
		if (ModeController.isDisabledMode()) return false;
		FlashType flash_type = FlashState.getFlashType();
		if (flash_type == FlashType.OFF) return false;
		if (supportsNormalFlash(context)) return true;
		if (supportsTorch(context)) return true;
		if (QualityController.getInstance().getFacing() ==
			TextUtils.CameraFacing.FRONT) {
			return true;
		}
		if (CameraFaceController.hasFaceCamera(context)) return true;
		return false;
	}
	
	private static boolean isVirtualFlashAvailable(Context context)
	{
		if (FlashState.getFlashType() == FlashType.OFF) return false;
		if (!hasFlashHardware(context)) return false;
		// Virtual flash is used only when the flash type is not OFF, the camera has no hardware
		// flash or torch, and preview frames are running.
		if (!PreviewFrames.isRunning()) return false;
		return true;
	}
	
	/**
	 * True only when neither normal flash nor torch is supported outside video, and the camera
	 * faces front or is a rear camera with a face camera present.
	 */
	static boolean hasFlashHardware(Context context)
	{
		if (QualityController.getInstance() == null) return false;
		if (QualityController.getInstance().isVideo()) return false;
		if (supportsNormalFlash(context)) return false;
		if (supportsTorch(context)) return false;
		TextUtils.CameraFacing facing = CameraFaceController.getFacing(context);
		if (facing == TextUtils.CameraFacing.FRONT) return true;
		if (facing == TextUtils.CameraFacing.REAR) {
			if (CameraFaceController.hasFaceCamera(context)) return true;
		}
		return false;
	}
	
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
		// In AUTO with no preview frame yet, the resolved mode is kept and the flash fires without
		// a light check.
		if (flash_mode != TextUtils.FlashMode.OFF) {
			if (FlashState.getFlashType() == FlashType.AUTO) {
				if (PreviewFrames.getLastFrame() != null) {
					// In auto mode the flash only fires when the preview is dark enough
					int lux = LuminanceMeter.
						measure(PreviewFrames.getLastFrame(),
							QualityController.getInstance().getOrientation(), true);
					int cutoff_level = 30;
					// A negative lux reading counts as not dark, so the flash stays off.
					boolean dark_scene = ((lux >= 0) && (lux < cutoff_level));
					if (dark_scene) {
						// A dark scene swaps normal flash for the torch with a 1250 ms minimum.
						// The torch branch below then doubles it: 1250 + 1250 = 2500 ms.
						if (flash_mode ==
							TextUtils.FlashMode.NORMAL) {
							flash_mode = TextUtils.FlashMode.TORCH;
							minimum_flash_mode_duration = 1250;
						}
						FlashState.setFlashMode(context, flash_mode);
					}
					else {
						flash_mode = TextUtils.FlashMode.OFF;
					}
				}
			}
		}
		FlashState.setFlashMode(context, flash_mode);
		if (flash_mode == TextUtils.FlashMode.VIRTUAL) {
			result = 1250;
		}
		else if (flash_mode == TextUtils.FlashMode.TORCH) {
			int torch_delay = 0;
			// A torch the user left on is already lit, so no extra wait is needed.
			if (FlashState.getFlashType() == FlashType.TORCH) torch_delay = 0;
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
		// flashActive reports only the last computed delay. Clicks, setup and release reset it to
		// false.
		flashActive = (flash_mode != TextUtils.FlashMode.OFF);
		return result;
	}
	
	@Override
	public void onClick(View view)
	{
		// Clicks are ignored while an effect is changing or a capture is running.
		if (EffectController.isChangingEffect()) return;
		if (ModeController.isCapturing()) return;
		flashActive = false;
		FocusOverlay.clear(view.getContext());
		SidePanel.close(view.getContext());
		ToolPanel.hide(view.getContext());
		FilterBar.refreshFilters(view.getContext());
		if (FlashPanel.isShowing()) FlashPanel.close();
		else FlashPanel.open(view.getContext());
	}
	
	public static synchronized void onResume(Context context)
	{
		// Only a TORCH choice keeps its mode across a resume. Every other type starts with the
		// flash off.
		if (FlashState.getFlashType() != FlashType.TORCH) FlashState.setFlashMode(context, TextUtils.FlashMode.OFF);
	}
	
	private static void releaseSafely(Context context) {
		final String self_title = "CameraFlashController";
		try {
			doRelease(context);
		}
		catch (Exception exception) {
			Logger.logError(self_title, "release.runnable.run", "Unexpected problem.", exception);
		}
	}
	
	private static void doRelease(Context context) {
		try {
			FlashPanel.close();
			// Returns early when setup never ran, but the finally block still clears the instance.
			if (instance == null) return;
			flashActive = false;
			FlashState.setFlashMode(context, TextUtils.FlashMode.OFF);
			FlashState.setFlashType(context, FlashType.OFF);
			virtualFlashImage = null;
			virtualFlashCaption = null;
			virtualFlashContainer = null;
			View flash_button = UiViews.find(context, UiControl.FLASH);
			View flash_holder = UiViews.find(context, UiControl.FLASH_HOLDER);
			UiViews.hide(flash_button);
			UiViews.hide(flash_holder);
			flash_holder.setOnClickListener(null);
		}
		finally {
			instance = null;
		}
	}
	
	private static CameraFlashController instance;
	
	private static View virtualFlashImage;
	
	private static View virtualFlashCaption;
	
	private static View virtualFlashContainer;
}
