/*
 * Shows a centered popup of white balance choices and keeps a static reference to the open dialog,
 * so static methods can query, redraw or dismiss it. show does nothing while a dialog is already
 * showing. Otherwise it calls four other controllers, builds a square dialog and shows it.
 * Building the dialog wires the click listeners, hides the choices the current camera face cannot
 * bind, and marks the active choice. A click applies the choice through WhiteBalanceHelper,
 * redraws the mark from the camera controller's state, and dismisses the dialog only for the close
 * button.
 */
package opengl;

import Velrorex.UIController;
import Velrorex.ViewId;

import Focus.DeviceDisplay;

import StringBuilder.QuickOption;
import ralsavex.RalsaVexPanel;

import TextUtils.CameraFacing;
import TextUtils.WhiteBalance;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import controller.CameraControllers;

import filters.FiltersController;

import com9.PopupBase;

/**
 * At most one dialog is referenced at a time, through the static instance. It is set in show and
 * cleared in onDismiss.
 */
public final class WhiteBalanceDialog extends PopupBase implements View.OnClickListener {
    private static WhiteBalanceDialog instance;

    public static void show(Context context) {
		// dismissIfShowing only reports state, so calling show while the dialog is open leaves it
		// open instead of closing it.
		if (WhiteBalanceDialog.dismissIfShowing()) {
			return;
		}

		// These run before the new dialog exists, each with the same context.
		Handler.LevelsController.hide(context);
		Asset.LittlePlanetController.closeDialog(context);
		FiltersController.refreshFilters(context);
		abstract_navigation.Tooltip.close(context);

		// Overwrites any earlier reference, including one to a dialog that was no longer showing.
		instance = new WhiteBalanceDialog(context);

		instance.show(
				UIController.getMainView(context),
				Gravity.CENTER,
				0, 0,
				com9.PopupMode.OUTSIDE_ALLOW,
				com9.PopupAnimation.FADE,
				false);
	}

    public static void invalidateDialog() {
        try {
            // Returns early when no dialog is showing, so instance is non-null below. This only
            // redraws; it does not recompute the selection.
            if (!dismissIfShowing())
				return;

			instance.getRootView().invalidate();
        }
        catch (Exception e) {
            // Any exception is logged and swallowed, so callers never see a failure.
            app.log.Logger.logError("CameraWhiteBalanceDialog", "invalidate", "Error invalidating white balance dialog.", e);
        }
    }

    public static boolean dismissIfShowing() {
        // Null before the first show and after each onDismiss.
        if (instance == null) {
            return false;
        }

        return instance.isShowing();
    }

    public static void dismissDialog() {
        if (!WhiteBalanceDialog.dismissIfShowing()) {
            return;
        }

        instance.dismiss();
    }

    private WhiteBalanceDialog(Context context) {
        super(context);

        setContentLayout(Velrorex.LayoutResource.CAMERA_WHITE_BALANCE.id);

        // One popup size serves as both width and height.
        int dimension = DeviceDisplay.getPopupSize();

        getRootView().setLayoutParams(
                new ViewGroup.LayoutParams(
                        dimension,
                        dimension));

        getRootView().measure(
                dimension,
                dimension);

        // Using the larger measured side for both keeps the popup square, so 300 by 280 becomes
        // 300 by 300.
        int size = Math.max(
                getRootView().getMeasuredWidth(),
                getRootView().getMeasuredHeight());

        updateSize(size, size);

        setupButtons();
    }

    @Override
    public void onDismiss() {
        // Clearing the reference makes dismissIfShowing return false and lets the next show build
        // a fresh dialog.
        instance = null;
    }

    private void setupButtons() {
        getRootView()
                .findViewById(ViewId.CLOSE.id)
                .setOnClickListener(this);

        getRootView()
                .findViewById(ViewId.WHITE_BALANCE_AUTO.id)
                .setOnClickListener(this);

        getRootView()
                .findViewById(ViewId.WHITE_BALANCE_CLOUDY_DAYLIGHT.id)
                .setOnClickListener(this);

        getRootView()
                .findViewById(ViewId.WHITE_BALANCE_DAYLIGHT.id)
                .setOnClickListener(this);

        getRootView()
                .findViewById(ViewId.WHITE_BALANCE_FLUORESCENT.id)
                .setOnClickListener(this);

        getRootView()
                .findViewById(ViewId.WHITE_BALANCE_INCANDESCENT.id)
                .setOnClickListener(this);

        // Support is checked once, for the camera face at construction time. Auto and Close are
        // never hidden; only the four other choices are tested.
        CameraFacing cameraInfo = equals.CameraFaceController.getCameraFace(getContext());

        // hide the options the camera does not support
        if (!CameraControllers.get().tryBind(cameraInfo, WhiteBalance.CLOUDY_DAYLIGHT)) {
            getRootView()
                    .findViewById(ViewId.WHITE_BALANCE_CLOUDY_DAYLIGHT.id)
                    .setVisibility(View.GONE);
        }

        if (!CameraControllers.get().tryBind(cameraInfo, WhiteBalance.DAYLIGHT)) {
            getRootView()
                    .findViewById(ViewId.WHITE_BALANCE_DAYLIGHT.id)
                    .setVisibility(View.GONE);
        }

        if (!CameraControllers.get().tryBind(cameraInfo, WhiteBalance.FLUORESCENT)) {
            getRootView()
                    .findViewById(ViewId.WHITE_BALANCE_FLUORESCENT.id)
                    .setVisibility(View.GONE);
        }

        if (!CameraControllers.get().tryBind(cameraInfo, WhiteBalance.INCANDESCENT)) {
            getRootView()
                    .findViewById(ViewId.WHITE_BALANCE_INCANDESCENT.id)
                    .setVisibility(View.GONE);
        }

        // Runs after visibility is set, so the dialog opens with the active choice already marked.
        updateSelection();
    }

