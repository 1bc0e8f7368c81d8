/*
 * Shows one settings section as a popup and sends row clicks to that section's own binder, chosen
 * by the layout id it was built with. A static reference holds the panel made by show, so
 * dismissInstance, refreshCurrent and onDismiss can reach it without a handle. Until show has run,
 * the first two do nothing. Closing the panel also closes related dialogs and, when the photogram
 * controller is active, marks its saved state.
 */
package hashCode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import getScrollY.PhotogramManagerController;

public final class ConfigSectionPanel extends com9.PopupBase implements View.OnClickListener {

	// the panel that is currently shown, if any
	private static ConfigSectionPanel currentPanel;

	/**
	 * The Context passed in is kept here because onDismiss and the video and GIF click handler
	 * need it again after construction.
	 */
	private final Context panelState;
	/**
	 * The layout id is kept so onClick can choose the same section handler the constructor used
	 * for binding.
	 */
	private final int configType;

	public ConfigSectionPanel(Context panelState, int layoutId, String title) {
		super(panelState, true);
		this.panelState = panelState;

		setContentLayout(layoutId);
		this.configType = layoutId;

		// The close button shares this listener. onClick tests its id before any section branch,
		// so close works in every section.
		findViewById2(Velrorex.ViewId.CONFIG_CLOSE.id).setOnClickListener(this);
		((TextView) findViewById2(Velrorex.ViewId.CONFIG_TITLE.id)).setText(title);

		// A layout id that matches none of these branches gets only its close button and title
		// bound, and onClick then ignores its other clicks.
		if (layoutId == Velrorex.LayoutResource.CONFIG_ACCESSIBILITY.id) {
			SettingRows.setOnClickListeners(this, this);
		} else if (layoutId == Velrorex.LayoutResource.CONFIG_GENERAL_SETTINGS.id) {
			GeneralSettings.bindViews(this, this);
		} else if (layoutId == Velrorex.LayoutResource.CONFIG_EXIF.id) {
			ExifRows.bindExifRows(this, this);
		} else if (layoutId == Velrorex.LayoutResource.CONFIG_STORAGE_OPTIONS.id) {
			// Unlike the other sections, the storage binder works on the root view group rather
			// than on the panel.
			getScrollX.SettingsViewBinder.bindSettings((ViewGroup) contentView, this);
		} else if (layoutId == Velrorex.LayoutResource.CONFIG_VOLUME_BUTTONS.id) {
			VolumeButtonRows.bindVolumeButtons(this, this);
		} else if (layoutId == Velrorex.LayoutResource.CONFIG_VIDEO_AND_GIF.id) {
			settings.SettingsPanel.bindSettings(this, this);
		}

		refresh();
	}

	/**
	 * Detaches the current panel's view from its parent. Any exception, such as a view with no
	 * parent, is swallowed. The finally block clears the reference either way, so a second call
	 * does nothing.
	 */
	public static void dismissInstance() {
		try {
			com9.PopupBase panel = ConfigSectionPanel.currentPanel;
			if (panel != null) {
				((ViewGroup) panel.contentView.getParent()).removeView(ConfigSectionPanel.currentPanel.contentView);
			}
		} catch (Exception e) {
			// ignored
		} finally {
			ConfigSectionPanel.currentPanel = null;
		}
	}

	public static void show(ViewGroup parent, Context panelState, int layoutId, String title) {
		ConfigSectionPanel configSectionPanel = new ConfigSectionPanel(panelState, layoutId, title);
		// The reference is set before the view is attached, so the static calls can see the panel
		// as soon as it is on screen.
		ConfigSectionPanel.currentPanel = configSectionPanel;

		parent.addView(configSectionPanel.contentView);
		// Moves the panel to the top of the parent's children so it draws above the views already
		// there.
		configSectionPanel.contentView.bringToFront();
	}

	public static void refreshCurrent() {
		try {
			ConfigSectionPanel panel = ConfigSectionPanel.currentPanel;
			if (panel != null) {
				// Rebinds through the storage binder whatever section is showing, and ignores any
				// failure.
				getScrollX.SettingsViewBinder.bindSettings((ViewGroup) panel.contentView, panel);
			}
		} catch (Exception e) {
			// ignored
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Velrorex.ViewId.CONFIG_CLOSE.id) {
			dismissInstance();
		} else if (configType == Velrorex.LayoutResource.CONFIG_ACCESSIBILITY.id) {
			SettingRows.handleSettingClick(this, v);
		} else if (configType == Velrorex.LayoutResource.CONFIG_GENERAL_SETTINGS.id) {
			GeneralSettings.handleSettingClick(this, v);
		} else if (configType == Velrorex.LayoutResource.CONFIG_EXIF.id) {
			ExifRows.handleExifClick(this, v);
		} else if (configType == Velrorex.LayoutResource.CONFIG_STORAGE_OPTIONS.id) {
			getScrollX.SettingsViewBinder.onItemClicked((ViewGroup) contentView, v, this);
		} else if (configType == Velrorex.LayoutResource.CONFIG_VOLUME_BUTTONS.id) {
			VolumeButtonRows.onVolumeButtonSelected(this, v);
		} else if (configType == Velrorex.LayoutResource.CONFIG_VIDEO_AND_GIF.id) {
			settings.SettingsPanel.handleClick(this.panelState, this, v);
		}
	}

	@Override
	public void onDismiss() {
		try {
			// The reference is cleared first, so a later step that throws cannot leave it pointing
			// at a dismissed panel.
			ConfigSectionPanel.currentPanel = null;

			settings.VideoSettingsDialog.dismissInstance();
			getScrollX.StorageConfigDialog.dismissDialog();
			readString.ClickHandler.resetDefaults();
			Unlock.InputDialogs.dismiss();
			com9.PopupBase.dismissVisible(getContext());

			if (PhotogramManagerController.isActive()) {
				PhotogramManagerController.setSavedState(panelState, true);
			}
		} catch (Exception e) {
			// Failures are logged and not rethrown, so closing the panel never crashes the caller.
			app.log.Logger.logError("ConfigSection", "onDismiss", "Error dismissing config section panel.", e);
		}
	}
}
