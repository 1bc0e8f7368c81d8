/*
 * Shows a popup for choosing a flash mode (auto, off, on, torch) and applies the choice. open()
 * checks that nothing else blocks the panel, closes competing panels, builds the single panel and
 * lays it out under the top controls. A tap saves the choice to settings, updates
 * CameraFlashStateManager, highlights the new button and dismisses the panel 100 ms later. The
 * static instance and shown fields are shared by open, close and invalidate, and onDismiss resets
 * both.
 */
package flash;

import Velrorex.DrawableResource;
import Velrorex.ViewId;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com9.PopupBase;

import System.AnimationHelper;

import Handler.LevelsController;

public final class CameraFlashPanel extends PopupBase implements View.OnClickListener {

    /**
     * The one live panel, assigned in open and reset to null in onDismiss; the static close and
     * invalidate act through it.
     */
    private static volatile CameraFlashPanel instance;
    /**
     * Set in open before the panel is built and cleared in onDismiss; isInstanceShowing needs both
     * this flag and a non-null instance.
     */
    private static volatile boolean shown;

    /**
     * Only open calls this constructor; it inflates the layout and then highlights the saved mode.
     */
    private CameraFlashPanel(Context context) {
        super(context);
        setContentLayout(Velrorex.LayoutResource.FLASH_PANEL.id);
        refreshButtons();
    }

    public static boolean isInstanceShowing() {
        return instance != null && shown;
    }

    /**
     * Reads the saved FLASH_TYPE code, which defaults to OFF's value 0. Without torch support the
     * torch holder is hidden, and a saved TORCH is shown as OFF without changing the stored value.
     * For example, a stored 2 on such a device gives TORCH, which becomes OFF, so FLASH_HOLDER_OFF
     * gets the border.
     */
    private void refreshButtons() {
        FlashMode currentMode = FlashMode.fromValue(ibinder.AppSettingsStorage.getInteger(getContext(), ibinder.SettingsFile.GeneralSetting.FLASH_TYPE, FlashMode.OFF.value));
        if (VELROREX.CameraFlashController.supportsTorch(getContext())) {
            findViewById2(ViewId.FLASH_HOLDER_TORCH.id).setVisibility(View.VISIBLE);
        } else {
            findViewById2(ViewId.FLASH_HOLDER_TORCH.id).setVisibility(View.GONE);

            if (currentMode == FlashMode.TORCH) {
                currentMode = FlashMode.OFF;
            }
        }

        findViewById2(ViewId.FLASH_AUTO.id).setOnClickListener(this);
        findViewById2(ViewId.FLASH_OFF.id).setOnClickListener(this);
        findViewById2(ViewId.FLASH_ON.id).setOnClickListener(this);
        findViewById2(ViewId.FLASH_TORCH.id).setOnClickListener(this);

        // Every holder's background is cleared first so that only one border remains after a mode
        // change.
        findViewById2(ViewId.FLASH_HOLDER_AUTO.id).setBackgroundResource(0);
        findViewById2(ViewId.FLASH_HOLDER_OFF.id).setBackgroundResource(0);
        findViewById2(ViewId.FLASH_HOLDER_ON.id).setBackgroundResource(0);
        findViewById2(ViewId.FLASH_HOLDER_TORCH.id).setBackgroundResource(0);

        int selectedId;
        if (currentMode == FlashMode.AUTO) {
            selectedId = ViewId.FLASH_HOLDER_AUTO.id;
        } else if (currentMode == FlashMode.OFF) {
            selectedId = ViewId.FLASH_HOLDER_OFF.id;
        } else if (currentMode == FlashMode.NORMAL) {
            selectedId = ViewId.FLASH_HOLDER_ON.id;
        } else if (currentMode == FlashMode.TORCH) {
            selectedId = ViewId.FLASH_HOLDER_TORCH.id;
        } else {
            return;
        }
        findViewById2(selectedId).setBackgroundResource(DrawableResource.CHECK_BORDER_BLUE.id);
    }

    /**
     * Does nothing if the panel is already open, or if a message dialog, a busy capture, another
     * popup, an unready renderer or an effect change is in the way. Exceptions are logged, not
     * thrown.
     */
    public static void open(Context context) {
        try {
            if (isInstanceShowing()) {
                return;
            }
            if (Unlock.MessageDialog.isInstanceShowing() ||
                    capture.CaptureState.isBusy() ||
                    PopupBase.hasOpenPopup(context) ||
                    !render.Renderer.isReady() ||
                    render.Renderer.isChangingEffect()) {
                return;
            }

            // Closes or refreshes the other overlays so they don't sit on top of this panel.
            if (Lpt3.MiniPreviewOverlay.isShowing()) {
                Lpt3.MiniPreviewOverlay.hide(context);
            }
            filters.FiltersController.refreshFilters(context);
            Asset.LittlePlanetController.closeDialog(context);
            LevelsController.hide(context);
            animate.TimerController.closeDialog();
            ralsavex.RalsaVexPanel.closePanel(context);

            // Both flags are reset together in onDismiss, so open can run again after a dismissal.
            shown = true;
            instance = new CameraFlashPanel(context);
            instance.layoutPanel();
            // Marks the toolbar flash button while open. onDismiss clears it.
            Velrorex.UIController.findView(context, ViewId.FLASH_HOLDER).setSelected(true);
        } catch (Exception e) {
            app.log.Logger.logError("CameraFlashPanel", "open", "Unexpected problem", e);
        }
    }

    /**
     * Runs from the delayed post in onClick; any exception from dismiss is swallowed so the posted
     * callback never throws.
     */
    private void hideDeferred() {
        try {
            dismiss();
        } catch (Exception ignored) {
        } //Silent fail.
    }

