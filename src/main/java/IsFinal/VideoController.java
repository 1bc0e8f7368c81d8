/*
 * Drives the video-mode controls of the camera screen: the floating options panel with its motion,
 * audio and loop buttons, the shoot button and the record indicators. Each public entry point
 * wraps the context in a WeakReference and hands a task to ThreadUtils.runOnMainThread. The
 * matching private method then re-reads the context, returns if it is gone, and updates views
 * found through UIController. A single shared static instance is the click listener for every
 * button wired here; onClick toggles stored preferences, opens the motion dialog, or pauses and
 * resumes recording. Failures in these view updates are logged, not rethrown.
 */
package IsFinal;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import capture.CaptureState;
import LoCal.CaptureType;
import LoCal.Speed;
import LoCal.RecordMotionOptionsDialog;

import java.lang.ref.WeakReference;

import app.log.Logger;

import clearCanvas.RecordingController;

import getmodifiers.CaptureMode;
import getmodifiers.ModeController;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import abstract_navigation.Tooltip;

import Velrorex.DrawableResource;
import Velrorex.StringResource;
import Velrorex.ViewId;
import Velrorex.UIController;

import lPT4.ThreadUtils;

class VideoController implements View.OnClickListener {
    /**
     * Holds no state of its own, so one instance can serve every view it is attached to; attaching
     * null instead is how buttons are made inert.
     */
    private static final VideoController clickListener = new VideoController();

    /**
     * Rebuilds the panel only while it is shown, with a hide request followed by a show request so
     * the show re-reads current preferences. A hidden panel is left as it is, and any failure,
     * such as a missing view, is only logged.
     */
    public static void invalidate(Context context) {
        try {
            View optionsPanel = UIController.findView(context, ViewId.VIDEO_PANEL_OPTIONS);
            if (optionsPanel.getVisibility() == View.VISIBLE) {
                hideOptionsPanel(context);
                showOptionsPanel(context);
            }
        } catch (Exception e) {
            Logger.logError("VideoController", "invalidate", "Error invalidating video options panel.", e);
        }
    }

    /**
     * The weak reference lets the context be collected while the task is pending; in that case the
     * task does nothing.
     */
    private static void doHideOptionsPanel(WeakReference contextWeak) {
        try {
            Context context = (Context)contextWeak.get();
            if (context == null) {
                return;
            }
            UIController.hideControl(context, ViewId.VIDEO_PANEL_OPTIONS);
        } catch (Exception e) {
            Logger.logError("VideoController", "hideOptionsPanel.run", "Error hiding video options panel.", e);
        }
    }

    /**
     * Shows the panel in video mode and hides it in any other mode; showing still passes through
     * the lock check of showOptionsPanel and the state checks of doShowOptionsPanel.
     */
    public static void refreshOptionsPanel(Context context) {
        if (ModeController.getCurrentMode() == CaptureMode.MODE_VIDEO) {
            showOptionsPanel(context);
        }
        else {
            hideOptionsPanel(context);
        }
    }

    public static void hideOptionsPanel(Context context) {
        WeakReference<Context> contextWeak = new WeakReference<>(context);
        ThreadUtils.runOnMainThread(() -> doHideOptionsPanel(contextWeak), "VideoController"
                + "" + ".hideOptionsPanel");
    }

    private static int getAudioIcon(Context context) {
        return (VideoPreferences.isAudioEnabled(context)) ? DrawableResource.RECORD_AUDIO_ON.resId : DrawableResource.RECORD_AUDIO_OFF.resId;
    }

    /**
     * Switches the screen between its recording and idle layouts on the main thread.
     */
    static void setControlsState(Context context, boolean isRecording) {
        WeakReference<Context> contextWeak = new WeakReference<>(context);
        ThreadUtils.runOnMainThread(() -> applyControlsState(contextWeak, isRecording), "VideoController"
                + "" + ".setControlsState");
    }

