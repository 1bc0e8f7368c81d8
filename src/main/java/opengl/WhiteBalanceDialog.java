package opengl;

import Velrorex.MainViewProvider;
import Velrorex.ViewIds;

import Focus.DialogMetrics;

import StringBuilder.QuickOption;
import StringBuilder.QuickOptionBar;

import TextUtils.CameraInfo;
import TextUtils.WhiteBalance;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import controller.CameraControllers;

import filters.FilterPanel;

import popup.BasePopup;

/**
 * At most one dialog is referenced at a time, through the static instance. It is set in show and
 * cleared in onDismissed.
 */
public final class WhiteBalanceDialog extends BasePopup implements View.OnClickListener {
    private static WhiteBalanceDialog instance;

    public static void show(Context context) {
		// dismissIfShowing only reports whether the dialog is showing; nothing is dismissed. A
		// second call to show therefore leaves the open dialog as it is.
		if (WhiteBalanceDialog.dismissIfShowing()) {
			return;
		}

		// The other popups and the tooltip are closed, and the filters refreshed, before a new
		// instance replaces the static one.
		Handler.HandlerPopup.close(context);
		Asset.AssetPopup.close(context);
		FilterPanel.refreshFilters(context);
		abstract_navigation.Tooltip.close(context);

		instance = new WhiteBalanceDialog(context);

		// Shown centred on the main view with no offset. Outside touches are allowed and the
		// dialog fades in.
		instance.showAt(
				MainViewProvider.getMainView(context),
				Gravity.CENTER,
				0, 0,
				popup.OutsideTouch.OUTSIDE_ALLOW,
				com9.PopupAnimation.FADE,
				false);
	}

    public static void invalidateDialog() {
        // This does nothing unless the dialog is showing. Any exception is logged and swallowed,
        // so callers never see a failure here.
        try {
            if (!dismissIfShowing())
				return;

			instance.getContentView().invalidate();
        }
        catch (Exception e) {
            log.Logger.logError("CameraWhiteBalanceDialog", "invalidate", "Error invalidating white balance dialog.", e);
        }
    }

    public static boolean dismissIfShowing() {
        if (instance == null) {
            return false;
        }

        return instance.isShowing();
    }

    public static void dismissDialog() {
        // This does nothing when there is no instance or the dialog is not showing.
        if (!WhiteBalanceDialog.dismissIfShowing()) {
            return;
        }

        instance.dismiss();
    }

    private WhiteBalanceDialog(Context context) {
        super(context);

        setContentLayout(Velrorex.LayoutRes.CAMERA_WHITE_BALANCE.id);

        int dimension = DialogMetrics.getSize();

        getContentView().setLayoutParams(
                new ViewGroup.LayoutParams(
                        dimension,
                        dimension));

        getContentView().measure(
                dimension,
                dimension);

        // The popup is made square using the larger measured side. For example, a measurement of
        // 300 x 260 gives 300 x 300.
        int size = Math.max(
                getContentView().getMeasuredWidth(),
                getContentView().getMeasuredHeight());

        setSize(size, size);

        setupButtons();
    }

    @Override
    public void onDismissed() {
        // Clearing the instance makes the static methods see no dialog, and the next show creates
        // a fresh one.
        instance = null;
    }

    /**
     * The close button and all five options share onClick. AUTO is never hidden; the other options
     * stay visible only when tryBind succeeds for the current camera.
     */
    private void setupButtons() {
        getContentView()
                .findViewById(ViewIds.CLOSE.id)
                .setOnClickListener(this);

        getContentView()
                .findViewById(ViewIds.WHITE_BALANCE_AUTO.id)
                .setOnClickListener(this);

        getContentView()
                .findViewById(ViewIds.WHITE_BALANCE_CLOUDY_DAYLIGHT.id)
                .setOnClickListener(this);

        getContentView()
                .findViewById(ViewIds.WHITE_BALANCE_DAYLIGHT.id)
                .setOnClickListener(this);

        getContentView()
                .findViewById(ViewIds.WHITE_BALANCE_FLUORESCENT.id)
                .setOnClickListener(this);

        getContentView()
                .findViewById(ViewIds.WHITE_BALANCE_INCANDESCENT.id)
                .setOnClickListener(this);

        CameraInfo cameraInfo = equals.CameraFaceController.getInstance(getContext());

        // hide the options the camera does not support
        if (!CameraControllers.get().tryBind(cameraInfo, WhiteBalance.CLOUDY_DAYLIGHT)) {
            getContentView()
                    .findViewById(ViewIds.WHITE_BALANCE_CLOUDY_DAYLIGHT.id)
                    .setVisibility(View.GONE);
        }

        if (!CameraControllers.get().tryBind(cameraInfo, WhiteBalance.DAYLIGHT)) {
            getContentView()
                    .findViewById(ViewIds.WHITE_BALANCE_DAYLIGHT.id)
                    .setVisibility(View.GONE);
        }

        if (!CameraControllers.get().tryBind(cameraInfo, WhiteBalance.FLUORESCENT)) {
            getContentView()
                    .findViewById(ViewIds.WHITE_BALANCE_FLUORESCENT.id)
                    .setVisibility(View.GONE);
        }

        if (!CameraControllers.get().tryBind(cameraInfo, WhiteBalance.INCANDESCENT)) {
            getContentView()
                    .findViewById(ViewIds.WHITE_BALANCE_INCANDESCENT.id)
                    .setVisibility(View.GONE);
        }

        // This marks the current value as soon as the dialog opens.
        updateSelection();
    }

