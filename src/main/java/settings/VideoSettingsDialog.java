/*
 * Builds an overlay with three toggles for experimental video options, each showing its stored
 * VideoPreferences value as a check icon; a click flips the stored value and redraws the icon.
 * show creates a new overlay, adds its content to the given container, brings it to the front and
 * records it in the static field. dismissInstance detaches that content from its parent and clears
 * the field, and onDismiss clears it too.
 */
package settings;

import Velrorex.UIController;
import Velrorex.UIController.DrawablePosition;
import Velrorex.LayoutResource;
import Velrorex.StringResource;
import Velrorex.ViewId;

import IsFinal.VideoPreferences;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com9.PopupBase;

import lPT4.MessageUtils;

/**
 * Overlay for the experimental video options. The static field tracks the instance last shown, so
 * the static dismissInstance can remove it.
 */
public final class VideoSettingsDialog extends PopupBase implements OnClickListener {
    private static VideoSettingsDialog instance = null;

    private VideoSettingsDialog(Context context) {
        super(context, true);
        setContentLayout(LayoutResource.CONFIG_VIDEO_EXPERIMENTAL.id);
        findViewById2(ViewId.CONFIG_CLOSE.id).setOnClickListener(this);
        ((TextView) findViewById2(ViewId.CONFIG_TITLE.id)).setText(context.getString(StringResource.CONFIG_VIDEO_EXPERIMENTAL.id));
        // One TextView variable is reused for all three rows; each gets its check state from the
        // matching preference and this overlay as its click listener.
        TextView experimentalVideoSetting = (TextView) findViewById2(ViewId.SETTING_VIDEO_DISABLE_AUTO_FOCUS.id);
        UIController.setCheckDrawable(experimentalVideoSetting, VideoPreferences.isAutoFocusDisabled(context), DrawablePosition.RIGHT);
        experimentalVideoSetting.setOnClickListener(this);
        experimentalVideoSetting = (TextView) findViewById2(ViewId.SETTING_VIDEO_MICROPHONE_CORRECTION.id);
        UIController.setCheckDrawable(experimentalVideoSetting, VideoPreferences.isMicrophoneCorrection(context), DrawablePosition.RIGHT);
        experimentalVideoSetting.setOnClickListener(this);
        experimentalVideoSetting = (TextView) findViewById2(ViewId.SETTING_VIDEO_HIGH_FPS.id);
        // The high-frame-rate row adds a small blue warning and description under its title,
        // joined by an HTML line break and a non-breaking space.
        experimentalVideoSetting.setText(MessageUtils.parseHtml((((getContext().getString(StringResource.VIDEO_HIGH_FPS.id) + "<small><br /><font color='#287cb8'>") + getContext().getString(StringResource.WARNING.id)) + ".&nbsp;") + getContext().getString(StringResource.VIDEO_HIGH_FPS_DESCRIPTION.id) + "</font></small>"));
        UIController.setCheckDrawable(experimentalVideoSetting, VideoPreferences.isHighFps(context), DrawablePosition.RIGHT);
        experimentalVideoSetting.setOnClickListener(this);
    }

    public static void dismissInstance() {
        try {
            // Any exception while detaching, such as a content view with no parent, is swallowed,
            // and the finally block clears the field in every case.
            if (instance != null) {
                ((ViewGroup) instance.contentView.getParent()).removeView(instance.contentView);
            }
        } catch (Exception e) {
        } finally {
            instance = null;
        }
    }

    public static boolean isInstanceShowing() {
        // True from show until dismissInstance or onDismiss clears the field.
        return instance != null;
    }

    public static void show(Context context, ViewGroup container) {
        // A second show replaces the field without removing the first overlay, so dismissInstance
        // then removes only the newest one.
        instance = new VideoSettingsDialog(context);
        container.addView(instance.contentView);
        // bringToFront after adding places the overlay above the siblings already in container.
        instance.contentView.bringToFront();
    }

    @Override
    public void onClick(View view) {
        boolean isEnabled;
        int viewId = view.getId();
        if (viewId == ViewId.CONFIG_CLOSE.id) {
            dismissInstance();
        } else if (viewId == ViewId.SETTING_VIDEO_MICROPHONE_CORRECTION.id) {
            isEnabled = !VideoPreferences.isMicrophoneCorrection(getContext());
            VideoPreferences.setMicrophoneCorrection(getContext(), isEnabled);
            UIController.setCheckDrawable((TextView) view, isEnabled, DrawablePosition.RIGHT);
        } else if (viewId == ViewId.SETTING_VIDEO_DISABLE_AUTO_FOCUS.id) {
            isEnabled = !VideoPreferences.isAutoFocusDisabled(getContext());
            VideoPreferences.setAutoFocusDisabled(getContext(), isEnabled);
            UIController.setCheckDrawable((TextView) view, isEnabled, DrawablePosition.RIGHT);
            // Only the auto-focus toggle reapplies camera settings at once, using the current
            // quality item; the other toggles only store the value.
            equals.CameraSettings.applySettings(getContext(), app.quality.QualityController.getCurrentItem());
        } else if (viewId == ViewId.SETTING_VIDEO_HIGH_FPS.id) {
            isEnabled = !VideoPreferences.isHighFps(getContext());
            VideoPreferences.setHighFps(getContext(), isEnabled);
            UIController.setCheckDrawable((TextView) view, isEnabled, DrawablePosition.RIGHT);
        }
    }

    @Override
    public void onDismiss() {
        // Closing through the base class also clears the tracked instance, so a later
        // dismissInstance does nothing.
        instance = null;
    }
}
