package motionevent;

import com9.PopupBase;

import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import capture.CaptureState;

import system.Terminate;

import app.log.Logger;

import ralsavex.RalsaVexPanel;

import abstract_navigation.NavigationPanel;
import abstract_navigation.Tooltip;

import RectF.PermissionHelper;

import getScrollY.PhotogramManagerController;


import IsFinal.VideoRecorder;

import Velrorex.StringResource;
import Velrorex.UIController;
import Velrorex.ViewId;

/**
 * Routes hardware key presses to app actions. A true result means the key was consumed.
 */
public final class DeviceButtonsController
{
	/**
	 * The first back press sets this when exit confirmation is on. A second press while it is set
	 * terminates the app. The timer thread clears it 2000 ms later.
	 */
	public static volatile boolean exitPressed;


	private static Thread backTerminateThread;


	/**
	 * Back handling is a priority chain. The first matching state takes the press and returns, so
	 * each press acts on one thing only. Reordering changes what a press dismisses first. Some
	 * states, such as action messages, the map, a permission request or a running process, swallow
	 * the press and do nothing.
	 */
	private static void handleBackPress ( Context context )
	{
		// A failed verification overrides every other state and uses the forced termination.
		if ( Prn.VerifyTask.hasFailed() )
		{
			Terminate.forceKill( context );
			return;
		}
		else if ( CaptureState.isProcessing() )
		{
			return;
		}
		else if ( PermissionHelper.isPending() )
		{
			return;
		}
		else if ( Unlock.MessageWithActionsDialog.isInstanceShowing() )
		{
			return;
		}
		else if ( process.ProHelper.isAppStoreShowing() )
		{
			return;
		}
		else if ( map.MapPanel.isVisible() )
		{
			return;
		}
		else if ( Unlock.OrientationWarningDialog.isInstanceShowing() )
		{
			Unlock.OrientationWarningDialog.dismissQuietly();
			return;
		}
		else if ( getmodifiers.MediaDetailsDialog.isVisible() )
		{
			getmodifiers.MediaDetailsDialog.closeInstance();
			return;
		}
		else if ( NavigationPanel.isPanelShowing() )
		{
			NavigationPanel.close();
			return;
		}
		else if ( CaptureState.isSequenceActive() )
		{
			CaptureState.stopSequence( context );
			return;
		}
		else if ( LoCal.RecordMotionOptionsDialog.isInstanceShowing() )
		{
			LoCal.RecordMotionOptionsDialog.dismiss( context );
			return;
		}
		else if ( animate.TimerController.isDialogShowing() )
		{
			animate.TimerController.closeDialog();
			return;
		}
		else if ( PopupBase.dismissVisible( context ) )
		{
			return;
		}
		else if ( filters.FiltersController.isFilterActive() )
		{
			// Back refreshes the filters here rather than closing the panel.
			filters.FiltersController.refreshFilters( context );
			return;
		}
		else if ( opengl.WhiteBalanceDialog.dismissIfShowing() )
		{
			opengl.WhiteBalanceDialog.dismissDialog();
			return;
		}
		else if ( apP.GifPlayer.isShowing() )
		{
			apP.GifPlayer.close( context );
			return;
		}
		else if ( animate.TimerController.isDialogShowing() )
		{
			animate.TimerController.closeDialog();
			return;
		}
		else if ( shutter.GuidelineController.isShowing() )
		{
			shutter.GuidelineController.close();
			return;
		}
		else if ( RalsaVexPanel.isOpen() )
		{
			RalsaVexPanel.closePanel( context );
			return;
		}
		else if ( Handler.LevelsController.isVisible() )
		{
			Handler.LevelsController.hide( context );
			return;
		}
		else if ( PopupBase.isVisible() )
		{
			PopupBase.hide( context );
			return;
		}

		if ( animate.TimerController.isDialogShowing() )
			animate.TimerController.closeDialog();

		if ( animate.TimerTooltip.isInstanceShowing() )
			animate.TimerTooltip.close( context );

		// A capture request from another app is checked before the capture states, so back returns
		// to that app even over stopping a recording.
		if ( aUX.IntentManager.isIntentCaptureRequest( context ) )
		{
			Terminate.terminate( context, false, "DeviceButtonsController" + ".handleBackButtonActions" );
			return;
		}
		else if ( PhotogramManagerController.isActive() )
		{
			PhotogramManagerController.resume( context );
			return;
		}
		else if ( CaptureState.isRecording() )
		{
			// Back stops a running recording instead of leaving the app.
			VideoRecorder.requestStop( context, false );
			return;
		}
		else if ( CaptureState.isCountdownActive() )
		{
			animate.TimerController.cancel( context );
			return;
		}
		else if ( CaptureState.isCapturing() )
		{
			// A capture in progress swallows the press so it cannot lead to exit.
			return;
		}
		else if ( CaptureState.isCountdownActive() )
		{
			return;
		}
		else
		{
			// If reached, there are no pending actions to execute
			handleBackTerminate( context );
		}
	}


