/*
 * Drives a radio group of six rows that choose what the volume buttons do: shoot, shoot/focus,
 * focus/shoot, device audio, zoom or no action. bindVolumeButtons attaches the caller's listener
 * to each row and marks the one that matches the stored VolumeButtonAction. onVolumeButtonSelected
 * handles a tap by clearing all six marks, saving the new action and marking the tapped row. The
 * action stored through VolumeButtonsController is the only state, and the rows just mirror it.
 */
package hashCode;

import Velrorex.UIController;

import android.view.View;
import android.widget.TextView;

import motionevent.VolumeButtonAction;
import motionevent.VolumeButtonsController;

import com9.PopupBase;

class VolumeButtonRows
{
    /**
     * For each row, sets the listener and a radio mark that is on only when that row's action
     * equals the stored one, so at most one row is marked. The two combined rows get labels built
     * at run time.
     */
    public static void bindVolumeButtons(final PopupBase dialog, final View.OnClickListener clickListener) {
        final TextView txtShoot = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_VOLUME_BUTTONS_SHOOT.resId);
        final TextView txtShootAndFocus = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_VOLUME_BUTTONS_SHOOT_AND_FOCUS.resId);
        final TextView txtFocusAndShoot = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_VOLUME_BUTTONS_FOCUS_AND_SHOOT.resId);
        final TextView txtDeviceAudio = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_VOLUME_BUTTONS_DEVICE_AUDIO.resId);
        final TextView txtZoom = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_VOLUME_BUTTONS_ZOOM.resId);
        final TextView txtNoAction = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_VOLUME_BUTTONS_NO_ACTION.resId);

        // Read once, so all six comparisons use the same value.
        final VolumeButtonAction buttonAction = VolumeButtonsController.getVolumeButtonAction(dialog.getContext());

        txtShoot.setOnClickListener(clickListener);
        UIController.setRadioDrawable(txtShoot, buttonAction == VolumeButtonAction.SHOOT, UIController.DrawablePosition.RIGHT);

        txtShootAndFocus.setOnClickListener(clickListener);
        UIController.setRadioDrawable(txtShootAndFocus, buttonAction == VolumeButtonAction.SHOOT_AND_FOCUS, UIController.DrawablePosition.RIGHT);
        // Joins two resource strings with a slash; if SHOOT reads Shoot and FOCUS reads Focus,
        // this row shows Shoot / Focus and the next one Focus / Shoot.
        txtShootAndFocus.setText(dialog.getContext().getString(Velrorex.StringResource.SHOOT.resId) + " / " + dialog.getContext().getString(Velrorex.StringResource.FOCUS.resId));

        txtFocusAndShoot.setOnClickListener(clickListener);
        UIController.setRadioDrawable(txtFocusAndShoot, buttonAction == VolumeButtonAction.FOCUS_AND_SHOOT, UIController.DrawablePosition.RIGHT);
        txtFocusAndShoot.setText(dialog.getContext().getString(Velrorex.StringResource.FOCUS.resId) + " / " + dialog.getContext().getString(Velrorex.StringResource.SHOOT.resId));

        txtDeviceAudio.setOnClickListener(clickListener);
        UIController.setRadioDrawable(txtDeviceAudio, buttonAction == VolumeButtonAction.DEVICE_AUDIO, UIController.DrawablePosition.RIGHT);

        txtZoom.setOnClickListener(clickListener);
        UIController.setRadioDrawable(txtZoom, buttonAction == VolumeButtonAction.ZOOM, UIController.DrawablePosition.RIGHT);

        txtNoAction.setOnClickListener(clickListener);
        // The no-action row is marked when the stored action is NONE.
        UIController.setRadioDrawable(txtNoAction, buttonAction == VolumeButtonAction.NONE, UIController.DrawablePosition.RIGHT);
    }

    /**
     * Looks up the six rows again from the dialog instead of keeping references between calls.
     */
    static void onVolumeButtonSelected(PopupBase dialog, View v) {
        final TextView txtShoot = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_VOLUME_BUTTONS_SHOOT.resId);
        final TextView txtShootAndFocus = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_VOLUME_BUTTONS_SHOOT_AND_FOCUS.resId);
        final TextView txtFocusAndShoot = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_VOLUME_BUTTONS_FOCUS_AND_SHOOT.resId);
        final TextView txtDeviceAudio = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_VOLUME_BUTTONS_DEVICE_AUDIO.resId);
        final TextView txtZoom = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_VOLUME_BUTTONS_ZOOM.resId);
        final TextView txtNoAction = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_VOLUME_BUTTONS_NO_ACTION.resId);

        // Every mark is cleared first, so only the tapped row ends up marked; if the id matches
        // none of the six, all marks stay cleared and nothing is saved.
        UIController.setRadioDrawable(txtShoot, false, UIController.DrawablePosition.RIGHT);
        UIController.setRadioDrawable(txtShootAndFocus, false, UIController.DrawablePosition.RIGHT);
        UIController.setRadioDrawable(txtFocusAndShoot, false, UIController.DrawablePosition.RIGHT);
        UIController.setRadioDrawable(txtDeviceAudio, false, UIController.DrawablePosition.RIGHT);
        UIController.setRadioDrawable(txtZoom, false, UIController.DrawablePosition.RIGHT);
        UIController.setRadioDrawable(txtNoAction, false, UIController.DrawablePosition.RIGHT);

        final int id = v.getId();
        // Each branch saves its action before marking its own row.
        if (id == Velrorex.ViewId.SETTING_VOLUME_BUTTONS_SHOOT.resId) {
            VolumeButtonsController.setVolumeAction(dialog.getContext(), VolumeButtonAction.SHOOT);
            UIController.setRadioDrawable(txtShoot, true, UIController.DrawablePosition.RIGHT);
        }
        else if (id == Velrorex.ViewId.SETTING_VOLUME_BUTTONS_SHOOT_AND_FOCUS.resId) {
            VolumeButtonsController.setVolumeAction(dialog.getContext(), VolumeButtonAction.SHOOT_AND_FOCUS);
            UIController.setRadioDrawable(txtShootAndFocus, true, UIController.DrawablePosition.RIGHT);
        }
        else if (id == Velrorex.ViewId.SETTING_VOLUME_BUTTONS_FOCUS_AND_SHOOT.resId) {
            VolumeButtonsController.setVolumeAction(dialog.getContext(), VolumeButtonAction.FOCUS_AND_SHOOT);
            UIController.setRadioDrawable(txtFocusAndShoot, true, UIController.DrawablePosition.RIGHT);
        }
        else if (id == Velrorex.ViewId.SETTING_VOLUME_BUTTONS_DEVICE_AUDIO.resId) {
            VolumeButtonsController.setVolumeAction(dialog.getContext(), VolumeButtonAction.DEVICE_AUDIO);
            UIController.setRadioDrawable(txtDeviceAudio, true, UIController.DrawablePosition.RIGHT);
        }
        else if (id == Velrorex.ViewId.SETTING_VOLUME_BUTTONS_ZOOM.resId) {
            VolumeButtonsController.setVolumeAction(dialog.getContext(), VolumeButtonAction.ZOOM);
            UIController.setRadioDrawable(txtZoom, true, UIController.DrawablePosition.RIGHT);
        }
        else if (id == Velrorex.ViewId.SETTING_VOLUME_BUTTONS_NO_ACTION.resId) {
            // The no-action row stores VolumeButtonAction.NONE as a choice of its own.
            VolumeButtonsController.setVolumeAction(dialog.getContext(), VolumeButtonAction.NONE);
            UIController.setRadioDrawable(txtNoAction, true, UIController.DrawablePosition.RIGHT);
        }
    }
}
