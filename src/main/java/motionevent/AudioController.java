/*
 * Keeps an app-wide silent flag and wraps the device's music-stream volume. The flag starts false
 * and takes the saved setting only once loadSilentMode runs. Both loadSilentMode and
 * toggleSilentMode push the flag into SoundsManager, and toggleSilentMode also saves it.
 * playFeedbackSound checks the flag before playing anything. The volume helpers fetch AudioManager
 * on each call, and the two getters return 0 when the service is null or throws.
 */
package motionevent;

import android.content.Context;
import android.media.AudioManager;

import com.elnedor.cp.R;

import filter.SoundsManager;

import app.log.Logger;

import ibinder.SettingsFile.AppSettingPref;
import ibinder.AppSettingsStorage;

public final class AudioController
{
	private static boolean silentMode;


	public static boolean loadSilentMode ( Context context )
	{
		silentMode = AppSettingsStorage.getBoolean( context, AppSettingPref.SILENT_MODE, false );

		// Setup audio manager
		SoundsManager.setMuted( silentMode );

		return silentMode;
	}


	public static void toggleSilentMode ( Context context )
	{
		// Toggle silent mode
		silentMode = !silentMode;

		// Save
		AppSettingsStorage.setBoolean( context, AppSettingPref.SILENT_MODE, silentMode );

		// Setup audio manager
		SoundsManager.setMuted( silentMode );
	}


	public static void playFeedbackSound ( Context context, int res )
	{
		// Sound is skipped in three cases: silent mode, a silent quality setting, or processing
		// while not recording.
		if ( silentMode )
		{
			// Ignore
		}
		else if ( app.quality.QualityController.isSilentQuality( context ) )
		{
			// Ignore
		}
		else
		{
			// Processing mutes feedback only when not recording, so a shutter or save sound still
			// plays during a recording that is also processing.
			if ( !capture.CaptureState.isRecording() )
			{
				if ( capture.CaptureState.isProcessing() )
					return;
			}

			// Play instant sound
			if ( res == R.raw.shutter )
			{
				// Only the shutter and save resources make a sound. Any other res falls through
				// silently.
				SoundsManager.playShutter();
			}
			else if ( res == R.raw.save )
			{
				SoundsManager.playSave();
			}
		}
	}


	static int getMaximumSystemVolume ( Context context )
	{
		try
		{
			// Get system service
			AudioManager audioManager = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );

			if (audioManager != null) {
				// Get value from device
				return audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
			}
		}
		catch ( Exception e )
		{
			Logger.logError( "AudioController", "getMaximumSystemVolume", "Unexpected problem.", e );
		}

		// A 0 maximum makes DeviceVolumePanel clamp every level to 0.
		return 0;
	}


	static void setSystemVolume ( Context context, int volume, boolean playSound )
	{
		try
		{
			// Get system service
			AudioManager audioManager = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );

			if (audioManager != null) {
				// Set value on device
				audioManager.setStreamVolume( AudioManager.STREAM_MUSIC,
					volume, playSound ? AudioManager.FLAG_PLAY_SOUND : 0 );
			}
		}
		catch ( Exception e )
		{
			Logger.logError( "AudioController", "setSystemVolume", "Unexpected problem.", e );
		}
	}


	/**
	 * Puts back a volume saved before a silent capture, without a sound.
	 */
	public static void restoreVolume ( Context context, int volume )
	{
		// Passing false sends flag 0, so the restored level is applied without the system feedback
		// sound.
		setSystemVolume( context, volume, false );
	}


	public static int getSystemVolume ( Context context )
	{
		try
		{
			// Get system service
			AudioManager audioManager = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );

			if (audioManager != null) {
				// Get value from device
				return audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
			}
		}
		catch ( Exception e )
		{
			Logger.logError( "AudioController", "getSystemVolume", "Unexpected problem.", e );
		}

		return 0;
	}
}
