package flash;

import ui.Drawables;
import ui.ViewIds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import popup.PopupPanel;

/**
 * Single open instance. instance and shown are cleared only in onClosed.
 */
final class CameraFlashPanel extends PopupPanel implements View.OnClickListener {

    private static volatile CameraFlashPanel instance;
    private static volatile boolean shown;

    private CameraFlashPanel(Context context) {
        super(context);
        setContentLayout(ui.Layouts.FLASH_PANEL.id);
        refreshButtons();
    }

    public static boolean isShowing() {
        return instance != null && shown;
    }

    /**
     * Reads the persisted flash type. Without torch support, a stored TORCH is highlighted as OFF,
     * but the setting is left unchanged.
     */
    private void refreshButtons() {
        FlashMode currentMode = FlashMode.fromValue(settings.SettingsStore.getInt(getContext(), settings.SettingKeys.IntKey.FLASH_TYPE, FlashMode.OFF.value));
        if (FlashSupport.isTorchSupported(getContext())) {
            findViewById2(ViewIds.FLASH_HOLDER_TORCH.id).setVisibility(View.VISIBLE);
        } else {
            findViewById2(ViewIds.FLASH_HOLDER_TORCH.id).setVisibility(View.GONE);

            if (currentMode == FlashMode.TORCH) {
                currentMode = FlashMode.OFF;
            }
        }

        findViewById2(ViewIds.FLASH_AUTO.id).setOnClickListener(this);
        findViewById2(ViewIds.FLASH_OFF.id).setOnClickListener(this);
        findViewById2(ViewIds.FLASH_ON.id).setOnClickListener(this);
        findViewById2(ViewIds.FLASH_TORCH.id).setOnClickListener(this);

        // All holders are cleared first, so repeated calls leave exactly one highlighted.
        findViewById2(ViewIds.FLASH_HOLDER_AUTO.id).setBackgroundResource(0);
        findViewById2(ViewIds.FLASH_HOLDER_OFF.id).setBackgroundResource(0);
        findViewById2(ViewIds.FLASH_HOLDER_ON.id).setBackgroundResource(0);
        findViewById2(ViewIds.FLASH_HOLDER_TORCH.id).setBackgroundResource(0);

        int selectedId;
        if (currentMode == FlashMode.AUTO) {
            selectedId = ViewIds.FLASH_HOLDER_AUTO.id;
        } else if (currentMode == FlashMode.OFF) {
            selectedId = ViewIds.FLASH_HOLDER_OFF.id;
        } else if (currentMode == FlashMode.NORMAL) {
            selectedId = ViewIds.FLASH_HOLDER_ON.id;
        } else if (currentMode == FlashMode.TORCH) {
            selectedId = ViewIds.FLASH_HOLDER_TORCH.id;
        } else {
            return;
        }
        findViewById2(selectedId).setBackgroundResource(Drawables.CHECK_BORDER_BLUE.id);
    }

    /**
     * Does nothing if the panel is already showing, another dialog or popup is open, capture is
     * busy, or the preview is not ready or is changing effect. Errors are logged, not thrown.
     */
    public static void open(Context context) {
        try {
            if (isShowing()) {
                return;
            }
            if (dialogs.DialogState.isShowing(context) ||
                    capture.CaptureState.isBusy() ||
                    PopupPanel.isAnyOpen(context) ||
                    !preview.PreviewState.isReady() ||
                    preview.PreviewState.isChangingEffect()) {
                return;
            }

            // Other overlays and panels are closed so they don't overlap this one.
            if (!Lpt3.MiniPreviewOverlay.isHidden()) {
                Lpt3.MiniPreviewOverlay.hide(context);
            }
            filters.FilterPanel.refreshFilters(context);
            asset.AssetPanel.close(context);
            handler.HandlerPanel.close(context);
            animate.AnimatePanel.close(context);
            builder.BuilderPanel.close(context);

            shown = true;
            instance = new CameraFlashPanel(context);
            instance.layoutPanel();
            // Marks the toolbar flash button while open. onClosed clears it.
            ui.Views.find(context, ViewIds.FLASH_HOLDER).setSelected(true);
        } catch (Exception e) {
            log.AppLog.logError("CameraFlashPanel", "open", "Unexpected problem", e);
        }
    }

    /**
     * Called from a delayed post, so there is no caller to report failures to.
     */
    private void hideDeferred() {
        try {
            hide();
        } catch (Exception ignored) {
        } //Silent fail.
    }

    public static void close() {
        try {
            if (!isShowing()) {
                return;
            }
            if (instance != null) {
                instance.hide();
            }
        } catch (Exception e) {
            log.AppLog.logError("CameraFlashPanel", "close", "Unexpected problem", e);
        }
    }

