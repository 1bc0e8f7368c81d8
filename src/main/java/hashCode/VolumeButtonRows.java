package hashCode;

import Velrorex.SettingDrawables;

import android.view.View;
import android.widget.TextView;

import motionevent.VolumeButtonAction;
import motionevent.VolumeButtonSettings;

import settings.SettingsDialog;

class VolumeButtonRows
{
    /**
     * The six rows act as a single-choice group. Only the row equal to the stored action gets the
     * icon enabled.
     */
    public static void bindVolumeButtons(final SettingsDialog dialog, final View.OnClickListener clickListener) {
        final TextView txtShoot = (TextView) dialog.findViewById2(Velrorex.SettingView.SETTING_VOLUME_BUTTONS_SHOOT.resId);
        final TextView txtShootAndFocus = (TextView) dialog.findViewById2(Velrorex.SettingView.SETTING_VOLUME_BUTTONS_SHOOT_AND_FOCUS.resId);
        final TextView txtFocusAndShoot = (TextView) dialog.findViewById2(Velrorex.SettingView.SETTING_VOLUME_BUTTONS_FOCUS_AND_SHOOT.resId);
        final TextView txtDeviceAudio = (TextView) dialog.findViewById2(Velrorex.SettingView.SETTING_VOLUME_BUTTONS_DEVICE_AUDIO.resId);
        final TextView txtZoom = (TextView) dialog.findViewById2(Velrorex.SettingView.SETTING_VOLUME_BUTTONS_ZOOM.resId);
        final TextView txtNoAction = (TextView) dialog.findViewById2(Velrorex.SettingView.SETTING_VOLUME_BUTTONS_NO_ACTION.resId);

        final VolumeButtonAction buttonAction = VolumeButtonSettings.getVolumeButtonAction(dialog.getContext());

        txtShoot.setOnClickListener(clickListener);
        SettingDrawables.setIconEnabled(txtShoot, buttonAction == VolumeButtonAction.SHOOT, SettingDrawables.DrawablePosition.RIGHT);

        txtShootAndFocus.setOnClickListener(clickListener);
        SettingDrawables.setIconEnabled(txtShootAndFocus, buttonAction == VolumeButtonAction.SHOOT_AND_FOCUS, SettingDrawables.DrawablePosition.RIGHT);
        // The two combined labels differ only in word order, which is what tells shoot-then-focus
        // from focus-then-shoot.
        txtShootAndFocus.setText(dialog.getContext().getString(Velrorex.TextRes.SHOOT.resId) + " / " + dialog.getContext().getString(Velrorex.TextRes.FOCUS.resId));

        txtFocusAndShoot.setOnClickListener(clickListener);
        SettingDrawables.setIconEnabled(txtFocusAndShoot, buttonAction == VolumeButtonAction.FOCUS_AND_SHOOT, SettingDrawables.DrawablePosition.RIGHT);
        txtFocusAndShoot.setText(dialog.getContext().getString(Velrorex.TextRes.FOCUS.resId) + " / " + dialog.getContext().getString(Velrorex.TextRes.SHOOT.resId));

        txtDeviceAudio.setOnClickListener(clickListener);
        SettingDrawables.setIconEnabled(txtDeviceAudio, buttonAction == VolumeButtonAction.DEVICE_AUDIO, SettingDrawables.DrawablePosition.RIGHT);

        txtZoom.setOnClickListener(clickListener);
        SettingDrawables.setIconEnabled(txtZoom, buttonAction == VolumeButtonAction.ZOOM, SettingDrawables.DrawablePosition.RIGHT);

        txtNoAction.setOnClickListener(clickListener);
        SettingDrawables.setIconEnabled(txtNoAction, buttonAction == VolumeButtonAction.NONE, SettingDrawables.DrawablePosition.RIGHT);
    }

