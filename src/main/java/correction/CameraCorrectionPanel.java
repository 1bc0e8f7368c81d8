package correction;

import Velrorex.UIController;
import Velrorex.UIController.DrawablePosition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import Focus.FocusSettings;

/**
 * The camera correction settings: the flash fix (torch instead of the flash) and the focus area
 * switch, each a row with a check mark. Shown the way the other settings sections are, over the
 * settings list; the close button removes it.
 */
public final class CameraCorrectionPanel extends com9.PopupBase implements View.OnClickListener {

	private CameraCorrectionPanel(Context context) {
		super(context, true);

		setContentLayout(Velrorex.LayoutResource.CONFIG_CAMERA_CORRECTION.id);

		findViewById2(Velrorex.ViewId.CONFIG_CLOSE.id).setOnClickListener(this);
		((TextView) findViewById2(Velrorex.ViewId.CONFIG_TITLE.id)).setText(
				context.getString(Velrorex.StringResource.CONFIG_CAMERA_CORRECTION.resId));

		TextView row = (TextView) findViewById2(Velrorex.ViewId.SETTING_CAMERA_CORRECTION_FLASH.id);
		row.setOnClickListener(this);
		UIController.setCheckDrawable(row, FocusSettings.isFlashFix(context), DrawablePosition.RIGHT);

		row = (TextView) findViewById2(Velrorex.ViewId.SETTING_CAMERA_CORRECTION_FOCUS.id);
		row.setOnClickListener(this);
		UIController.setCheckDrawable(row, FocusSettings.isDisableFocusArea(context), DrawablePosition.RIGHT);
	}

	/**
	 * The panel is attached to the parent and raised above the views added before it.
	 */
	public static void show(Context context, ViewGroup parent) {
		CameraCorrectionPanel panel = new CameraCorrectionPanel(context);
		parent.addView(panel.contentView);
		panel.contentView.bringToFront();
	}

	/**
	 * Each toggle flips its stored setting and redraws its check mark.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == Velrorex.ViewId.CONFIG_CLOSE.id) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		} else if (id == Velrorex.ViewId.SETTING_CAMERA_CORRECTION_FLASH.id) {
			final boolean enabled = !FocusSettings.isFlashFix(getContext());
			FocusSettings.setFlashFix(getContext(), enabled);
			UIController.setCheckDrawable((TextView) v, enabled, DrawablePosition.RIGHT);
		} else if (id == Velrorex.ViewId.SETTING_CAMERA_CORRECTION_FOCUS.id) {
			final boolean disabled = !FocusSettings.isDisableFocusArea(getContext());
			FocusSettings.setDisableFocusArea(getContext(), disabled);
			UIController.setCheckDrawable((TextView) v, disabled, DrawablePosition.RIGHT);
		}
	}

	@Override
	public void onDismiss() {
	}
}
