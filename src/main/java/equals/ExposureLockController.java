package equals;

import StringBuilder.QuickOption;
import StringBuilder.RalsaVexController;

import Velrorex.DrawableResource;
import Velrorex.UIController;
import Velrorex.ViewId;

import RectF.AppLifecycle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.camera.controllers.focus.CameraFocusHint;

import overlay.OverlayController;
import overlay.OverlaySettings;

/**
 * Handle the Exposure Lock of the Camera.
 */
public class ExposureLockController {

    /**
     * Exposure Lock holder View.
     *
     * Contains the lock/unlock button.
     */
    private static View lockHolderView;
    /**
     * Exposure Lock button.
     */
    private static View lockButton;
    /**
     * Exposure Lock icon.
     */
    private static ImageView lockIcon;
    /**
     * Exposure Lock spacer.
     */
    private static View lockSpacer;
    /**
     * The click listener.
     */
    private static View.OnClickListener clickListener;
    /**
     * The last image updated.
     */
    private static volatile DrawableResource iconState = DrawableResource.LIVE_CONTROL_EXPOSURE_LOCK_OFF;
    /**
     * Flag to indicate if the manager has been released.
     */
    private static volatile boolean released = true;
    /**
     * The current lock state.
     */
    private static volatile boolean locked;
    /**
     * Flag to indicate if the lock info has been shown.
     */
    private static volatile boolean lockShown;

    /**
     * Run the actions to release internal references.
     */
    private static void releaseViews() {
        try {
            // Release
            if (lockHolderView != null) {
                lockHolderView.setClickable(false);
                lockHolderView.setOnClickListener(null);
                UIController.release(lockHolderView);
                lockHolderView = null;
            }

            if (lockButton != null) {
                lockButton.setClickable(false);
                lockButton.setOnClickListener(null);
                UIController.release(lockButton);
                lockButton = null;
            }

            if (lockIcon != null) {
                UIController.release(lockIcon);
                lockIcon = null;
            }

            if (lockSpacer != null) {
                UIController.release(lockSpacer);
                lockSpacer = null;
            }

        } catch (Exception e) {
            app.log.Logger.logError("CameraExposureController", "release.run", "Unexpected problem releasing exposure lock control.", e);
        }
    }

    /**
     * Toggle the state of the auto exposure lock.
     */
    private static void toggleLock(final Context context, final View button) {
        // Ignore any operation while busy
        if (getmodifiers.ModeController.isBusy()) {
            // While busy the tap is ignored, so the lock and the button's selected state stay as
            // they were.
            return;
        }

        // Switch the lock state
        final boolean locked = !isLocked(context);

        // The info overlay appears on the first lock only; lockShown stays true until reset.
        if (locked && !lockShown && OverlaySettings.isInfoEnabled(context)) {
            // Show lock info
            OverlayController.refresh(button.getContext());
            CameraFocusHint.hide();
            OverlayController.showInfo(button.getContext(), false, false);

            // Show just once
            lockShown = true;

        } else if (!locked && OverlayController.isShown()) {
            OverlayController.refresh(button.getContext());
        }

        // Apply the requested lock state
        setLock(button.getContext(), locked);

        // Update the view selected state
        button.setSelected(locked);
    }

    /**
     * By calling this method, the exposure controller is used to setup the camera's exposure as needed.
     *
     * @param context
     *         The current context.
     * @param autoExposure
     *         Indicate if the camera should be locked for exposure the current exposure metrics.
     */
    public static void setLock(final Context context, final boolean autoExposure) {

        try {
            // When unsupported or paused, nothing changes, neither the stored flag nor the views.
            if (!isSupported(context) || !AppLifecycle.isResumed()) {
                return;
            }

            // Set the lock state
            locked = autoExposure;

            // Ensure the operation is running on the main thread
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Apply the exposure state
                applyExposureLock();
            }, 5);