    /**
     * Views are looked up again here rather than shared with bindVolumeButtons.
     */
    static void onVolumeButtonSelected(SettingsDialog dialog, View v) {
        final TextView txtShoot = (TextView) dialog.findViewById2(Velrorex.SettingView.SETTING_VOLUME_BUTTONS_SHOOT.resId);
        final TextView txtShootAndFocus = (TextView) dialog.findViewById2(Velrorex.SettingView.SETTING_VOLUME_BUTTONS_SHOOT_AND_FOCUS.resId);
        final TextView txtFocusAndShoot = (TextView) dialog.findViewById2(Velrorex.SettingView.SETTING_VOLUME_BUTTONS_FOCUS_AND_SHOOT.resId);
        final TextView txtDeviceAudio = (TextView) dialog.findViewById2(Velrorex.SettingView.SETTING_VOLUME_BUTTONS_DEVICE_AUDIO.resId);
        final TextView txtZoom = (TextView) dialog.findViewById2(Velrorex.SettingView.SETTING_VOLUME_BUTTONS_ZOOM.resId);
        final TextView txtNoAction = (TextView) dialog.findViewById2(Velrorex.SettingView.SETTING_VOLUME_BUTTONS_NO_ACTION.resId);

        // All six icons are cleared first, so exactly one is enabled after a matching click. If
        // the id matches no row, all stay cleared and nothing is saved.
        SettingDrawables.setIconEnabled(txtShoot, false, SettingDrawables.DrawablePosition.RIGHT);
        SettingDrawables.setIconEnabled(txtShootAndFocus, false, SettingDrawables.DrawablePosition.RIGHT);
        SettingDrawables.setIconEnabled(txtFocusAndShoot, false, SettingDrawables.DrawablePosition.RIGHT);
        SettingDrawables.setIconEnabled(txtDeviceAudio, false, SettingDrawables.DrawablePosition.RIGHT);
        SettingDrawables.setIconEnabled(txtZoom, false, SettingDrawables.DrawablePosition.RIGHT);
        SettingDrawables.setIconEnabled(txtNoAction, false, SettingDrawables.DrawablePosition.RIGHT);

        final int id = v.getId();
        if (id == Velrorex.SettingView.SETTING_VOLUME_BUTTONS_SHOOT.resId) {
            // Each branch stores the action and then enables only its own row's icon.
            VolumeButtonSettings.setVolumeButtonAction(dialog.getContext(), VolumeButtonAction.SHOOT);
            SettingDrawables.setIconEnabled(txtShoot, true, SettingDrawables.DrawablePosition.RIGHT);
        }
        else if (id == Velrorex.SettingView.SETTING_VOLUME_BUTTONS_SHOOT_AND_FOCUS.resId) {
            VolumeButtonSettings.setVolumeButtonAction(dialog.getContext(), VolumeButtonAction.SHOOT_AND_FOCUS);
            SettingDrawables.setIconEnabled(txtShootAndFocus, true, SettingDrawables.DrawablePosition.RIGHT);
        }
        else if (id == Velrorex.SettingView.SETTING_VOLUME_BUTTONS_FOCUS_AND_SHOOT.resId) {
            VolumeButtonSettings.setVolumeButtonAction(dialog.getContext(), VolumeButtonAction.FOCUS_AND_SHOOT);
            SettingDrawables.setIconEnabled(txtFocusAndShoot, true, SettingDrawables.DrawablePosition.RIGHT);
        }
        else if (id == Velrorex.SettingView.SETTING_VOLUME_BUTTONS_DEVICE_AUDIO.resId) {
            VolumeButtonSettings.setVolumeButtonAction(dialog.getContext(), VolumeButtonAction.DEVICE_AUDIO);
            SettingDrawables.setIconEnabled(txtDeviceAudio, true, SettingDrawables.DrawablePosition.RIGHT);
        }
        else if (id == Velrorex.SettingView.SETTING_VOLUME_BUTTONS_ZOOM.resId) {
            VolumeButtonSettings.setVolumeButtonAction(dialog.getContext(), VolumeButtonAction.ZOOM);
            SettingDrawables.setIconEnabled(txtZoom, true, SettingDrawables.DrawablePosition.RIGHT);
        }
        else if (id == Velrorex.SettingView.SETTING_VOLUME_BUTTONS_NO_ACTION.resId) {
            VolumeButtonSettings.setVolumeButtonAction(dialog.getContext(), VolumeButtonAction.NONE);
            SettingDrawables.setIconEnabled(txtNoAction, true, SettingDrawables.DrawablePosition.RIGHT);
        }
    }
}
