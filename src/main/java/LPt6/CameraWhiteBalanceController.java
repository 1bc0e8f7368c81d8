/*
 * Maps white balance presets between the app's WhiteBalance values and legacy Camera parameter
 * strings, and controls the auto white balance lock on CameraSession's camera. All state is
 * static: the last requested value, per-facing lists of supported presets, and per-facing
 * lock-support flags. isReady fills the preset lists that tryBind reads, and canShow fills the
 * lock flags. applyWhiteBalance stores a value, which refresh can apply again later.
 */
package LPt6;

import camera.CameraSession;
import android.hardware.Camera;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import system.PlatformFlags;
import TextUtils.CameraFacing;
import TextUtils.WhiteBalance;
import app.log.Logger;
import ntv.ActionGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraWhiteBalanceController implements ActionGroup
{
	/**
	 * Only toCameraValue writes this, so it always holds a Camera parameter string. It is kept
	 * while the camera is closed and reapplied by clear.
	 */
	@NonNull
	private static volatile String currentValue = Camera.Parameters.WHITE_BALANCE_AUTO;

	/**
	 * Null until isReady runs for REAR. Afterward it holds only the supported presets
	 * among cloudy, daylight, fluorescent and incandescent; auto is never added.
	 */
	@Nullable
	private static volatile ArrayList<String> rearModes;

	/**
	 * Kept the same way as rearModes, but for the FRONT facing.
	 */
	@Nullable
	private static volatile ArrayList<String> frontModes;

	/**
	 * Null until canShow checks the REAR camera. A failed check leaves it null, so the next call
	 * queries the camera again; the front flag works the same way.
	 */
	@Nullable
	private static volatile Boolean rearLockSupported;

	@Nullable
	private static volatile Boolean frontLockSupported;

	/**
	 * Returns NONE when there is no session, when the parameters are null, when the value is
	 * empty, or on error. A non-empty value it does not recognise comes back as AUTO through
	 * fromCameraValue.
	 */
	@NonNull
	@Override
	public WhiteBalance getWhiteBalance()
	{
		if (!CameraSession.hasInstance())
			return WhiteBalance.NONE;

		final String value;
		WhiteBalance result = WhiteBalance.NONE;

		try
		{
			final Camera.Parameters params = CameraSession.getParameters();
			if (params == null)
				return result;

			value = params.getWhiteBalance();

			if (!TextUtils.isEmpty(value))
			{
				result = fromCameraValue(value);
			}
		}
		catch (Exception e)
		{
			Logger.logError("Legacy_CameraApiWhiteBalance", "getWhiteBalance", "Failed to get White Balance.", e);
		}

		return result;
	}

	/**
	 * Modes are matched by their value field rather than by identity, and NONE becomes auto.
	 */
	@NonNull
	private static String toCameraValue(@NonNull final WhiteBalance mode)
	{
		// Unknown modes fall back to auto.
		String value = Camera.Parameters.WHITE_BALANCE_AUTO;

		if (mode.value == WhiteBalance.AUTO.value)
		{
			value = Camera.Parameters.WHITE_BALANCE_AUTO;
		}
		else if (mode.value == WhiteBalance.CLOUDY_DAYLIGHT.value)
		{
			value = Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT;
		}
		else if (mode.value == WhiteBalance.DAYLIGHT.value)
		{
			value = Camera.Parameters.WHITE_BALANCE_DAYLIGHT;
		}
		else if (mode.value == WhiteBalance.FLUORESCENT.value)
		{
			value = Camera.Parameters.WHITE_BALANCE_FLUORESCENT;
		}
		else if (mode.value == WhiteBalance.INCANDESCENT.value)
		{
			value = Camera.Parameters.WHITE_BALANCE_INCANDESCENT;
		}

		return value;
	}

	/**
	 * Reads whether the lock is engaged now, which is what isActive returns.
	 */
	private static boolean internalGetWhiteBalanceLock()
	{
		if (PlatformFlags.testMode)
			return false;

		if (!CameraSession.hasInstance())
			return false;

		try
		{
			return CameraSession.getParameters().getAutoWhiteBalanceLock();
		}
		catch (Exception e)
		{
			Logger.logError("Legacy_CameraApiWhiteBalance", "internalGetWhiteBalanceLock", "Error getting Auto White Balance lock status.", e);
			return false;
		}
	}

	private static boolean checkLockSupport(@NonNull final CameraFacing facing)
	{
		if (PlatformFlags.testMode)
			return false;

		if (!CameraSession.hasInstance())
			return false;

		try
		{
			final Camera.Parameters params = CameraSession.getParameters();
			final boolean supported = params.isAutoWhiteBalanceLockSupported();
			if (facing == CameraFacing.REAR)
				rearLockSupported = supported;
			else if (facing == CameraFacing.FRONT)
				frontLockSupported = supported;
			return supported;
		}
		catch (Exception e)
		{
			Logger.logError("Legacy_CameraApiWhiteBalance", "internalSupportsWhiteBalanceLock", "Unexpected problem checking for white balance lock support.", e);
			return false;
		}
	}

	/**
	 * The same Parameters object is committed twice, so the final commit always changes the lock,
	 * even when the lock already held the requested value.
	 */
	private static void internalSetWhiteBalanceLock(final boolean lock)
	{
		if (PlatformFlags.testMode)
			return;

		try
		{
			if (!CameraSession.hasInstance())
				return;

			final Camera.Parameters params = CameraSession.getParameters();

			// Set the opposite value first, then the desired value.
			params.setAutoWhiteBalanceLock(!lock);
			CameraSession.setParameters(params);
			params.setAutoWhiteBalanceLock(lock);
			CameraSession.setParameters(params);
		}
		catch (Exception e)
		{
			Logger.logError("Legacy_CameraApiWhiteBalance", "internalSetWhiteBalanceLock", "Error locking Auto White Balance.", e);
		}
	}

	/**
	 * Leaves the camera unchanged when the value is empty, already current (ignoring case), or
	 * missing from the supported list. currentValue is not touched here, so an unsupported request
	 * stays stored and is tried again by refresh.
	 */
	private static void applyWhiteBalance(@NonNull final String whiteBalance)
	{
		if (!CameraSession.hasInstance())
			return;

		// Only apply if changed.
		if (!TextUtils.isEmpty(whiteBalance))
		{
			try
			{
				final Camera.Parameters params = CameraSession.getParameters();
				if (params.getWhiteBalance() == null || params.getWhiteBalance().compareToIgnoreCase(whiteBalance) == 0)
					return;
				if (params.getSupportedWhiteBalance() != null && params.getSupportedWhiteBalance().contains(whiteBalance))
				{
					params.setWhiteBalance(whiteBalance);
					CameraSession.setParameters(params);
				}
				"Operation completed. WB: ".concat(whiteBalance);
			}
			catch (Exception e)
			{
				Logger.logError("Legacy_CameraApiWhiteBalance", "internalSetWhiteBalance",
						"Failed to set camera White Balance parameter." + " " + "WB: " + whiteBalance, e);
			}
		}
	}

	/**
	 * Matches case-insensitively, so "Daylight" maps to DAYLIGHT, and unknown strings default to
	 * AUTO.
	 */
	@NonNull
	private static WhiteBalance fromCameraValue(@NonNull final String whiteBalance)
	{
		// Converts camera white balance to our preference IO.
		WhiteBalance mode = WhiteBalance.AUTO;

		if (whiteBalance.compareToIgnoreCase(Camera.Parameters.WHITE_BALANCE_AUTO) == 0)
		{
			mode = WhiteBalance.AUTO;
		}
		else if (whiteBalance.compareToIgnoreCase(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT) == 0)
		{
			mode = WhiteBalance.CLOUDY_DAYLIGHT;
		}
		else if (whiteBalance.compareToIgnoreCase(Camera.Parameters.WHITE_BALANCE_DAYLIGHT) == 0)
		{
			mode = WhiteBalance.DAYLIGHT;
		}
		else if (whiteBalance.compareToIgnoreCase(Camera.Parameters.WHITE_BALANCE_FLUORESCENT) == 0)
		{
			mode = WhiteBalance.FLUORESCENT;
		}
		else if (whiteBalance.compareToIgnoreCase(Camera.Parameters.WHITE_BALANCE_INCANDESCENT) == 0)
		{
			mode = WhiteBalance.INCANDESCENT;
		}

		return mode;
	}

	/**
	 * Returns true when at least one of the four presets is supported; auto on its own gives
	 * false. The empty list is cached before the supported list is read, so a null or empty list
	 * leaves it empty and later calls keep returning false. For example, auto, daylight and
	 * twilight cache [daylight] and return true. List.contains here is case-sensitive, unlike the
	 * other comparisons in this class.
	 */
	@Override
	public boolean isReady(@NonNull CameraFacing facing)
	{
		if (!CameraSession.hasInstance())
			return false;

		try
		{
			if (facing == CameraFacing.REAR &&
					rearModes != null)
				return !rearModes.isEmpty();
			if (facing == CameraFacing.FRONT &&
					frontModes != null)
				return !frontModes.isEmpty();

			// Check if we can set white balance when needed to.
			final Camera.Parameters params = CameraSession.getParameters();
			if (params == null)
				return false;

			if (facing == CameraFacing.REAR)
				rearModes = new ArrayList<>();
			else if (facing == CameraFacing.FRONT)
				frontModes = new ArrayList<>();

			List<String> strSupport = params.getSupportedWhiteBalance();
			if (strSupport == null || strSupport.isEmpty())
				return false;

			// Get subset to check against.
			List<String> checkSupport = Arrays.asList(
					Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT,
					Camera.Parameters.WHITE_BALANCE_DAYLIGHT,
					Camera.Parameters.WHITE_BALANCE_FLUORESCENT,
					Camera.Parameters.WHITE_BALANCE_INCANDESCENT
			);

			boolean found = false;
			for (String balance : strSupport)
			{
				if (checkSupport.contains(balance))
				{
					if (facing == CameraFacing.REAR)
						rearModes.add(balance);
					else if (facing == CameraFacing.FRONT)
						frontModes.add(balance);
					found = true;
				}
			}

			return found;
		}
		catch (Exception e)
		{
			Logger.logError("Legacy_CameraApiWhiteBalance", "supportsWhiteBalance",
					"Failed to check White Balance support.", e);
			return false;
		}
	}

	/**
	 * The value is stored even when there is no session or the camera lacks the preset, so refresh
	 * can try again.
	 */
	@Override
	public void applyWhiteBalance(@NonNull WhiteBalance whiteBalance)
	{
		// Convert to Android camera API format.
		currentValue = toCameraValue(whiteBalance);
		applyWhiteBalance(currentValue);
	}

	@Override
	public void setSceneLocked(boolean value)
	{
		if (PlatformFlags.testMode)
			return;

		internalSetWhiteBalanceLock(value);
	}

	@Override
	public boolean isSceneLocked()
	{
		if (PlatformFlags.testMode)
			return false;

		return internalGetWhiteBalanceLock();
	}

	/**
	 * Applies the stored value again, which is auto by default, so a value requested while no
	 * session existed is applied once one does exist.
	 */
	@Override
	public void refresh()
	{
		if (!CameraSession.hasInstance())
			return;

		applyWhiteBalance(currentValue);
	}

	/**
	 * True only while the camera reports auto. Without a session, getWhiteBalance gives NONE, so
	 * this returns false.
	 */
	@Override
	public boolean isAdjustable()
	{
		return getWhiteBalance().value == WhiteBalance.AUTO.value;
	}

	/**
	 * In test mode this returns false without caching. Otherwise a cached flag answers, or
	 * checkLockSupport queries the camera and caches the result.
	 */
	@Override
	public boolean canShow(@NonNull CameraFacing facing)
	{
		if (PlatformFlags.testMode)
			return false;

		if (facing == CameraFacing.REAR &&
				rearLockSupported != null)
			return rearLockSupported;
		if (facing == CameraFacing.FRONT &&
				frontLockSupported != null)
			return frontLockSupported;

		return checkLockSupport(facing);
	}

	/**
	 * isReady runs first so that the preset list exists. The list never holds auto, so AUTO, and
	 * NONE, which also converts to auto, always give false. DAYLIGHT gives true when [daylight] is
	 * cached.
	 */
	@Override
	public boolean tryBind(@NonNull CameraFacing facing, @NonNull WhiteBalance current)
	{
		if (!isReady(facing))
			return false;

		final String strCur = toCameraValue(current);

		if (facing == CameraFacing.REAR &&
				rearModes != null)
			return rearModes.contains(strCur);
		if (facing == CameraFacing.FRONT &&
				frontModes != null)
			return frontModes.contains(strCur);

		return false;
	}
}
