/*
 * Fills the general settings rows with labels and check marks taken from stored values, and flips
 * the matching value when a row is tapped. The panel calls bindViews once while it is built,
 * before any click reaches handleSettingClick. A tap changes only the tapped view's check mark and
 * the value behind it. Some rows keep that value in static fields of AppPreferences, others behind
 * helper classes such as ImmersiveMode and FocusSettings.
 */
package hashCode;

import Velrorex.UIController;
import Velrorex.UIController.DrawablePosition;

import StringBuilder.QuickOption;
import StringBuilder.RalsaVexController;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import equals.CameraFaceController;

import lPT4.MessageUtils;

/**
 * Binds the views and listens to click events for the
 * {@link Velrorex.LayoutResource#CONFIG_GENERAL_SETTINGS}
 * panel.
 *
 */
class GeneralSettings {

	/**
	 * Each row gets the shared listener and a right-side check mark showing its current state.
	 * Most rows also get an HTML label: a title with a smaller second line under it.
	 */
	public static void bindViews(com9.PopupBase panel, View.OnClickListener onClickListener) {
		TextView textView;

		textView = (TextView) panel.findViewById2(Velrorex.ViewId.SETTING_PHOTO_REVIEW.id);
		textView.setOnClickListener(onClickListener);
		// The same isEnabled call, with true as its last argument, is negated by
		// handleSettingClick when the row is toggled.
		final boolean review = RalsaVexController.isEnabled(panel.getContext(), QuickOption.PHOTO_REVIEW, true);
		UIController.setCheckDrawable(textView, review, DrawablePosition.RIGHT);
		// The label is the title, a line break, then the description in small grey text. parseHtml
		// turns this into styled text.
		textView.setText(MessageUtils.parseHtml(
				panel.getContext().getString(Velrorex.StringResource.PHOTO_REVIEW.id)
						+ ("<small><br /><font color='#505050'>" + panel.getContext().getString(Velrorex.StringResource.PHOTO_REVIEW_DESCRIPTION.id) + "</font></small>")));

		textView = (TextView) panel.findViewById2(Velrorex.ViewId.SETTING_IMMERSIVE_MODE_ENABLED.id);
		textView.setOnClickListener(onClickListener);
		final boolean enabled = map.ImmersiveMode.isEnabled(panel.getContext());
		UIController.setCheckDrawable(textView, enabled, DrawablePosition.RIGHT);
		textView.setText(MessageUtils.parseHtml(
				panel.getContext().getString(Velrorex.StringResource.IMMERSIVE_MODE.id)
						+ ("<small><br /><font color='#505050'>" + panel.getContext().getString(Velrorex.StringResource.IMMERSIVE_MODE_DESCRIPTION.id) + "</font></small>")));

		textView = (TextView) panel.findViewById2(Velrorex.ViewId.SETTING_SAVE_ORIGINAL.id);
		textView.setOnClickListener(onClickListener);
		// The small blue line joins the warning and slow-saving strings with a period and a
		// non-breaking space.
		textView.setText(MessageUtils.parseHtml(
				panel.getContext().getString(Velrorex.StringResource.SAVE_ORIGINAL.id)
						+ "<small><br /><font color='#287cb8'>"
						+ panel.getContext().getString(Velrorex.StringResource.WARNING.id)
						+ ".&nbsp;"
						+ panel.getContext().getString(Velrorex.StringResource.SLOW_SAVING.id)
						+ "</font></small>"));
		// The check mark is read from the static field, not from storage, so it shows any toggle
		// made earlier in this run.
		UIController.setCheckDrawable(textView, ibinder.AppPreferences.saveOriginal, DrawablePosition.RIGHT);

		textView = (TextView) panel.findViewById2(Velrorex.ViewId.SETTING_SHOW_MINIVIEW.id);
		textView.setOnClickListener(onClickListener);
		UIController.setCheckDrawable(textView, ibinder.AppPreferences.showMiniview, DrawablePosition.RIGHT);

		textView = (TextView) panel.findViewById2(Velrorex.ViewId.SETTING_RENDER_OVERLAYS.id);
		textView.setOnClickListener(onClickListener);
		// This row is hidden but still bound, so its label and check mark are correct if it is
		// ever shown.
		textView.setVisibility(View.GONE);
		textView.setText(
				MessageUtils.parseHtml(
						panel.getContext().getString(Velrorex.StringResource.RENDER_OVERLAYS.id)
								+ "<small><br />" + panel.getContext().getString(Velrorex.StringResource.ONLY_EFFECTS_MODE.id) + "</small>"
				));
		UIController.setCheckDrawable(textView, ibinder.AppPreferences.renderOverlays, DrawablePosition.RIGHT);

		textView = (TextView) panel.findViewById2(Velrorex.ViewId.SETTING_MIRROR_FRONT_FACE_CAMERA_OUTPUT.id);
		// The mirror row is hidden on devices without a front camera. It is bound only when one
		// exists.
		if (!CameraFaceController.hasFaceCamera(panel.getContext())) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setOnClickListener(onClickListener);
			UIController.setCheckDrawable(textView, Focus.FocusSettings.isMirrorFrontFace(panel.getContext()), DrawablePosition.RIGHT);
			textView.setText(
					MessageUtils.parseHtml(
							panel.getContext().getString(Velrorex.StringResource.MIRROR_FRONT_FACE_CAMERA_OUTPUT.id)
									+ "<small><br />" + panel.getContext().getString(Velrorex.StringResource.ONLY_EFFECTS_MODE.id) + "</small>"
					));
		}