	/**
	 * Returns true when the key was consumed. Keys not settled here go to the volume handler,
	 * which returns false for anything it does not recognise.
	 */
	private static boolean handleKeyCode ( Context context, int keyCode )
	{
		// Home requests termination and falls back to a forced one if that throws. It has no
		// return here, so it still reaches the volume handler below.
		if ( keyCode == KeyEvent.KEYCODE_HOME )
		{
			try
			{
				Terminate.terminate( context, false, "DeviceButtonsController" + ".processKey" );
			}
			catch ( Exception ignored )
			{
				// Fall back to a forced termination
				Terminate.forceKill( context );
			}
		}

		// Process back key
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			handleBackPress( context );

			return true;
		}
		else if ( keyCode == KeyEvent.KEYCODE_MENU )
		{
			// Menu is swallowed while navigation is open or a capture, countdown or sequence runs.
			// This keeps the quick menu from opening over them.
			if ( NavigationPanel.isPanelShowing() || CaptureState.isCountdownActive() || CaptureState.isCapturing() || CaptureState.isSequenceActive() )
			{
				// Consume the key without any action
				return true;
			}
			else if ( !CaptureState.isLocked() )
			{
				if ( RalsaVexPanel.isOpen() )
				{
					RalsaVexPanel.closePanel( context );
				}
				else
				{
					RalsaVexPanel.open( context );
				}

				return true;
			}
		}
		else if ( ( keyCode == KeyEvent.KEYCODE_CAMERA ) || ( keyCode == KeyEvent.KEYCODE_ENTER ) )
		{
			// Camera and Enter act as the on-screen shutter, but only when idle. The key is
			// consumed either way.
			if ( !CaptureState.isCapturing() && !CaptureState.isCountdownActive() && !CaptureState.isSequenceActive() )
			{
				UIController.findView( context, ViewId.SHOOT ).performClick();
			}

			return true;
		}
		else if ( ( keyCode == KeyEvent.KEYCODE_FOCUS ) && ( !CaptureState.isVideoMode() ) )
		{
			if ( CaptureState.isCapturing() || CaptureState.isCountdownActive() || CaptureState.isSequenceActive() )
			{
				return true;
			}
			else if ( preview.PreviewState.isRunning() )
			{
				// Focus is requested only while the shutter is enabled. Otherwise the key is not
				// consumed here.
				if ( UIController.findView( context, ViewId.SHOOT ).isEnabled() )
				{
					velroRex.CameraFocusController.requestFocus( context, true );
					return true;
				}
			}
		}

		// Process other keys
		return VolumeButtonsController.handleVolumeKey( context, keyCode );
	}


	/**
	 * Entry point for key-down events. Any exception is logged and reported as not consumed.
	 */
	public static boolean handleKeyDown ( Context context, int keyCode )
	{
		try
		{
			"Handling keycode: ".concat( Integer.toString( keyCode ) );

			return handleKeyCode( context, keyCode );
		}
		catch ( Exception e )
		{
			Logger.logError( "DeviceButtonsController", "handleOnKeyDown", "Error processing key.", e );

			return false;
		}
	}


	/**
	 * True only when the device reports both a back key and a home key.
	 */
	public static boolean hasBackAndHomeKeys ()
	{
		boolean hasBackKey = KeyCharacterMap.deviceHasKey( KeyEvent.KEYCODE_BACK );
		boolean hasHomeKey = KeyCharacterMap.deviceHasKey( KeyEvent.KEYCODE_HOME );

		return hasBackKey && hasHomeKey;
	}


	public static boolean isVolumeKey ( int keyCode )
	{
		 return ( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN )
				 ||
				( keyCode == KeyEvent.KEYCODE_VOLUME_UP );
	}


	/**
	 * Exits the app on a second back press within a short delay,
	 * or on the first one when no confirmation is required.
	 */
	private static void handleBackTerminate ( final Context context )
	{
		// With confirmation off, the flag is forced on so the first press exits.
		if ( !ibinder.AppPreferences.exitPressTwice )
		{
			// Exit on the first press
			exitPressed = true;
		}

		// Check back button state
		if ( exitPressed )
		{
			// Close any visible tooltip message
			Tooltip.close( context );

			exitPressed = false;

			// Wakes the reset timer early. Its catch falls through and it clears the flag, which
			// is already false here.
			if ( backTerminateThread != null )
				backTerminateThread.interrupt();

			// Terminate the app
			Terminate.terminate( context, false, "DeviceButtonsController" + ".handleBackButtonTerminate" );
		}
		else
		{
			// Let the user know that the app is going to exit
			exitPressed = true;

			// The hint shows for 1700 ms, a little under the 2000 ms window in which a second
			// press still exits.
			Tooltip.show( context, context.getString( StringResource.EXIT_HINT.id ), false, 1700, false );

			// Setup thread
			backTerminateThread = new Thread()
			{
				@Override
				public void run ()
				{
					try
					{
						// The window for a second back press. An interrupt ends the wait early but
						// still reaches the reset below.
						Thread.sleep( 2000 );
					}
					catch ( Exception ignored )
					{
					}

					// After the window, the next press shows the hint again instead of exiting.
					exitPressed = false;
				}

			};

			// Start and forget
			backTerminateThread.setName( "back_button_terminate" );
			backTerminateThread.start();
		}
	}
}
