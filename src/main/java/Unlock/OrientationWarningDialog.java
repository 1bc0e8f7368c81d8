/*
 * Shows a warning with a looping rotate-and-fade hint when the device rotation differs from the
 * one the current capture mode requires. showIfNeeded is the entry point. It closes the dialog
 * unless the mode is panorama, the per-mode warning setting is still on and the rotation
 * mismatches. It then refreshes an open dialog, or opens a new one if capture, mode changes, other
 * popups and the navigation panel allow it. OK can switch the warning off for the mode by storing
 * false in its setting. The static instance field tracks the open dialog, and onDismiss stops the
 * animation and clears that field.
 */
package Unlock;

import Velrorex.UIController;
import Velrorex.LayoutResource;
import Velrorex.StringResource;
import Velrorex.ViewId;

import Focus.DeviceDisplay;
import Focus.RotationAngle;

import LpT8.OrientationManager;

import abstract_navigation.NavigationPanel;

import app.log.Logger;

import com9.PopupBase;
import com9.PopupAnimation;
import com9.PopupMode;

import getmodifiers.CaptureMode;
import getmodifiers.ModeController;
import capture.CaptureState;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import motionevent.DeviceVolumePanel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class OrientationWarningDialog extends PopupBase implements View.OnClickListener 
{
    // Members
    private static OrientationWarningDialog instance;
    /**
     * Mode fixed when the dialog opens; it selects the message text, the animation range and the
     * setting key.
     */
    private final CaptureMode mode;


    private OrientationWarningDialog(Context context, final CaptureMode mode)
    {
        super(context);
        this.mode = mode;

        this.setupViews();

        // Resize on tablets with a large adjusted height
        if (DeviceDisplay.isTablet(context.getResources()) &&
            DeviceDisplay.getAdjustedHeight() > 800) {
            int width = (int)((float)(DeviceDisplay.getAdjustedWidth() / 1.15f));
            this.updateSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * Maps a mode to its setting key for panorama and video; any other mode yields null.
     */
    private static SettingsFile.SettingKey toOrientation(final CaptureMode mode)
    {
        if (mode == CaptureMode.MODE_PANORAMA) {
            return SettingsFile.ViewSetting.PANORAMA_ORIENTATION;

        } else if (mode == CaptureMode.MODE_VIDEO) {
            return SettingsFile.ViewSetting.VIDEO_ORIENTATION;
        }
        
        StringBuilder builder = new StringBuilder();
        builder.append("Media mode not handled: ");
        builder.append(mode.toString());
        return null;
    }


    /**
     * Sets up the display views.
     */
    private void setupViews()
    {
        this.setContentLayout(LayoutResource.MESSAGE_ORIENTATION_WARNING.resId);

        this.findViewById2(ViewId.OK.resId).setOnClickListener(this);

        // The message text depends on the mode; an unhandled mode gets an empty string.
        String message = this.getWarningMessage();
        TextView messageView = (TextView)this.findViewById2(ViewId.DIALOG_MESSAGE.resId);
        messageView.setText(message);

        // Prepare animation
        int[] range = this.getAnimationRange();
        // Rotation and fade share this 1750 ms duration and both restart forever, so they stay in
        // step on every cycle.
        final long duration = 1750;

        // Rotation
        Animation anim = new RotateAnimation(range[0],
                                             range[1],
                                             Animation.RELATIVE_TO_SELF,
                                             0.5f,
                                             Animation.RELATIVE_TO_SELF,
                                             0.5f);
        // The anticipate-overshoot interpolator makes the rotation pull back past the start and
        // overshoot the end before settling.
        anim.setInterpolator(new AnticipateOvershootInterpolator());
        anim.setDuration(duration);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);

        // Fade
        Animation anim2 = new AlphaAnimation(0.0f, 1.0f);
        anim2.setInterpolator(new LinearInterpolator());
        anim2.setDuration(duration);
        anim2.setRepeatCount(Animation.INFINITE);
        anim2.setRepeatMode(Animation.RESTART);

        // false lets each child keep its own interpolator instead of sharing one.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(anim);
        animationSet.addAnimation(anim2);

        ImageView iv = (ImageView)this.findViewById2(ViewId.DIALOG_IMAGE.resId);
        // Runs until onDismiss clears the animation from this view.
        iv.startAnimation(animationSet);
    }


    public static boolean isInstanceShowing() 
    {
        // Any exception from isShowing is treated as not showing.
        try {
            return (instance != null) ?
                instance.isShowing() :
                false;
        } catch (Exception ex) {}

        return false;
    }


    /**
     * No-op when nothing is open and errors are ignored, so showIfNeeded can call it on every path
     * that decides against showing.
     */
    public static void dismissQuietly() 
    {
        try {
            if (instance != null) {
                instance.dismiss();
            }
        } catch (Exception ex) {}
    }


    /**
     * Shows the dialog if needed and it is possible to do so.
     */
    public static void showIfNeeded(Context context)
    {
        try {
            // Outside panorama mode, any open warning is closed.
            if (!isPanoramaMode()) {
                dismissQuietly();
                return;
            }

            CaptureMode mode = ModeController.getCurrentMode();
            // The per-mode setting defaults to true when it was never stored; only an explicit
            // false, written from the OK checkbox, suppresses the warning.
            if (AppSettingsStorage.getBoolean(context, toOrientation(mode), Boolean.TRUE) == Boolean.FALSE) {
                dismissQuietly();
                return;
            }

            // Panorama requires rotation A0; when the device already matches it, the warning is
            // closed.
            if (OrientationManager.getRotation() == getRequiredRotation()) {
                dismissQuietly();
                return;
            }

            // The volume panel is closed before the dialog is refreshed or shown.
            DeviceVolumePanel.dismissPanel();

            // An open dialog is refreshed instead of being recreated.
            if (isInstanceShowing()) {
                instance.refresh();
                return;
            }

            // Each blocking condition forces false; e.g. an open popup or a visible navigation
            // panel closes the warning instead of showing it.
            boolean showDialog = true;
            showDialog = (CaptureState.isCapturing()) ? false : showDialog;
            showDialog = (ModeController.isBusy()) ? false : showDialog;
            showDialog = (PopupBase.hasOpenPopup(context)) ? false : showDialog;
            showDialog = (NavigationPanel.isPanelShowing()) ? false : showDialog;
            showDialog = (NavigationPanel.isPanelShowing()) ? false : showDialog;

            if (showDialog) {
                show(context, mode);
            } else {
                dismissQuietly();
            }
        } catch (Exception ex) {}
    }


    private int[] getAnimationRange()
    {
        // Index 0 holds the start angle and index 1 the end angle; an unhandled mode leaves both
        // at 0, so the image only fades.
        int[] range = new int[2];

        if (this.mode == CaptureMode.MODE_PANORAMA) {
            range[0] = -80;
            range[1] = 0;

        } else if (this.mode == CaptureMode.MODE_VIDEO) {
            range[0] = 0;
            range[1] = -80;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("Media mode not handled: ");
            builder.append(mode.toString());
        }

        return range;        
    }
    

    private String getWarningMessage()
    {
        String msg = "";

        if (this.mode == CaptureMode.MODE_PANORAMA) {
            msg = this.getContext().getString(StringResource.ORIENTATION_WARNING_PANORAMA.resId);

        } else if (this.mode == CaptureMode.MODE_VIDEO) {
            msg = this.getContext().getString(StringResource.ORIENTATION_WARNING_VIDEO.resId);
        }

        return msg;
    }


    private static boolean isPanoramaMode()
    {
        return ModeController.getCurrentMode() == CaptureMode.MODE_PANORAMA;
    }


    private static void show(final Context context, final CaptureMode mode)
    {
        instance = new OrientationWarningDialog(context, mode);
        instance.show(UIController.getMainView(context),
                        Gravity.CENTER,
                        0,
                        0,
                        PopupMode.DIALOG,
                        PopupAnimation.FADE,
                        false);
    }


    /**
     * Panorama needs A0 and video needs A90; any other mode also gets A0.
     */
    private static RotationAngle getRequiredRotation()
    {
        CaptureMode mode = ModeController.getCurrentMode();

        if (mode == CaptureMode.MODE_PANORAMA) {
            return RotationAngle.A0;

        } else if (mode == CaptureMode.MODE_VIDEO) {
            return RotationAngle.A90;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("Media mode not handled: ");
        builder.append(mode.toString());

        return RotationAngle.A0;
    }


    //------------------------------------------------------------------------
    // View.OnClickListener Interface (view)
    //------------------------------------------------------------------------
    @Override
    public void onClick(final View view)
    {
        if (view.getId() == ViewId.OK.resId) {
            // The checkbox may be absent from the layout. When it is present and ticked, the
            // mode's setting becomes false, so later showIfNeeded calls close the warning instead
            // of showing it.
            View messageCheckBox = this.findViewById2(ViewId.DIALOG_MESSAGE_CHECK.resId);

            if (messageCheckBox != null && ((CheckBox)messageCheckBox).isChecked()) {
                SettingsFile.SettingKey orientation = toOrientation(this.mode);
                AppSettingsStorage.setBoolean(view.getContext(), orientation, false);
            }

            this.dismiss();
        }
    }


    @Override
    public void onDismiss()
    {
        // Stops the looping animation. instance is cleared in finally even if that step fails, so
        // the next showIfNeeded can create a new dialog.
        try {
            if (instance != null) {
                View v = instance.findViewById2(ViewId.DIALOG_IMAGE.resId);
                if (v != null) {
                    v.clearAnimation();
                }
            }
        } catch (Exception ex) {
            Logger.logError("OrientationWarningDialog",
                         "onDismiss",
                         "Error dismissing orientation warning dialog.",
                         ex);
        } finally {
            instance = null;
        }
    }
}
