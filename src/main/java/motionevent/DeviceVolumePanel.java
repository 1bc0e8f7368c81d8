package motionevent;

import com9.PopupBase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import app.controls.seekbars.SimpleSeekbar;

import Handler.LevelsController;

import ralsavex.RalsaVexPanel;

import abstract_navigation.Tooltip;

import com9.PopupMode;
import com9.PopupAnimation;

import Lpt3.MiniPreviewOverlay;

import Velrorex.LayoutResource;
import Velrorex.UIController;
import Velrorex.ViewId;

import app.math.MathUtils;

/**
 * A single popup for the music stream volume, used when the volume keys are set to device audio.
 * The static field holds at most one instance, and onClosed clears it.
 */
public final class DeviceVolumePanel
		extends PopupBase
		implements View.OnClickListener, SimpleSeekbar.OnChangeListener
{

    private int maxVolume;

    private static DeviceVolumePanel instance;

    // Use a static Handler for the auto-dismiss delay
    private static final Handler handler = new Handler( Looper.getMainLooper() );


    /**
     * Reads the maximum and current volume once. maxVolume is not re-read while the panel is open.
     */
    private DeviceVolumePanel(Context context) {
        super(context);

        // Load app interface
        setContentLayout( LayoutResource.DEVICE_VOLUME.id );

        // Setup other components
        setupSeekbar();

        // Setup click listeners
        findViewById2(ViewId.CLOSE.id).setOnClickListener( this );
    }


    /**
     * Create a temporary instance to be displayed when a volume-change occurs
     */
    private static void createInstance(Context context)
    {
        // Close any visible HUD panel
        LevelsController.hide( context );

        // Hide any visible overlay panel
        PopupBase.hide( context );

        // Close quick menu panel if visible
        RalsaVexPanel.closePanel( context );

        // Close any visible tooltip message
        Tooltip.close( context );

        // Close the MiniPreview if it is visible
        MiniPreviewOverlay.hide( context );

        // Errors are swallowed here. If construction fails, instance stays null. The caller's
        // lookup then throws into its own catch, and the key press does nothing.
        try
        {
            instance = new DeviceVolumePanel(context);
            instance.show( UIController.getMainView( context ), Gravity.CENTER, 0, 0,
					PopupMode.OUTSIDE_DISMISS_ON_ANY, PopupAnimation.FADE, false );
        }
        catch (Exception ignored) {
            /* Do nothing */
        }
    }


    /**
     * Refreshes the panel if an instance exists.
     */
    public static void refreshPanel()
    {
        try {
            if (instance != null)
                instance.refresh();
        }
        catch (Exception ignored)
        {
            /* Do nothing */
        }
    }


    public static void dismissPanel()
    {
        try {
            if (instance != null)
                instance.dismiss();
        }
        catch (Exception ignored)
        {
            /* Do nothing */
        }
    }


    /**
     * Runs on the main looper 1500 ms after the last key press or the end of a seek.
     */
    private static void autoDismiss() {
        try {
            if (instance != null) {
                instance.dismiss();
            }
        }
        catch (Exception ignored)
        {
            /* Do nothing */
        }
    }


    /**
     * Counts only an open panel, so a closed instance that is still referenced gets replaced.
     */
    private static boolean hasInstance()
    {
        try {
            return ( instance != null ) && instance.isShowing();
        }
        catch ( Exception ignored ) {
            /* Do nothing */
        }
        return false;
    }


    /**
     * Volume down
     */
    static void volumeDown(final Context context) {
        // Starts from the device volume, not the seekbar, so changes made outside the panel are
        // picked up. For example, at 0 the target -1 clamps to 0.
        try {
            // Create the instance if missing
            if (!hasInstance())
                createInstance( context );

            // Get current volume and decrease by one unit
            int currentVolume = AudioController.getSystemVolume( context ) - 1;

            // Get the volume seekbar
            SimpleSeekbar seekbar = (SimpleSeekbar) instance.findViewById2(ViewId.DEVICE_AUDIO_VOLUME_FACTOR.id);
            seekbar.setProgress( MathUtils.clampInt( 0, instance.maxVolume, currentVolume ) );

            // Schedule an auto-dismiss
            scheduleAutoDismiss();
        }
        catch (Exception ignored) {
            /* Do nothing */
        }
    }


    /**
     * Volume up
     */
    static void volumeUp(final Context context) {
        try
        {
            if ( !hasInstance() )
                createInstance( context );

            int currentVolume = AudioController.getSystemVolume( context ) + 1;

            SimpleSeekbar seekbar = (SimpleSeekbar) instance.findViewById2(ViewId.DEVICE_AUDIO_VOLUME_FACTOR.id);
            // The clamp keeps the value in 0..maxVolume. For example, current 15 with max 15 stays
            // 15.
            seekbar.setProgress( MathUtils.clampInt( 0, instance.maxVolume, currentVolume ) );

            scheduleAutoDismiss();
        }
        catch (Exception ignored) {
            /* Do nothing */
        }
    }


    // Method to schedule auto-dismiss after a delay
    private static void scheduleAutoDismiss() {
		// Clear any previous timers
        handler.removeCallbacksAndMessages(null);
		// Postpone the dismiss
        handler.postDelayed(DeviceVolumePanel::autoDismiss, 1500);
    }


    /**
     * Clamped again because progress can come from touch or keyboard input.
     */
    private void applyVolume(int progress, boolean playSound) {
        AudioController.setSystemVolume(
				getContext(), MathUtils.clampInt( 0, maxVolume, progress ), playSound );
    }


    @Override
    public void onStopTrackingTouch(SimpleSeekbar seekbar, int progress) {
        applyVolume(progress, true);
        scheduleAutoDismiss();
    }

    @Override
    public void onStartTrackingTouch(SimpleSeekbar seekbar, int progress) {
        // Cancels the pending dismiss while a drag is in progress. onStopTrackingTouch re-arms it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onProgressChanged(SimpleSeekbar seekbar, int progress) {
        // Applies the volume live and silently. Only the end of a seek plays the system feedback
        // sound.
        applyVolume(progress, false);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Passing null clears every message on the shared handler, including a dismiss queued for an
     * earlier instance. Dropping the reference makes the next key press build a new panel.
     */
    @Override
	public void onDismiss()
    {
        // Clear hide callbacks
        handler.removeCallbacksAndMessages(null);
        // Clear instance
        instance = null;
    }


    /**
     * The seekbar range is 0..maxVolume of the music stream. Without an audio service, both the
     * maximum and the current volume read 0.
     */
    private void setupSeekbar()
    {
        Context context = getContext();

        // Set seek settings
        maxVolume = AudioController.getMaximumSystemVolume( context );
        int currentVolume = AudioController.getSystemVolume( context );

        SimpleSeekbar seekbar = (SimpleSeekbar) findViewById2(ViewId.DEVICE_AUDIO_VOLUME_FACTOR.id);
        // Need to set listener to handle changes
        seekbar.setListener( this );
		// Allow finger on it
		seekbar.setTouchEnabled( true );
		// Allow keyboard
		seekbar.enableKeyboard();
		// Set ranges
		seekbar.setMax( maxVolume );
        // Set current value
        seekbar.setProgress( currentVolume );
    }
}
