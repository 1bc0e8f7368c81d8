/*
 * Applies a requested focus mode to the camera held by CameraSession and reports focus progress to
 * one shared listener. open checks the mode against a per-facing cache that isAllowed builds,
 * commits a fallback mode and then the requested one, and submits or clears the focus and metering
 * areas. It then either hooks a continuous-focus move callback or, for AUTO and MACRO, runs a
 * single autofocus pass. Both camera callbacks report through notifyListener, which goes quiet
 * once reset sets the shared cancelled flag; a later open clears the flag again.
 */
package LPt6;

import camera.CameraSession;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import Focus.FocusSettings;
import system.PlatformFlags;
import equals.ExposureLockController;
import TextUtils.CameraFacing;
import TextUtils.FocusMode;
import app.log.Logger;
import ntv.MessageController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Focus control over the legacy Camera held by CameraSession. All state is static, so every
 * instance shares the listener, the cancel flag and the per-facing mode caches.
 */
public class CameraFocusController implements MessageController
{
	/**
	 * Null until isAllowed first runs for REAR. After that it is never rebuilt, even
	 * across camera reopens.
	 */
	@Nullable
	private static volatile HashSet<FocusMode> rearSupportedModes;

	/**
	 * Built and kept the same way as the rear cache, but for the FRONT facing.
	 */
	@Nullable
	private static volatile HashSet<FocusMode> frontSupportedModes;

	/**
	 * Set by reset and cleared by open and by the continuous hook. While it is true, move and
	 * autofocus results are dropped before they reach the listener.
	 */
	private static volatile boolean cancelled;

	/**
	 * The one listener shared by every instance. Each open replaces it and reset leaves it in
	 * place; it is guarded by listenerLock.
	 */
	@Nullable
	private static MessageController.Callback callback;
	private static final Object listenerLock = new Object();

	/**
	 * Returns true once a callback is set and the mode is either hooked as continuous or is AUTO
	 * or MACRO. With alwaysFired false, AUTO and MACRO report a finished event at once and run no
	 * autofocus pass. With it true, a started event is sent and the result arrives later through
	 * onAutoFocus. Any other mode, such as INFINITY, falls through to false.
	 */
	@Override
	public boolean open(@NonNull final Context context, @NonNull final CameraFacing face, @NonNull final FocusMode focusMode, @Nullable final Rect rect, @Nullable final MessageController.Callback focusCallback, boolean alwaysFired)
	{
		if (!CameraSession.hasInstance())
			return false;
		synchronized (listenerLock)
		{
			CameraFocusController.callback = focusCallback;
		}
		try
		{
			// The mode and areas are committed here, before the callback check, so a null callback
			// leaves the camera in the new mode but still returns false.
			if (!applyFocusMode(context, face, focusMode, rect))
				return false;
			if (CameraFocusController.callback == null)
				return false;

			// Continuous modes return here, and later movement is reported by the move callback;
			// for every other mode the hook still removes any earlier move callback.
			final boolean continuousFocus = hookFocusLifeCallback(focusMode);
			if (continuousFocus)
				return true;

			if (focusMode == FocusMode.AUTO || focusMode == FocusMode.MACRO)
			{
				if (!alwaysFired)
				{
					notifyListener(false, focusMode, true);
					// The flag is cleared in both branches, after notifying, so an earlier reset
					// does not suppress reports for this request.
					cancelled = false;
					return true;
				}
				notifyListener(true, focusMode, true);
				cancelled = false;

				// The result arrives asynchronously in onAutoFocus, which refreshes the exposure
				// lock before it reports finished.
				CameraSession.getCamera().autoFocus((success, camera) -> onAutoFocus(context, focusMode, success, camera));
				return true;
			}
		}
		catch (Exception e)
		{
			Logger.logError("Legacy_CameraApiFocus", "setFocus",
					"Unexpected problem setting camera focus mode." + " " + "Focus Mode: " + focusMode.toString(), e);
		}

		return false;
	}