    /**
     * All five highlights are cleared first, so at most one option is ever marked.
     */
    private void updateSelection() {
        getContentView()
                .findViewById(ViewIds.WHITE_BALANCE_HOLDER_AUTO.id)
                .setBackgroundResource(0);

        getContentView()
                .findViewById(ViewIds.WHITE_BALANCE_HOLDER_CLOUDY_DAYLIGHT.id)
                .setBackgroundResource(0);

        getContentView()
                .findViewById(ViewIds.WHITE_BALANCE_HOLDER_DAYLIGHT.id)
                .setBackgroundResource(0);

        getContentView()
                .findViewById(ViewIds.WHITE_BALANCE_HOLDER_FLUORESCENT.id)
                .setBackgroundResource(0);

        getContentView()
                .findViewById(ViewIds.WHITE_BALANCE_HOLDER_INCANDESCENT.id)
                .setBackgroundResource(0);

        WhiteBalance currentWhiteBalance = CameraControllers.get().getWhiteBalance();

        // NONE, or any value that matches no option, leaves every option unmarked.
        if (currentWhiteBalance == WhiteBalance.NONE) {
            return;
        }

        View border;

        // Values are compared by their value field, not by object identity.
        if (currentWhiteBalance.value == WhiteBalance.AUTO.value) {
            border = getContentView()
                    .findViewById(ViewIds.WHITE_BALANCE_HOLDER_AUTO.id);
        }
        else if (currentWhiteBalance.value == WhiteBalance.CLOUDY_DAYLIGHT.value) {
            border = getContentView()
                    .findViewById(ViewIds.WHITE_BALANCE_HOLDER_CLOUDY_DAYLIGHT.id);
        }
        else if (currentWhiteBalance.value == WhiteBalance.DAYLIGHT.value) {
            border = getContentView()
                    .findViewById(ViewIds.WHITE_BALANCE_HOLDER_DAYLIGHT.id);
        }
        else if (currentWhiteBalance.value == WhiteBalance.FLUORESCENT.value) {
            border = getContentView()
                    .findViewById(ViewIds.WHITE_BALANCE_HOLDER_FLUORESCENT.id);
        }
        else if (currentWhiteBalance.value == WhiteBalance.INCANDESCENT.value) {
            border = getContentView()
                    .findViewById(ViewIds.WHITE_BALANCE_HOLDER_INCANDESCENT.id);
        }
        else {
            return;
        }

        border.setBackgroundResource(Velrorex.DrawableRes.CHECK_BORDER_BLUE.id);
    }

    @Override
    public void onClick(View v) {
        // The order is: apply the choice, repaint the highlight, close if this was the close
        // button, then refresh the quick option bar.
        int id = v.getId();

        if (id == ViewIds.WHITE_BALANCE_AUTO.id) {
            WhiteBalanceHelper.setWhiteBalance(getContext(), WhiteBalance.AUTO);
        }
        else if (id == ViewIds.WHITE_BALANCE_CLOUDY_DAYLIGHT.id) {
            WhiteBalanceHelper.setWhiteBalance(getContext(), WhiteBalance.CLOUDY_DAYLIGHT);
        }
        else if (id == ViewIds.WHITE_BALANCE_DAYLIGHT.id) {
            WhiteBalanceHelper.setWhiteBalance(getContext(), WhiteBalance.DAYLIGHT);
        }
        else if (id == ViewIds.WHITE_BALANCE_FLUORESCENT.id) {
            WhiteBalanceHelper.setWhiteBalance(getContext(), WhiteBalance.FLUORESCENT);
        }
        else if (id == ViewIds.WHITE_BALANCE_INCANDESCENT.id) {
            WhiteBalanceHelper.setWhiteBalance(getContext(), WhiteBalance.INCANDESCENT);
        }

        // This runs on every click, including the close button.
        updateSelection();

        if (id == ViewIds.CLOSE.id) {
            dismissDialog();
        }

        // This also runs after the close button has dismissed the dialog.
        QuickOptionBar.refresh(QuickOption.WHITE_BALANCE);
    }
}
