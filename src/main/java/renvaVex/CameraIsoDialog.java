package renvaVex;

import Asset.OverlayPanel;

import Velrorex.LayoutId;
import Velrorex.MainLayout;
import Velrorex.ViewId;

import Focus.Dimensions;

import Handler.SettingsPanel;

import StringBuilder.QuickOption;
import StringBuilder.SummaryBar;

import TextUtils.CameraFacing;
import TextUtils.IsoSetting;

import abstract_navigation.Tooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.controls.seekbars.SimpleSeekbar;

import camera.CameraAccess;

import equals.CameraFaceController;

import java.util.ArrayList;

import logging.AppLog;

import menu.QuickMenu;

import popup.OutsideTouch;
import com9.PopupAnimation;
import popup.PopupDialog;

/**
 * A Dialog that allows manual control of the ISO setting.
 *
 */
public final class CameraIsoDialog
        extends PopupDialog
        implements SimpleSeekbar.OnProgressListener, View.OnClickListener {

    /**
     * Field containing all the selectable ISO values.
     */
    private final ArrayList<IsoSetting> isos;

    /**
     * At most one dialog is tracked at a time. onClosed() resets this to null.
     */
    private static CameraIsoDialog instance;

    private CameraIsoDialog(final Context parent) {
        super(parent);

        this.isos = new ArrayList<>();

        // The layout must be set before the content view is measured or searched.
        this.setContentLayout(LayoutId.CAMERA_ISO.id);
    
        final int popupSize = Dimensions.getPopupSize();
        
        getContentView().setLayoutParams(new ViewGroup.LayoutParams(popupSize, popupSize));
        getContentView().measure(popupSize, popupSize);
        
        int width = getContentView().getMeasuredWidth();
        int height = getContentView().getMeasuredHeight();
        
        // Squares the popup on its larger measured side. For example, 300 by 280 becomes 300 by
        // 300.
        int size = Math.max(width, height);
        setSize(size, size);
        
        this.setupControls();
    }

    private void updateIsoLabel() {
        final IsoSetting iso = CameraAccess.getCamera().getIso(getContext());

        final TextView label = (TextView) getContentView().findViewById(ViewId.ISO_VALUE.id);
        label.setText(iso.value);
    }

    /**
     * <p>Displays the ISO selection dialog with a parent.</p>
     *
     * @param parent The parent context.
     */
    public static void show(final Context parent) {
        // A second call while the dialog is open is ignored and creates no new dialog.
        if (isShowing()) {
            return;
        }
        
        // Other panels and menus are hidden first, so this popup is the only one shown.
        SettingsPanel.hide(parent);
        OverlayPanel.hide(parent);
        QuickMenu.hide(parent);
        Tooltip.hide(parent);
        
        // Builds a new dialog on every show, so the ISO list reflects the camera at that moment.
        instance = new CameraIsoDialog(parent); 
        instance.showAt(MainLayout.getMainView(parent), Gravity.CENTER, 0, 0, OutsideTouch.OUTSIDE_ALLOW, PopupAnimation.FADE, false);
    }

    /**
     * <p>Dismisses the ISO selection dialog.</p>
     */
    public static void dismiss() {
        if (!isShowing()) {
            return;
        }
        
        instance.close();
    }
    
    private void setupControls() {
        // The list must be filled before the seekbar maximum is taken from its size.
        this.loadIsoChoices();

        getContentView().findViewById(ViewId.CLOSE.id).setOnClickListener(this);

        this.updateIsoLabel();

        final SimpleSeekbar seekbar = (SimpleSeekbar) getContentView().findViewById(ViewId.ISO_SEEKBAR.id);
        seekbar.setDiscrete(true);
        // Seekbar positions map one to one onto list indexes, from 0 to size minus 1.
        seekbar.setMax(this.isos.size() - 1);
        seekbar.setOnProgressListener(this);

        // Select the current ISO setting.
        final IsoSetting selected = CameraAccess.getCamera().getIso(getContext());
        for (int i = 0; i < isos.size(); i++) {
            // Compared by reference. If the current ISO is not in the list, no position is set
            // here.
            if ((isos.get(i) == selected)) {
                seekbar.setProgress(i);
                break;
            }
        }
    }

    /**
     * <p>Invalidates the contents of the ISO Dialog so that the latest information is presented.</p>
     */
    public static void refresh() {
        // Exceptions are logged and never propagate to the caller.
        try {
            if (!isShowing()) {
                return;
            }
            
            instance.getContentView().invalidate();
        } catch (final Exception ex) {
            AppLog.logError("CameraISODialog", "invalidate", "Error invalidating ISO dialog.", ex);
        }
    }

    /**
     * Checks if the ISO dialog is visible.
     *
     * @return True if the ISO selection dialog is currently being displayed.
     */
    public static boolean isShowing() {
        // False when no dialog has been created or the last one has closed.
        return (instance == null) ? 
                false : instance.isOpen();
    }

    /**
     * <p>Sets up the ISO choice list.</p>
     */
    private void loadIsoChoices() {
        // Choices are added in ascending order, Auto first. The seekbar order follows this order,
        // so reordering changes which ISO each position selects.
        if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_AUTO)) {
            this.isos.add(IsoSetting.ISO_AUTO);
        }

        if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_50)) {
            this.isos.add(IsoSetting.ISO_50);
        }

        if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_100)) {
            this.isos.add(IsoSetting.ISO_100);
        }

        if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_200)) {
            this.isos.add(IsoSetting.ISO_200);
        }

        if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_400)) {
            this.isos.add(IsoSetting.ISO_400);
        }

        if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_800)) {
            this.isos.add(IsoSetting.ISO_800);
        }

        if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_1200)) {
            this.isos.add(IsoSetting.ISO_1200);
        }

        if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_1600)) {
            this.isos.add(IsoSetting.ISO_1600);
        }

        if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_2000)) {
            this.isos.add(IsoSetting.ISO_2000);
        }

        if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_2400)) {
            this.isos.add(IsoSetting.ISO_2400);
        }

        if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_3200)) {
            this.isos.add(IsoSetting.ISO_3200);
        }

        if (CameraAccess.getCamera().supportsIso(IsoSetting.ISO_6400)) {
            this.isos.add(IsoSetting.ISO_6400);
        }
    }

    @Override
    public void onProgressChanged(final SimpleSeekbar seekbar, final int progress) {
        try {
            // The seekbar position is used directly as an index into the list.
            final IsoSetting iso = this.isos.get(progress);

            // Moving to the ISO already active applies nothing, writes no preference and fires no
            // event.
            if (iso != CameraAccess.getCamera().getIso(getContext())) {
                // Set the new value and update the label.
                final CameraFacing facing = CameraFaceController.getFacing(getContext());
                // Sets the camera, stores the preference and fires the change event.
                IsoManager.applyIso(getContext(), iso, facing);

                this.updateIsoLabel();

                // Update the GUI Summary Bar value.
                SummaryBar.update(QuickOption.ISO);
            }
        } catch (final Exception ex) {
            // Failures are logged and swallowed so the seekbar callback never throws.
            AppLog.logError("CameraISODialog", "onProgressChanged", "Unexpected problem.", ex);
        }
    }

    @Override
    public void onTrackingStarted(final SimpleSeekbar seekbar, final int progress) {
        // No need for implementation.
    }

    @Override
    public void onTrackingStopped(final SimpleSeekbar seekbar, final int progress) {
        // No need for implementation.
    }

    @Override
    public void onClick(final View v) {
        // Only the close button is handled; clicks on other views are ignored.
        if (v.getId() == ViewId.CLOSE.id) {
            dismiss();
        }
    }

    @Override
    public void onClosed() {
        // Clearing the reference lets the next show() build a fresh dialog.
        instance = null;
    }
}
