/*
 * A square popup lets the user pick the camera ISO on a discrete seekbar whose positions index a
 * list of the ISO values the camera supports. show() closes other overlays and keeps the single
 * dialog in the static instance field, which onDismiss() clears. isInstanceShowing() gates show(),
 * dismissInstance() and refreshInstance(). Moving the seekbar applies the chosen value through
 * IsoManager.applyIso, which stores it, sets it on the camera and fires a settings event. The
 * label and summary bar are then refreshed.
 */
package renvaVex;

import com9.PopupBase;

import Velrorex.LayoutResource;
import Velrorex.UIController;
import Velrorex.ViewId;

import Focus.DeviceDisplay;

import Handler.LevelsController;

import StringBuilder.QuickOption;

import TextUtils.CameraFacing;
import TextUtils.Iso;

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

import app.log.Logger;

import ralsavex.RalsaVexPanel;

import com9.PopupMode;
import com9.PopupAnimation;

/**
 * A Dialog that allows manual control of the ISO setting.
 *
 */
public final class CameraIsoDialog
        extends PopupBase
        implements SimpleSeekbar.OnChangeListener, View.OnClickListener {

    /**
     * Field containing all the selectable ISO values.
     */
    private final ArrayList<Iso> isos;

    /**
     * At most one dialog is tracked at a time. onDismiss() resets this to null.
     */
    private static CameraIsoDialog instance;

    /**
     * The isos list is created before setupControls() runs, because loadIsoChoices() fills it and
     * the seekbar range is derived from its size.
     */
    private CameraIsoDialog(final Context parent) {
        super(parent);

        this.isos = new ArrayList<>();

        this.setContentLayout(LayoutResource.CAMERA_ISO.id);
    
        final int popupSize = DeviceDisplay.getPopupSize();
        
        getRootView().setLayoutParams(new ViewGroup.LayoutParams(popupSize, popupSize));
        getRootView().measure(popupSize, popupSize);
        
        int width = getRootView().getMeasuredWidth();
        int height = getRootView().getMeasuredHeight();
        
        // The larger measured side is used for both dimensions so the popup is square; for
        // example, a 600 by 480 measurement gives a 600 by 600 popup.
        int size = Math.max(width, height);
        updateSize(size, size);
        
        this.setupControls();
    }

    /**
     * The label reads the ISO back from the camera rather than from the seekbar, so after a change
     * it shows what the camera now reports.
     */
    private void updateIsoLabel() {
        final Iso iso = CameraAccess.getCamera().getIso(getContext());

        final TextView label = (TextView) getRootView().findViewById(ViewId.ISO_VALUE.id);
        label.setText(iso.value);
    }

    /**
     * <p>Displays the ISO selection dialog with a parent.</p>
     *
     * @param parent The parent context.
     */
    public static void show(final Context parent) {
        // A second show() call while the dialog is visible does nothing, so at most one dialog is
        // tracked.
        if (isInstanceShowing()) {
            return;
        }
        
        // Other popups, panels and tooltips are closed first so this dialog is the only overlay on
        // screen.
        LevelsController.hide(parent);
        PopupBase.hide(parent);
        RalsaVexPanel.closePanel(parent);
        Tooltip.close(parent);
        
        instance = new CameraIsoDialog(parent); 
        instance.show(UIController.getMainView(parent), Gravity.CENTER, 0, 0, PopupMode.OUTSIDE_ALLOW, PopupAnimation.FADE, false);
    }

    /**
     * <p>Dismisses the ISO selection dialog.</p>
     */
    public static void dismissInstance() {
        if (!isInstanceShowing()) {
            return;
        }
        
        instance.dismiss();
    }
    
    private void setupControls() {
        this.loadIsoChoices();

        getRootView().findViewById(ViewId.CLOSE.id).setOnClickListener(this);

        this.updateIsoLabel();

        final SimpleSeekbar seekbar = (SimpleSeekbar) getRootView().findViewById(ViewId.ISO_SEEKBAR.id);
        seekbar.setDiscrete(true);
        // The maximum is size minus one so that every seekbar position maps to a list index; five
        // supported values give positions 0 to 4.
        seekbar.setMax(this.isos.size() - 1);
        seekbar.setListener(this);

        // Select the current ISO setting.
        final Iso selected = CameraAccess.getCamera().getIso(getContext());
        // The match is by reference against the camera's current ISO. If that value is not in the
        // list, setProgress is not called at all.
        for (int i = 0; i < isos.size(); i++) {
            if ((isos.get(i) == selected)) {
                seekbar.setProgress(i);
                break;
            }
        }
    }

    /**
     * <p>Invalidates the contents of the ISO Dialog so that the latest information is presented.</p>
     */
    public static void refreshInstance() {
        // Any failure is logged and swallowed, so callers never see an exception from a refresh.
        try {
            if (!isInstanceShowing()) {
                return;
            }
            
            instance.getRootView().invalidate();
        } catch (final Exception ex) {
            Logger.logError("CameraISODialog", "invalidate", "Error invalidating ISO dialog.", ex);
        }
    }

    /**
     * Checks if the ISO dialog is visible.
     *
     * @return True if the ISO selection dialog is currently being displayed.
     */
    public static boolean isInstanceShowing() {
        // A null instance means no dialog was created, or the last one has already been dismissed.
        return (instance == null) ? 
                false : instance.isShowing();
    }

    /**
     * <p>Sets up the ISO choice list.</p>
     */
    private void loadIsoChoices() {
        // The checks run in a fixed order, so the list reads Auto first (when supported) and then
        // rises from 50 to 6400; a higher seekbar position therefore means a higher ISO.
        if (CameraAccess.getCamera().supportsIso(Iso.ISO_AUTO)) {
            this.isos.add(Iso.ISO_AUTO);
        }

        if (CameraAccess.getCamera().supportsIso(Iso.ISO_50)) {
            this.isos.add(Iso.ISO_50);
        }

        if (CameraAccess.getCamera().supportsIso(Iso.ISO_100)) {
            this.isos.add(Iso.ISO_100);
        }

        if (CameraAccess.getCamera().supportsIso(Iso.ISO_200)) {
            this.isos.add(Iso.ISO_200);
        }

        if (CameraAccess.getCamera().supportsIso(Iso.ISO_400)) {
            this.isos.add(Iso.ISO_400);
        }

        if (CameraAccess.getCamera().supportsIso(Iso.ISO_800)) {
            this.isos.add(Iso.ISO_800);
        }

        if (CameraAccess.getCamera().supportsIso(Iso.ISO_1200)) {
            this.isos.add(Iso.ISO_1200);
        }

        if (CameraAccess.getCamera().supportsIso(Iso.ISO_1600)) {
            this.isos.add(Iso.ISO_1600);
        }

        if (CameraAccess.getCamera().supportsIso(Iso.ISO_2000)) {
            this.isos.add(Iso.ISO_2000);
        }

        if (CameraAccess.getCamera().supportsIso(Iso.ISO_2400)) {
            this.isos.add(Iso.ISO_2400);
        }

        if (CameraAccess.getCamera().supportsIso(Iso.ISO_3200)) {
            this.isos.add(Iso.ISO_3200);
        }

        if (CameraAccess.getCamera().supportsIso(Iso.ISO_6400)) {
            this.isos.add(Iso.ISO_6400);
        }
    }

    @Override
    public void onProgressChanged(final SimpleSeekbar seekbar, final int progress) {
        try {
            // The progress value is used directly as a list index; an out-of-range value throws
            // and is logged by the catch below.
            final Iso iso = this.isos.get(progress);

            // Nothing is applied when the selected value already matches the camera, so repeated
            // callbacks at the same position do not rewrite the setting.
            if (iso != CameraAccess.getCamera().getIso(getContext())) {
                // Set the new value and update the label.
                final CameraFacing facing = CameraFaceController.getCameraFace(getContext());
                // The value is applied for whichever camera facing is current when the seekbar
                // moves.
                IsoManager.applyIso(getContext(), iso, facing);

                this.updateIsoLabel();

                // Update the GUI Summary Bar value.
                RalsaVexPanel.hintChanges(QuickOption.ISO);
            }
        } catch (final Exception ex) {
            Logger.logError("CameraISODialog", "onProgressChanged", "Unexpected problem.", ex);
        }
    }

    @Override
    public void onStartTrackingTouch(final SimpleSeekbar seekbar, final int progress) {
        // No need for implementation.
    }

    @Override
    public void onStopTrackingTouch(final SimpleSeekbar seekbar, final int progress) {
        // No need for implementation.
    }

    @Override
    public void onClick(final View v) {
        // The close button is the only view in this class that registers this listener, and the id
        // check limits the action to it.
        if (v.getId() == ViewId.CLOSE.id) {
            dismissInstance();
        }
    }

    @Override
    public void onDismiss() {
        // Dropping the reference lets the next show() build a fresh dialog instead of reusing the
        // dismissed one.
        instance = null;
    }
}