		Button button = (Button) panel.findViewById2(Velrorex.ViewId.SETTING_GALLERY_PACKAGE_CLEAR.id);
		// The clear button is hidden here, but handleSettingClick still has a branch for it.
		button.setVisibility(View.GONE);
	}

	/**
	 * Matches the tapped view's id against each row. A branch reads the current value, negates it,
	 * stores the new value and redraws that view's check mark. An id that matches no row is
	 * ignored.
	 */
	static void handleSettingClick(com9.PopupBase panel, View view) {
		final int id = view.getId();

		if (id == Velrorex.ViewId.SETTING_PHOTO_REVIEW.id) {
			// If isEnabled returns true, reviewEnabled_ becomes false. setState and setBoolean
			// then both receive false, so the in-memory option and the stored capture preference
			// agree.
			boolean reviewEnabled_ = !RalsaVexController.isEnabled(panel.getContext(), QuickOption.PHOTO_REVIEW, true);
			RalsaVexController.setState(QuickOption.PHOTO_REVIEW, reviewEnabled_);
			ibinder.AppSettingsStorage.setBoolean(panel.getContext(), ibinder.SettingsFile.CapturePref.PHOTO_REVIEW, reviewEnabled_);
			UIController.setCheckDrawable((TextView) view, reviewEnabled_, DrawablePosition.RIGHT);
		} else if (id == Velrorex.ViewId.SETTING_IMMERSIVE_MODE_ENABLED.id) {
			// The toggle works only after purchase. Otherwise the buy dialog opens over the
			// panel's content view and the setting stays as it was.
			if (RectF.PurchaseState.isPurchased()) {
				boolean enabled = !map.ImmersiveMode.isEnabled(panel.getContext());
				map.ImmersiveMode.setEnabled(panel.getContext(), enabled);

				UIController.setCheckDrawable((TextView) view, enabled, DrawablePosition.RIGHT);
			} else {
				process.ProHelper.openBuyDialog(panel.getContext(), (ViewGroup) panel.contentView, true);
			}
		} else if (id == Velrorex.ViewId.SETTING_SAVE_ORIGINAL.id) {
			// The static field is flipped first so the persisted value and the redrawn check mark
			// both use the new state.
			ibinder.AppPreferences.saveOriginal = !ibinder.AppPreferences.saveOriginal;
			ibinder.AppSettingsStorage.setBoolean(panel.getContext(), ibinder.SettingsFile.GallerySetting.SAVE_ORIGINAL, ibinder.AppPreferences.saveOriginal);

			UIController.setCheckDrawable((TextView) view, ibinder.AppPreferences.saveOriginal, DrawablePosition.RIGHT);
		} else if (id == Velrorex.ViewId.SETTING_SHOW_MINIVIEW.id) {
			ibinder.AppPreferences.showMiniview = !ibinder.AppPreferences.showMiniview;
			ibinder.AppSettingsStorage.setBoolean(panel.getContext(), ibinder.SettingsFile.GallerySetting.SHOW_MINIVIEW, ibinder.AppPreferences.showMiniview);

			UIController.setCheckDrawable((TextView) view, ibinder.AppPreferences.showMiniview, DrawablePosition.RIGHT);
			// The mini preview is refreshed after the flag changes so it picks up the new setting.
			Lpt3.MiniPreviewOverlay.refresh(panel.getContext());
		} else if (id == Velrorex.ViewId.SETTING_RENDER_OVERLAYS.id) {
			ibinder.AppPreferences.renderOverlays = !ibinder.AppPreferences.renderOverlays;
			ibinder.AppSettingsStorage.setBoolean(panel.getContext(), ibinder.SettingsFile.GallerySetting.RENDER_OVERLAYS, ibinder.AppPreferences.renderOverlays);

			UIController.setCheckDrawable((TextView) view, ibinder.AppPreferences.renderOverlays, DrawablePosition.RIGHT);
		} else if (id == Velrorex.ViewId.SETTING_MIRROR_FRONT_FACE_CAMERA_OUTPUT.id) {
			boolean enabled = !Focus.FocusSettings.isMirrorFrontFace(panel.getContext());
			Focus.FocusSettings.setMirrorFrontFace(panel.getContext(), enabled);

			UIController.setCheckDrawable((TextView) view, enabled, DrawablePosition.RIGHT);
		} else if (id == Velrorex.ViewId.SETTING_GALLERY_PACKAGE_CLEAR.id) {
			// The button is disabled and greyed before the gallery package is reset to an empty
			// string, in memory and in storage.
			view.setEnabled(false);
			view.setBackgroundResource(Velrorex.DrawableResource.CHECK_BORDER_GRAY.id);
			((Button) view).setTextColor(Color.GRAY);
			ibinder.AppPreferences.galleryPackage = "";
			ibinder.AppSettingsStorage.setString(panel.getContext(), ibinder.SettingsFile.GallerySetting.GALLERY_PACKAGE, "");
		}
	}
}
