/*
 * Turns volume and zoom key presses into the action stored in settings. Down and up share one gate
 * order: close the navigation panel, give way to a blocking state, handle DEVICE_AUDIO, then
 * require a ready capture state. After that the two keys split the combined actions. With
 * SHOOT_AND_FOCUS, down focuses and up shoots. With FOCUS_AND_SHOOT, down shoots and up focuses.
 */
package motionevent;

import android.content.Context;
import android.view.KeyEvent;

import capture.CaptureState;

import abstract_navigation.NavigationPanel;

import getScrollY.PhotogramManagerController;

import com9.PopupBase;

import Lpt3.MiniPreviewOverlay;

import ibinder.SettingsFile.AppSettingPref;
import ibinder.AppSettingsStorage;

import Velrorex.UIController;
import Velrorex.ViewId;

import equals.CameraZoomController;

/**
 * Device volume buttons controller.
 */
public class VolumeButtonsController
{

	public static boolean handleVolumeKey ( Context context, int keyCode )
	{
		// The action is read from settings again on every key, so a change from setVolumeAction
		// takes effect on the next press.
		VolumeButtonAction volumeButtonAction = getVolumeButtonAction( context );

		// Volume press happened
		if ( ( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ) || ( keyCode == KeyEvent.KEYCODE_ZOOM_OUT ) )
		{
			// Close any visible Navigation Panel
			NavigationPanel.close();

			// DEVICE_AUDIO is checked after this gate, so the volume panel does not open during a
			// capture, countdown, sequence or locked recording.
			if ( isOverlayBlocking( context ) )
			{
				return true;
			}
			else if ( volumeButtonAction == VolumeButtonAction.DEVICE_AUDIO )
			{
				DeviceVolumePanel.volumeDown( context );
				return true;
			}
			else if ( !CaptureState.isReady() )
			{
				// Block other actions
				return true;
			}

			// Manage app 'volume' actions
			if ( volumeButtonAction == VolumeButtonAction.SHOOT )
			{
				// Handled by the shutter click below
			}
			else if ( !CaptureState.isVideoMode() && ( volumeButtonAction == VolumeButtonAction.ZOOM ) )
			{
				// ZOOM acts only in photo mode. In video mode it reaches the final else and the
				// key is consumed with no effect.
				CameraZoomController.stepZoom( context, true );

				return true;
			}
			else if ( !CaptureState.isVideoMode()
					&& ( volumeButtonAction == VolumeButtonAction.SHOOT_AND_FOCUS ) )
			{
				// The mini preview is toggled only when it is already built. Up calls show without
				// that readiness check.
				if ( preview.PreviewState.isRunning() && ( PhotogramManagerController.shouldShowReview( context ) ) )
				{
					if ( PhotogramManagerController.isActive()
							&& MiniPreviewOverlay.isReady() )
					{
						MiniPreviewOverlay.toggle( context );
					}
				}

				// Start focus
				if ( ( preview.PreviewState.isRunning() ) && UIController.findView( context, ViewId.SHOOT ).isEnabled() )
				{
					velroRex.CameraFocusController.requestFocus( context, true );
				}

				// Returns before the shutter click, so this key only focuses and never shoots.
				return true;
			}
			else if ( volumeButtonAction == VolumeButtonAction.FOCUS_AND_SHOOT )
			{
				// Handled by the shutter click below
			}
			else
			{
				// NONE ends here, as do ZOOM and SHOOT_AND_FOCUS in video mode. The key is still
				// reported as handled.
				return true;
			}

			// Trigger the shutter
			UIController.findView( context, ViewId.SHOOT ).performClick();

			return true;
		}

		// Volume press happened
		if ( ( keyCode == KeyEvent.KEYCODE_VOLUME_UP ) || ( keyCode == KeyEvent.KEYCODE_ZOOM_IN ) )
		{
			// Close any visible Navigation Panel
			NavigationPanel.close();

			if ( isOverlayBlocking( context ) )
			{
				return true;
			}
			else if ( volumeButtonAction == VolumeButtonAction.DEVICE_AUDIO )
			{
				DeviceVolumePanel.volumeUp( context );
				return true;
			}
			else if ( !CaptureState.isReady() )
			{
				// Block other actions
				return true;
			}

			// Manage app 'volume' actions
			if ( volumeButtonAction == VolumeButtonAction.SHOOT )
			{
				// Handled by the shutter click below
			}
			else if ( !CaptureState.isVideoMode() && ( volumeButtonAction == VolumeButtonAction.ZOOM ) )
			{
				// Passes false where the down key passes true, so the two keys step the zoom in
				// opposite directions.
				CameraZoomController.stepZoom( context, false );

				return true;
			}
			else if ( volumeButtonAction == VolumeButtonAction.SHOOT_AND_FOCUS )
			{
				// Handled by the shutter click below
			}
			else if ( !CaptureState.isVideoMode() && ( volumeButtonAction == VolumeButtonAction.FOCUS_AND_SHOOT ) )
			{
				// In video mode FOCUS_AND_SHOOT on up does nothing and the key is consumed. Down
				// still shoots in that case.
				if ( preview.PreviewState.isRunning() && ( PhotogramManagerController.shouldShowReview( context ) ) )
				{
					if ( PhotogramManagerController.isActive() )
					{
						// Up always shows the mini preview. Down only toggles it once the overlay
						// is built.
						MiniPreviewOverlay.show( context );
					}
				}

				// Start focus
				if ( ( preview.PreviewState.isRunning() ) && UIController.findView( context, ViewId.SHOOT ).isEnabled() )
				{
					velroRex.CameraFocusController.requestFocus( context, true );
				}

				// Returns before the shutter click, so up with FOCUS_AND_SHOOT only focuses.
				return true;
			}
			else
			{
				return true;
			}

			// Trigger the shutter
			UIController.findView( context, ViewId.SHOOT ).performClick();

			return true;
		}

		// Any key other than volume down, volume up, zoom out or zoom in is reported as unhandled.
		return false;
	}


	public static void setVolumeAction ( Context context, VolumeButtonAction volumeButtonAction )
	{
		// Only the integer value is stored, and getVolumeButtonAction maps it back through
		// fromValue.
		AppSettingsStorage.setInteger( context, AppSettingPref.VOLUME_BUTTONS_ACTION, volumeButtonAction.value );
	}


	public static VolumeButtonAction getVolumeButtonAction ( Context context )
	{
		// A missing setting reads as SHOOT's value, so volume keys shoot by default.
		int deviceAudio = AppSettingsStorage.getInteger( context, AppSettingPref.VOLUME_BUTTONS_ACTION, VolumeButtonAction.SHOOT.value );

		return VolumeButtonAction.fromValue( deviceAudio );
	}


	private static boolean isOverlayBlocking ( Context context )
	{
		// Recording alone does not block. The key is blocked only while the recording is also
		// locked.
		return CaptureState.isCapturing()
				||
				CaptureState.isCountdownActive()
				||
				CaptureState.isSequenceActive()
				||
				( CaptureState.isRecording() && CaptureState.isRecordingLocked() )
				||
				PopupBase.dismissVisible( context
		);
	}

}