	/**
	 * Matches the Camera parameter strings case-insensitively. Any other value, for example
	 * "fixed", maps to NONE, which isAllowed discards.
	 */
	@NonNull
	private static FocusMode parseFocusMode(@NonNull final String value)
	{
		if (value.compareToIgnoreCase("macro") == 0)
			return FocusMode.MACRO;

		if (value.compareToIgnoreCase("auto") == 0)
			return FocusMode.AUTO;

		if (value.compareToIgnoreCase("infinity") == 0)
			return FocusMode.INFINITY;

		if (value.compareToIgnoreCase("continuous-picture") == 0)
			return FocusMode.CONTINOUS_PICTURE;

		if (value.compareToIgnoreCase("continuous-video") == 0)
			return FocusMode.CONTINOUS_VIDEO;

		return FocusMode.NONE;
	}

	/**
	 * Null, zero-width or zero-height rects clear the metering areas instead of setting one.
	 * Nothing is sent in test mode, when the focus-area correction is on, or when the camera
	 * allows no metering areas. Errors are only logged.
	 */
	private static void submitMeteringArea(@NonNull final Context context, @Nullable final Rect rect, final int weight)
	{
		try
		{
			if (PlatformFlags.testMode)
				return;

			if (FocusSettings.isDisableFocusArea(context))
				return;

			final Camera.Parameters params = CameraSession.getParameters();
			if (params.getMaxNumMeteringAreas() <= 0)
				return;

			final List<Camera.Area> farea;
			// The rect is passed through unchanged, so it must already be in the camera's
			// -1000..1000 area coordinate space.
			if (rect != null && rect.width() > 0 && rect.height() > 0)
			{
				farea = new ArrayList<>();
				final Camera.Area area = new Camera.Area(rect, weight);
				farea.add(area);
			}
			else
			{
				farea = null;
			}

			// Submit.
			params.setMeteringAreas(farea);
			CameraSession.setParameters(params);
		}
		catch (Exception e)
		{
			Logger.logError("Legacy_CameraApiFocus", "submitMeteringArea",
					"Error submitting metering area.", e);
		}
	}

	/**
	 * Inverse of parseFocusMode for the five known modes; NONE yields an empty string.
	 */
	@NonNull
	private static String toFocusModeString(@NonNull final FocusMode focusMode)
	{
		if (focusMode == FocusMode.MACRO)
			return "macro";

		if (focusMode == FocusMode.AUTO)
			return "auto";

		if (focusMode == FocusMode.INFINITY)
			return "infinity";

		if (focusMode == FocusMode.CONTINOUS_PICTURE)
			return "continuous-picture";

		if (focusMode == FocusMode.CONTINOUS_VIDEO)
			return "continuous-video";

		"Unsupported Camera Focus mode: ".concat(focusMode.toString());

		return "";
	}