    /**
     * Does nothing unless the panel is open; instance and shown are cleared in onDismiss, not
     * here.
     */
    public static void close() {
        try {
            if (!isInstanceShowing()) {
                return;
            }
            if (instance != null) {
                instance.dismiss();
            }
        } catch (Exception e) {
            app.log.Logger.logError("CameraFlashPanel", "close", "Unexpected problem", e);
        }
    }

    /**
     * Rotates the open panel's icons again to the current rotation; does nothing when no panel is
     * open.
     */
    public static void invalidate() {
        try {
            if (!isInstanceShowing()) {
                return;
            }
            if (instance != null) {
                instance.invalidateContents();
            }
        } catch (Exception e) {
            app.log.Logger.logError("CameraFlashPanel", "invalidate", "Unexpected problem", e);
        }
    }

    /**
     * Height comes from FocusLayout. Measuring with UNSPECIFIED specs yields the height passed to
     * updateSize. Width spans the whole display.
     */
    private void layoutPanel() {
        getRootView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Focus.DeviceDisplay.getAdjustedHeight()));
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        getRootView().measure(widthSpec, heightSpec);
        getRootView().requestLayout();
        // This first call runs before show, while isShowing() is false, so the icons jump to the
        // rotation without animating.
        invalidateContents();
        updateSize(getContext().getResources().getDisplayMetrics().widthPixels,
                getRootView().getMeasuredHeight());
        // The bottom edge of the top controls panel, relative to its parent, becomes the offset
        // given to show with Gravity.TOP.
        View anchor = Velrorex.UIController.findView(getContext(), ViewId.PANEL_CONTROLS_TOP);
        int x = anchor.getBottom();
        show(Velrorex.UIController.getMainView(getContext()), Gravity.TOP, 0, x,
                com9.PopupMode.OUTSIDE_ALLOW, com9.PopupAnimation.FADE, false);
        // Runs again after show, when isShowing() can be true, so later rotations are animated.
        invalidateContents();
    }

    /**
     * Turns all four icons to the current device rotation, smoothly while the panel shows.
     * Failures are logged, not thrown.
     */
    private void invalidateContents() {
        try {
            int rotation = LpT8.OrientationManager.getRotation().degrees;
            boolean smooth = isShowing();
            AnimationHelper.rotate(findViewById2(ViewId.FLASH_AUTO.id), rotation, smooth);
            AnimationHelper.rotate(findViewById2(ViewId.FLASH_OFF.id), rotation, smooth);
            AnimationHelper.rotate(findViewById2(ViewId.FLASH_ON.id), rotation, smooth);
            AnimationHelper.rotate(findViewById2(ViewId.FLASH_TORCH.id), rotation, smooth);
            refresh();
        } catch (Exception e) {
            app.log.Logger.logError("CameraFlashPanel", "invalidateContents",
                    "Error invalidating quick options panel.",
                    e);
        }
    }

    @Override
    public void onClick(View v) {
        // These panels are closed and filters refreshed on every tap, even one that is ignored
        // below.
        ralsavex.RalsaVexPanel.closePanel(getContext());
        LevelsController.hide(getContext());
        filters.FiltersController.refreshFilters(getContext());
        // Taps during an effect change or a capture change nothing, and the panel stays open.
        if (render.Renderer.isChangingEffect() ||
                capture.CaptureState.isCapturing()) {
            return;
        }
        int id = v.getId();
        // Each tap first sets the mode to OFF and asks for the hardware flash to turn off, then
        // applies the chosen button. Only Torch asks for a hardware state again, so Auto and On
        // change just the stored mode and the icon. A Torch tap, for example, stores 2, sets mode
        // TORCH and requests TORCH.
        CameraFlashStateManager.setMode(getContext(), FlashMode.OFF);
        CameraFlashStateManager.setFlashState(v.getContext(), TextUtils.FlashMode.OFF);

        if (id == ViewId.FLASH_AUTO.id) {
            ibinder.AppSettingsStorage.setInteger(getContext(), ibinder.SettingsFile.GeneralSetting.FLASH_TYPE, FlashMode.AUTO.value);
            CameraFlashStateManager.setMode(getContext(), FlashMode.AUTO);
        } else if (id == ViewId.FLASH_ON.id) {
            ibinder.AppSettingsStorage.setInteger(getContext(), ibinder.SettingsFile.GeneralSetting.FLASH_TYPE, FlashMode.NORMAL.value);
            CameraFlashStateManager.setMode(getContext(), FlashMode.NORMAL);
        } else if (id == ViewId.FLASH_OFF.id) {
            ibinder.AppSettingsStorage.setInteger(getContext(), ibinder.SettingsFile.GeneralSetting.FLASH_TYPE, FlashMode.OFF.value);
            CameraFlashStateManager.setMode(getContext(), FlashMode.OFF);
        } else if (id == ViewId.FLASH_TORCH.id) {
            ibinder.AppSettingsStorage.setInteger(getContext(), ibinder.SettingsFile.GeneralSetting.FLASH_TYPE, FlashMode.TORCH.value);
            CameraFlashStateManager.setMode(getContext(), FlashMode.TORCH);
            CameraFlashStateManager.setFlashState(v.getContext(), TextUtils.FlashMode.TORCH);
        }

        // Highlights the new choice on the panel before it closes.
        refreshButtons();

        // Dismisses the panel 100 ms later on the main looper through hideDeferred.
        new Handler(Looper.getMainLooper()).postDelayed(this::hideDeferred, 100L);
    }

    @Override
    public void onDismiss() {
        try {
            Velrorex.UIController.findView(getContext(), ViewId.FLASH_HOLDER).setSelected(false);
        } catch (Exception ignored) {
        } finally {
            instance = null;
            shown = false;
        }
    }
}