            // Ensure the view is still present
            if (lockHolderView != null) {
                // The views may already be released, and then only the view updates are skipped.
                // The camera lock still runs on the main thread 5 ms later and reads locked at
                // that time, so the latest call wins.
                final View button = lockButton;
                if (button != null && lockIcon != null) {

                    // Display or remove the highlight according with the requested state.
                    button.setSelected(locked);

                    // Update the icon
                    updateIcon(locked);
                }
            }

        } catch (Exception e) {
            app.log.Logger.logError("CameraExposureController", "setLock", "Unexpected problem setting the exposure Lock.", e);
        }
    }

    /**
     * Run the actions to release strong references to save memory.
     */
    public static void release() {
        // Prevent double release
        if (released) {
            // released starts as true, so release before any setup does nothing.
            return;
        }
        try {
            // Ensure the operation is running on the main thread
            lPT4.ThreadUtils.runOnMainThread(ExposureLockController::releaseViews,
                    "CameraExposureController" + ".release");
        } catch (Exception e) {
            app.log.Logger.logError("CameraExposureController", "release", "Failed to release exposure controller.", e);
            // Ensure the manager keeps this state
            lockHolderView = null;
            lockButton = null;
            lockIcon = null;
            lockSpacer = null;
        } finally {
            clickListener = null;
            // The manager is marked released even if posting to the main thread failed.
            released = true;
        }
    }

    /**
     * Bind the views.
     *
     * @param context
     *         The current context.
     */
    private static void bindViews(final Context context) {
        // Access the views
        lockHolderView = UIController.findView(context, ViewId.EXPOSURE_LOCK_HOLDER);
        lockButton = UIController.findView(context, ViewId.EXPOSURE_LOCK_BUTTON);
        lockIcon = (ImageView) UIController.findView(context, ViewId.EXPOSURE_LOCK_ICON);
        iconState = null;
        lockSpacer = UIController.findView(context, ViewId.EXPOSURE_LOCK_SPACER);

        View.OnClickListener listener = clickListener;
        // The listener is created once and reused across binds, and it keeps the context from the
        // first bind.
        if (listener == null) {
            listener = view -> toggleLock(context, view);
            clickListener = listener;
        }
        // Enable click/touches
        lockHolderView.setClickable(true);
        lockButton.setClickable(true);

        // Update the click listeners of the views
        lockHolderView.setOnClickListener(listener);
        lockButton.setOnClickListener(listener);
    }

    /**
     * Refresh internals applying any changes done.
     *
     * @param context
     *         The current context.
     */
    public static void refresh(final Context context) {
        if (!isSupported(context)) {
            return;
        }
        // This re-applies the stored lock to the camera and the views.
        setLock(context, isLocked(context));
    }

    /**
     * Apply the exposure lock state.
     */
    private static void applyExposureLock() {
        // This reads the field when the posted task runs, not when setLock was called.
        managers.ExposureManager.getInstance().setSelected(locked);
    }

    /**
     * Check if the Manual Exposure is supported by the device and the camera.
     *
     * @param context
     *         The current context.
     */
    static boolean isSupported(final Context context) {
        if (system.PlatformFlags.featureDisabled) {
            return false;
        }
        if (getmodifiers.ModeController.isEditState()) {
            return false;
        }
        // Manual Exposure is not supported if this option is enabled
        if (RalsaVexController.isEnabled(context, QuickOption.PREFOCUS, false) ||
                RalsaVexController.isEnabled(context, QuickOption.TOUCH_TO_SHOOT, false)) {
            return false;
        }

        // Ask the exposure manager if the camera face is supported.
        final TextUtils.CameraFacing cameraFace = CameraFaceController.getCameraFace(context);
        // The face is checked last. getCameraFace may resolve and cache a default face as a side
        // effect.
        return managers.ExposureManager.getInstance().isSelectable(cameraFace);
    }

    /**
     * Release the manager for reset purposes.
     */
    public static void reset(final Context context) {
        // Unlocking runs before release, so the camera and the still-bound views are cleared.
        // Resetting lockShown lets the info show again on the next lock.
        setLock(context, false);
        locked = false;
        lockShown = false;
        release();
    }

    /**
     * Update the icon.
     *
     * @param locked
     *         Set the lock state.
     */
    private static void updateIcon(final boolean locked) {

        if (lockIcon == null) {
            return;
        }

        // Get the desired icon
        final DrawableResource drawable = locked ?
                DrawableResource.LIVE_CONTROL_EXPOSURE_LOCK_ON :
                DrawableResource.LIVE_CONTROL_EXPOSURE_LOCK_OFF;

        // setImageResource is skipped when the icon matches the last one applied.
        if (drawable != iconState) {
            // Apply the image into the view
            lockIcon.setImageResource(drawable.resId);
            iconState = drawable;
        }
    }

    /**
     * Setup all internals to manage the Exposure Lock.
     *
     * @param context
     *         The current context.
     */
    private static void setupViews(final Context context) {
        try {
            // Any missing view makes a later call throw; that is logged and the remaining steps
            // are skipped.
            bindViews(context);

            updateIcon(locked);

            // Display or remove the highlight according with the requested state.
            lockButton.setSelected(locked);

            // Show controls
            lockButton.setVisibility(View.VISIBLE);
            lockIcon.setVisibility(View.VISIBLE);
            lockSpacer.setVisibility(View.VISIBLE);

            lockHolderView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            app.log.Logger.logError("CameraExposureController", "setup.run", "Unexpected problem setting exposure lock control.", e);
        }
    }

    /**
     * Access the current state of the Manual Exposure.
     *
     * @param context
     *         The current context.
     *
     * @return The current state of the Manual Exposure.
     */
    public static boolean isLocked(final Context context) {
        // Ensure the controls are enabled
        if (!isSupported(context)) {
            return false;
        }
        return locked;
    }

    /**
     * Setup all the internals to manage the Exposure Lock.
     *
     * @param context
     *         The current context.
     */
    public static void setup(final Context context) {

        try {
            // Returning here still runs the finally block, so released becomes false.
            if (!AppLifecycle.isResumed()) {
                return;
            }

            // Check if the Auto Exposure is supported and can be used.
            if (isSupported(context)) {

                // Ensure the operation is running on the main thread
                lPT4.ThreadUtils.runOnMainThread(() -> setupViews(context), "CameraExposureController" + ".setup");
            } else {
                // release acts only when an earlier setup cleared released.
                release();
            }
        } catch (Exception e) {
            app.log.Logger.logError("CameraExposureController", "setup", "Failed to setup exposure controller.", e);
        } finally {
            // Ensure the manager keeps this state if anything fails
            released = false;
        }
    }
}