    private static void applyControlsState(WeakReference contextWeak, boolean isRecording) {
        try {
            Context context = (Context)contextWeak.get();
            if (context == null) {
                return;
            }
            // update Start/Stop button
            int imageResource = (isRecording) ? DrawableResource.RECORD_STOP.resId : DrawableResource.RECORD_START_VIDEO.resId;
            ImageView shootBtn = (ImageView) UIController.findView(context, ViewId.SHOOT);
            shootBtn.setImageResource(imageResource);
            View layoutTop = UIController.findView(context, ViewId.PANEL_TOP);
            View actionButtonsTop = UIController.findView(context, ViewId.PANEL_ACTION_BUTTONS_TOP);
            View indicatorPause = UIController.findView(context, ViewId.RECORD_INDICATOR_PAUSE);
            View indicator = UIController.findView(context, ViewId.RECORD_INDICATOR);
            // While recording, both record indicators get the shared listener so a tap pauses or
            // resumes. When idle the listener is removed and taps on them do nothing.
            VideoController listener = null;
            if (isRecording) {
                listener = clickListener;
            }
            indicator.setOnClickListener(listener);
            indicatorPause.setOnClickListener(listener);

            // The top panels are disabled during recording. The bottom action panel is only
            // re-enabled here when recording ends; it is not disabled when recording starts.
            UIController.setViewEnabled(layoutTop, !isRecording, true, true);
            UIController.setViewEnabled(actionButtonsTop, !isRecording, true, true);
            if (!isRecording) {
                View layoutBottom = UIController.findView(context, ViewId.PANEL_ACTION_BUTTONS_BOTTOM);
                UIController.setViewEnabled(layoutBottom, true, true, true);
            }
            // update options panel visibility
            View optionsPanel = UIController.findView(context, ViewId.VIDEO_PANEL_OPTIONS);
            // After recording, the panel is made visible directly, without the mode, dialog and
            // capture checks that doShowOptionsPanel applies.
            optionsPanel.setVisibility(isRecording ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            Logger.logError("VideoController", "setControlsState", "Unexpected problem setting controls state.", e);
        }
    }

    /**
     * While CaptureState is locked no request is made, and the panel keeps whatever state it has.
     */
    public static void showOptionsPanel(Context context) {
        if (!CaptureState.isLocked()) {
            WeakReference<Context> contextWeak = new WeakReference<>(context);
            ThreadUtils.runOnMainThread(() -> doShowOptionsPanel(contextWeak), "VideoController" + "" + ".showOptionsPanel");
        }
    }

    private static void doShowOptionsPanel(WeakReference contextWeak) {
        try {
            Context context = (Context)contextWeak.get();
            if (context == null) {
                return;
            }
            // The panel is hidden instead of filled in when the mode is not video, while the
            // motion dialog is open, or while a capture is active.
            if (ModeController.getCurrentMode() != CaptureMode.MODE_VIDEO
                    || RecordMotionOptionsDialog.isInstanceShowing()
                    || CaptureState.isActive()) {
                UIController.hideControl(context, ViewId.VIDEO_PANEL_OPTIONS);
                return;
            }
            View popupRoot = UIController.findView(context, ViewId.VIDEO_PANEL_OPTIONS);
            // update motion button state
            ImageView button = (ImageView) popupRoot.findViewById(ViewId.VIDEO_MOTION.id);
            int motionRes = getMotionIcon(context);
            button.setImageResource(motionRes);
            button.setOnClickListener(clickListener);
            // Normal speed shows the untinted icon; fast or slow motion tints the button orange to
            // mark a non-default speed.
            if (motionRes == DrawableResource.RECORD_MOTION_NORMAL.resId) {
                button.clearColorFilter();
            }
            else {
                button.setColorFilter(Color.rgb(255, 148, 24));
            }
            // update sound button state
            button = (ImageView) popupRoot.findViewById(ViewId.VIDEO_AUDIO.id);
            motionRes = getAudioIcon(context);
            button.setImageResource(motionRes);
            // In slow motion audio is not allowed, so the button loses its selector background and
            // click listener. Its icon reads as off, because isAudioEnabled returns false then.
            if (VideoPreferences.isAudioAllowed(context)) {
                button.setBackgroundResource(DrawableResource.BUTTON_FLOATING_TOOLBAR_SELECTOR.resId);
                button.setOnClickListener(clickListener);
            }
            else {
                button.setBackgroundResource(0);
                button.setOnClickListener(null);
            }
            // update Loop button state
            button = (ImageView) popupRoot.findViewById(ViewId.VIDEO_LOOP.id);
            // The loop button's selected state and listener are still kept current, even though
            // the button is then hidden.
            button.setSelected(VideoPreferences.isVideoLoop(context));
            button.setOnClickListener(clickListener);
            button.setVisibility(View.GONE); // hide this button
            // Even after the panel is filled in, edit mode keeps it hidden.
            popupRoot.setVisibility((ModeController.isEditState()) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            Logger.logError("VideoController", "showOptionsPanel.run", "Error showing video options panel.", e);
        }
    }

    /**
     * Any speed other than FAST or SLOW, including NORMAL, maps to the normal motion icon.
     */
    private static int getMotionIcon(Context context) {
        int motionRes = DrawableResource.RECORD_MOTION_NORMAL.resId;
        Speed motion = VideoPreferences.getMotion(context);
        if (motion == Speed.NORMAL) {
            // no changes
        }
        else if (motion == Speed.FAST) {
            motionRes = DrawableResource.RECORD_MOTION_FAST.resId;
        }
        else if (motion == Speed.SLOW) {
            motionRes = DrawableResource.RECORD_MOTION_SLOW.resId;
        }
        return motionRes;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; clicks from views with any other id are ignored.
        int id = view.getId();
        if (id == ViewId.VIDEO_AUDIO.id) {
            // Flips the effective audio state and stores the result. The icon is then set from the
            // new value directly, not re-read from preferences.
            boolean audioEnabled = !VideoPreferences.isAudioEnabled(view.getContext());
            AppSettingsStorage.setBoolean(view.getContext(), SettingsFile.VideoSetting.AUDIO, audioEnabled);
            int audioRes = (audioEnabled) ? DrawableResource.RECORD_AUDIO_ON.resId
                    : DrawableResource.RECORD_AUDIO_OFF.resId;
            ((ImageView) view).setImageResource(audioRes);
            // show "Sound ON/OFF" tooltip message
            String actionName = view.getContext().getString(StringResource.RECORD_AUDIO.resId);
            // The tooltip message is the localized action name followed by an HTML fragment with a
            // line break and a coloured ON or OFF.
            String stateValue = (audioEnabled) ? "<br/><font color='#D4FFCE'>ON</font>"
                    : "<br/><font color='#FFC1BF'>OFF</font>";
            String message = actionName.concat(stateValue);
            Tooltip.show(view.getContext(), message, false, 1700, false);
        }
        else if (id == ViewId.VIDEO_LOOP.id) {
            boolean videoLoopEnabled = !VideoPreferences.isVideoLoop(view.getContext());
            AppSettingsStorage.setBoolean(view.getContext(), SettingsFile.VideoSetting.VIDEO_LOOP, videoLoopEnabled);
            view.setSelected(videoLoopEnabled);
        }
        else if (id == ViewId.VIDEO_MOTION.id) {
            // A second tap while the dialog is open does not open another one.
            if (!RecordMotionOptionsDialog.isInstanceShowing()) {
                RecordMotionOptionsDialog.show(view.getContext(), CaptureType.VIDEO);
            }
        }
        else if (id == ViewId.RECORD_INDICATOR_PAUSE.id || id == ViewId.RECORD_INDICATOR.id) {
            // stop current animation
            View pauseIndicator = UIController.findView(view.getContext(), ViewId.RECORD_INDICATOR_PAUSE);
            // Both indicator views lead here. The pause indicator's holder is hidden before the
            // pause or resume request is sent.
            pauseIndicator.clearAnimation();
            View recordIndicatorPauseHolder = UIController.findView(view.getContext(), ViewId.RECORD_INDICATOR_PAUSE_HOLDER);
            recordIndicatorPauseHolder.setVisibility(View.INVISIBLE);
            // Chosen from the recording's current state: a paused recording is sent RESUME, a
            // running one PAUSE.
            RecordingController.ImageSize imageSize = (RecordingController.isPaused())
                    ? RecordingController.ImageSize.RESUME : RecordingController.ImageSize.PAUSE;
            RecordingController.setState(view.getContext(), imageSize); // sends pause or resume action
        }
    }
}