	/**
	 * Chooses a mode by preference: fixed, then infinity, then a toggle between macro and auto
	 * when both are supported. For example, with macro current and both supported, auto is
	 * written. When none match, the unchanged parameters are still committed, and a failure is
	 * only logged.
	 */
	private static void setAlternativeFocus()
	{
		try
		{
			// Set our preferred mode if available.
			final Camera.Parameters params = CameraSession.getParameters();
			final List<String> supportedFocusModes = params.getSupportedFocusModes();

			if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED))
				// Fixed
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
			else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY))
				// Infinity
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
			else if (
					supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)
							&& supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)
			)
			{
				// Toggle
				if (params.getFocusMode().compareToIgnoreCase(Camera.Parameters.FOCUS_MODE_MACRO) == 0)
					// Switch from Macro to auto.
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				else
					// Switch to Macro.
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
			}
			CameraSession.setParameters(params);
		}
		catch (Exception e)
		{
			Logger.logError("Legacy_CameraApiFocus", "setAlternativeFocus",
					"Failed to set camera alternative focus.", e);
		}
	}

	/**
	 * Stops reporting but keeps the listener. The flag silences any pending autoFocus result, and
	 * hooking NONE removes the move callback. When continuous focus is disabled, the hook returns
	 * before it touches the camera, so only the flag takes effect.
	 */
	@Override
	public void reset()
	{
		if (!CameraSession.hasInstance())
			return;

		// Stop reporting focus movement.
		try
		{
			cancelled = true;
			hookFocusLifeCallback(FocusMode.NONE);
		}
		catch (Exception ignored)
		{
		}
	}

	/**
	 * Copies the listener reference under listenerLock and calls it outside that lock. The
	 * method's own class lock keeps two notifications from running at once.
	 */
	private static synchronized void notifyListener(final boolean started, @NonNull final FocusMode focus, final boolean success)
	{
		// Notify listener if one has been provided.
		try
		{
			final MessageController.Callback listener;
			synchronized (listenerLock)
			{
				listener = callback;
				if (listener == null)
					return;
			}

			if (started)
				listener.onStarted(false, focus);
			else
				listener.onFinished(focus);
		}
		catch (Exception e)
		{
			Logger.logError("Legacy_CameraApiFocus", "notifyListener", "Unexpected problem notifying listener.", e);
		}
	}

	/**
	 * Returns true only when a move callback was installed, which happens only for the two
	 * continuous modes while they are enabled. Once past the flag check, any existing move
	 * callback is removed first, so at most one is active; failures return false without logging.
	 */
	private static boolean hookFocusLifeCallback(@NonNull final FocusMode focusMode)
	{
		if (PlatformFlags.continuousDisabled)
			return false;

		try
		{
			CameraSession.getCamera().setAutoFocusMoveCallback(null);

			if (focusMode == FocusMode.CONTINOUS_PICTURE ||
					focusMode == FocusMode.CONTINOUS_VIDEO
			)
			{
				// Cleared here as well, so a reset made before this hook does not mute the new
				// callback.
				cancelled = false;
				CameraSession.getCamera().setAutoFocusMoveCallback(
						new Camera.AutoFocusMoveCallback()
						{
							@Override
							public void onAutoFocusMoving(boolean start, Camera camera)
							{
								try
								{
									if (cancelled) return;
									notifyListener(start, focusMode, true);
								}
								catch (Exception e)
								{
									Logger.logError("Legacy_CameraApiFocus", "hookFocusLifeCallback.onAutoFocusMoving", "Unexpected problem.", e);
								}
							}
						}
				);
				return true;
			}

			return false;
		}
		catch (Exception e)
		{
		}
		return false;
	}

	/**
	 * The order matters. The support check must pass first; then setAlternativeFocus commits a
	 * fallback mode, and only after that is the requested mode written over it. Areas are sent
	 * only for AUTO and MACRO, at weight 1000, the top of the 1..1000 range that Camera.Area
	 * accepts; other modes clear both kinds of area.
	 */
	private boolean applyFocusMode(@NonNull final Context context, @NonNull final CameraFacing cameraFace, @NonNull final FocusMode focusMode, @Nullable final Rect rect)
	{
		if (!CameraSession.hasInstance())
			return false;

		try
		{
			new StringBuilder().append("About to set focus. Face: ".concat(cameraFace.name())).append(" Mode: ".concat(focusMode.name()));

			if (!isAllowed(cameraFace,focusMode))
				return false;

			// Set our preferred mode if available.
			setAlternativeFocus();
			final Camera.Parameters params = CameraSession.getParameters();
			final String cameraMode = toFocusModeString(focusMode);
			params.setFocusMode(cameraMode);
			CameraSession.setParameters(params);
			"Focus Mode: ".concat(cameraMode);

			// Submit optional rectangle.
			if (focusMode == FocusMode.AUTO || focusMode == FocusMode.MACRO)
			{
				submitFocusArea(context, rect, 1000);
				submitMeteringArea(context, rect, 1000);
			}
			else
			{
				submitFocusArea(context, null, 0);
				submitMeteringArea(context, null, 0);
			}

			return true;
		}
		catch (Exception e)
		{
			Logger.logError("Legacy_CameraApiFocus", "setFocusMode",
					rect != null
							? "Failed to set camera Focus mode parameter." + " " + "Focus Area: " + rect.toShortString()
							: "Failed to set camera Focus mode parameter.", e);
		}

		return false;
	}

	/**
	 * Works like submitMeteringArea but sets focus areas, with the same skips and the same
	 * clearing rule.
	 */
	private static void submitFocusArea(@NonNull final Context context, @Nullable final Rect rect, final int weight)
	{
		if (PlatformFlags.testMode)
		{
			return;
		}

		try
		{
			if (FocusSettings.isDisableFocusArea(context))
			{
				return;
			}

			final Camera.Parameters params = CameraSession.getParameters();
			if (params.getMaxNumFocusAreas() <= 0)
			{
				return;
			}

			final List<Camera.Area> farea;
			if (rect != null && rect.width() > 0 && rect.height() > 0)
			{
				farea = new ArrayList<>();
				final Camera.Area area = new Camera.Area(rect, weight);
				farea.add(area);
			}
			else
			{
				farea = null;
			}

			// Submit.
			params.setFocusAreas(farea);
			CameraSession.setParameters(params);
		}
		catch (Exception e)
		{
			Logger.logError("Legacy_CameraApiFocus", "submitFocusArea",
					"Error submitting focus area.", e);
		}
	}

	/**
	 * Drops the result if reset ran after autoFocus started; otherwise the exposure lock is
	 * refreshed before finished is reported.
	 */
	private static void onAutoFocus(@NonNull final Context context, @NonNull final FocusMode focusMode, final boolean success, @NonNull final Camera camera)
	{
		try
		{
			if (cancelled)
			{
				return;
			}
			ExposureLockController.refresh(context);
			notifyListener(false, focusMode, success);
		}
		catch (Exception e)
		{
			Logger.logError("Legacy_CameraApiFocus", "setFocus.onAutoFocus", "Unexpected problem.", e);
		}
	}

	/**
	 * Each face's cache is built only once, so a later change to continuousDisabled does not alter
	 * an existing cache. The empty set is stored before the list is read, so a null or empty list,
	 * or a failure partway through, leaves an empty or partial cache that later calls answer from.
	 */
	@Override
	public boolean isAllowed(@NonNull final CameraFacing face, @NonNull final FocusMode focusMode)
	{
		if (!CameraSession.hasInstance())
			return false;

		try
		{
			// Answer from the cached set of the given camera face.
			final CameraFacing rear = CameraFacing.REAR;
			if (face == rear && CameraFocusController.rearSupportedModes != null)
				return CameraFocusController.rearSupportedModes.contains(focusMode);

			final CameraFacing front = CameraFacing.FRONT;
			if (face == front && frontSupportedModes != null)
				return frontSupportedModes.contains(focusMode);

			"About to prompt focus mode support for: ".concat(focusMode.toString());
			final Camera.Parameters params = CameraSession.getParameters();
			if (params == null)
				return false;

			if (face == rear)
				CameraFocusController.rearSupportedModes = new HashSet<>();
			else if (face == front)
				frontSupportedModes = new HashSet<>();

			final List<String> supportedFocusModes = params.getSupportedFocusModes();
			if (supportedFocusModes != null && !supportedFocusModes.isEmpty())
			{
				final HashSet<FocusMode> supportedModes;
				if (face == rear)
					supportedModes = CameraFocusController.rearSupportedModes;
				else
					supportedModes = frontSupportedModes;

				for (String value : supportedFocusModes)
				{
					// && binds tighter than ||, so NONE is skipped whatever the flag says. For
					// example, the list auto, continuous-picture, fixed gives {AUTO,
					// CONTINOUS_PICTURE}, or just {AUTO} while continuous focus is disabled.
					final FocusMode mode = parseFocusMode(value);
					// Skip unknown modes, and continuous ones while they are disabled.
					if (PlatformFlags.continuousDisabled && (mode == FocusMode.CONTINOUS_PICTURE
							|| mode == FocusMode.CONTINOUS_VIDEO)
							|| mode == FocusMode.NONE)
						continue;
					supportedModes.add(mode);
				}
				return supportedModes.contains(focusMode);
			}
			return false;
		}
		catch (Exception e)
		{
			Logger.logError("Legacy_CameraApiFocus", "supportsFocusMode",
					"Failed to get camera Focus mode support setting for: ".concat(focusMode.toString()), e);
			return false;
		}
	}
}