    private void updateSelection() {
        // All five holders are cleared first, so at most one border remains after the match below.
        getRootView()
                .findViewById(ViewId.WHITE_BALANCE_HOLDER_AUTO.id)
                .setBackgroundResource(0);

        getRootView()
                .findViewById(ViewId.WHITE_BALANCE_HOLDER_CLOUDY_DAYLIGHT.id)
                .setBackgroundResource(0);

        getRootView()
                .findViewById(ViewId.WHITE_BALANCE_HOLDER_DAYLIGHT.id)
                .setBackgroundResource(0);

        getRootView()
                .findViewById(ViewId.WHITE_BALANCE_HOLDER_FLUORESCENT.id)
                .setBackgroundResource(0);

        getRootView()
                .findViewById(ViewId.WHITE_BALANCE_HOLDER_INCANDESCENT.id)
                .setBackgroundResource(0);

        // Reads the camera controller's state, not the stored setting or WhiteBalanceHelper's last
        // value.
        WhiteBalance currentWhiteBalance = CameraControllers.get().getWhiteBalance();

        // NONE leaves every holder without a border.
        if (currentWhiteBalance == WhiteBalance.NONE) {
            return;
        }

        View border;

        // Matching is by the value field. A value that matches none of the five reaches the final
        // else and leaves no border.
        if (currentWhiteBalance.value == WhiteBalance.AUTO.value) {
            border = getRootView()
                    .findViewById(ViewId.WHITE_BALANCE_HOLDER_AUTO.id);
        }
        else if (currentWhiteBalance.value == WhiteBalance.CLOUDY_DAYLIGHT.value) {
            border = getRootView()
                    .findViewById(ViewId.WHITE_BALANCE_HOLDER_CLOUDY_DAYLIGHT.id);
        }
        else if (currentWhiteBalance.value == WhiteBalance.DAYLIGHT.value) {
            border = getRootView()
                    .findViewById(ViewId.WHITE_BALANCE_HOLDER_DAYLIGHT.id);
        }
        else if (currentWhiteBalance.value == WhiteBalance.FLUORESCENT.value) {
            border = getRootView()
                    .findViewById(ViewId.WHITE_BALANCE_HOLDER_FLUORESCENT.id);
        }
        else if (currentWhiteBalance.value == WhiteBalance.INCANDESCENT.value) {
            border = getRootView()
                    .findViewById(ViewId.WHITE_BALANCE_HOLDER_INCANDESCENT.id);
        }
        else {
            return;
        }

        border.setBackgroundResource(Velrorex.DrawableResource.CHECK_BORDER_BLUE.id);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ViewId.WHITE_BALANCE_AUTO.id) {
            // setWhiteBalance returns without change when the camera is not ready. When the camera
            // cannot bind the choice, it stores and applies AUTO instead.
            WhiteBalanceHelper.setWhiteBalance(getContext(), WhiteBalance.AUTO);
        }
        else if (id == ViewId.WHITE_BALANCE_CLOUDY_DAYLIGHT.id) {
            WhiteBalanceHelper.setWhiteBalance(getContext(), WhiteBalance.CLOUDY_DAYLIGHT);
        }
        else if (id == ViewId.WHITE_BALANCE_DAYLIGHT.id) {
            WhiteBalanceHelper.setWhiteBalance(getContext(), WhiteBalance.DAYLIGHT);
        }
        else if (id == ViewId.WHITE_BALANCE_FLUORESCENT.id) {
            WhiteBalanceHelper.setWhiteBalance(getContext(), WhiteBalance.FLUORESCENT);
        }
        else if (id == ViewId.WHITE_BALANCE_INCANDESCENT.id) {
            WhiteBalanceHelper.setWhiteBalance(getContext(), WhiteBalance.INCANDESCENT);
        }

        // Runs on every click, so the border follows what the controller reports after the change,
        // which can be Auto rather than the option clicked.
        updateSelection();

        if (id == ViewId.CLOSE.id) {
            // Close dismisses only after the selection has been refreshed.
            dismissDialog();
        }

        // Every click ends with this hint, including Close and clicks that changed nothing.
        RalsaVexPanel.hintChanges(QuickOption.WHITE_BALANCE);
    }
}