    public static void invalidate() {
        try {
            if (!isShowing()) {
                return;
            }
            if (instance != null) {
                instance.invalidateContents();
            }
        } catch (Exception e) {
            log.AppLog.logError("CameraFlashPanel", "invalidate", "Unexpected problem", e);
        }
    }

    /**
     * Height comes from FocusLayout. Measuring with UNSPECIFIED specs yields the height passed to
     * setSize. Width spans the whole display.
     */
    private void layoutPanel() {
        getContentView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, focus.FocusLayout.getAdjustedHeight()));
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        getContentView().measure(widthSpec, heightSpec);
        getContentView().requestLayout();
        invalidateContents();
        setSize(getContext().getResources().getDisplayMetrics().widthPixels,
                getContentView().getMeasuredHeight());
        View anchor = ui.Views.find(getContext(), ViewIds.PANEL_CONTROLS_TOP);
        // The bottom edge of the top controls is used as the vertical offset, placing the panel
        // just below them.
        int x = anchor.getBottom();
        showAt(ui.Views.getMainView(getContext()), Gravity.TOP, 0, x,
                popup.OutsideTouch.OUTSIDE_ALLOW, com9.PopupAnimation.FADE, false);
        // Sized again once the popup is shown.
        invalidateContents();
    }

    /**
     * Resizes all four icons for the current image size and orientation. Failures are logged, not
     * thrown.
     */
    private void invalidateContents() {
        try {
            int imageSize = sizing.ImageSize.getCurrent().value;
            boolean isPortrait = isPortrait();
            System.AnimationHelper.resizeIcon(findViewById2(ViewIds.FLASH_AUTO.id), imageSize, isPortrait);
            System.AnimationHelper.resizeIcon(findViewById2(ViewIds.FLASH_OFF.id), imageSize, isPortrait);
            System.AnimationHelper.resizeIcon(findViewById2(ViewIds.FLASH_ON.id), imageSize, isPortrait);
            System.AnimationHelper.resizeIcon(findViewById2(ViewIds.FLASH_TORCH.id), imageSize, isPortrait);
            refresh();
        } catch (Exception e) {
            log.AppLog.logError("CameraFlashPanel", "invalidateContents",
                    "Error invalidating quick options panel.",
                    e);
        }
    }

    /**
     * Other panels are closed and filters refreshed even when the click is then ignored during an
     * effect change or capture.
     */
    @Override
    public void onClick(View v) {
        builder.BuilderPanel.close(getContext());
        handler.HandlerPanel.close(getContext());
        filters.FilterPanel.refreshFilters(getContext());
        if (preview.PreviewState.isChangingEffect() ||
                capture.CaptureState.isCapturing()) {
            return;
        }
        int id = v.getId();
        // Mode and hardware are reset to OFF before the choice is applied, so leaving TORCH turns
        // the torch off. Only TORCH is pushed to hardware here; AUTO and NORMAL just store the
        // mode.
        CameraFlashStateManager.setMode(getContext(), FlashMode.OFF);
        CameraFlashStateManager.setFlashState(v.getContext(), camera.FlashState.OFF);

        if (id == ViewIds.FLASH_AUTO.id) {
            settings.SettingsStore.putInt(getContext(), settings.SettingKeys.IntKey.FLASH_TYPE, FlashMode.AUTO.value);
            CameraFlashStateManager.setMode(getContext(), FlashMode.AUTO);
        } else if (id == ViewIds.FLASH_ON.id) {
            settings.SettingsStore.putInt(getContext(), settings.SettingKeys.IntKey.FLASH_TYPE, FlashMode.NORMAL.value);
            CameraFlashStateManager.setMode(getContext(), FlashMode.NORMAL);
        } else if (id == ViewIds.FLASH_OFF.id) {
            settings.SettingsStore.putInt(getContext(), settings.SettingKeys.IntKey.FLASH_TYPE, FlashMode.OFF.value);
            CameraFlashStateManager.setMode(getContext(), FlashMode.OFF);
        } else if (id == ViewIds.FLASH_TORCH.id) {
            settings.SettingsStore.putInt(getContext(), settings.SettingKeys.IntKey.FLASH_TYPE, FlashMode.TORCH.value);
            CameraFlashStateManager.setMode(getContext(), FlashMode.TORCH);
            CameraFlashStateManager.setFlashState(v.getContext(), camera.FlashState.TORCH);
        }

        refreshButtons();

        // The hide runs 100 ms later on the main looper, not inside the click handler.
        Runnable closeH = this::hideDeferred;
        new Handler(Looper.getMainLooper()).postDelayed(closeH, 100L);
    }

    /**
     * finally clears state even if the toolbar lookup fails, so open() can create a new panel.
     */
    @Override
    public void onClosed() {
        try {
            ui.Views.find(getContext(), ViewIds.FLASH_HOLDER).setSelected(false);
        } catch (Exception ignored) {
        } finally {
            instance = null;
            shown = false;
        }
    }
}
