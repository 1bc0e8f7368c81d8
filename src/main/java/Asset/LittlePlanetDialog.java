/*
 * Popup that edits the little-planet levels through an invert toggle and four seekbars, each
 * ranging from 0 to 100. Each change calls LittlePlanetController.applyLevels with the one new
 * value and the current values of the rest. When the photogram manager is active, releasing a
 * seekbar or toggling invert refreshes its saved state from ParamKeyCache. In bottom-docked
 * layouts the popup sits above the bottom controls; in other layouts it is centered.
 */
package Asset;

import Velrorex.UIController;
import Velrorex.ViewId;

import Focus.DeviceDisplay;
import Focus.ScreenLayout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.controls.seekbars.SimpleSeekbar;

import app.log.Logger;

import getScrollY.PhotogramManagerController;

import com9.PopupBase;

import capture.CaptureState;

import shutterbutton.ParamKeyCache;

final class LittlePlanetDialog extends PopupBase implements View.OnClickListener, SimpleSeekbar.OnChangeListener {
    LittlePlanetDialog(Context context) {
        super(context);
        // The content layout must be set before setupViews, whose lookups go through
        // findViewById2.
        setContentLayout(Velrorex.LayoutResource.LITTLE_PLANET.id);
        setupViews();
    }

    private void setupViews() {
        // Initial states come from the controller getters, so defaults show outside little-planet
        // mode.
        TextView invertBtn = (TextView) findViewById2(ViewId.LITTLE_PLANET_INVERT.id);
        invertBtn.setOnClickListener(this);
        UIController.setCheckDrawable(invertBtn, LittlePlanetController.isInvertEnabled(), UIController.DrawablePosition.LEFT);
        setupSeekbar(ViewId.LITTLE_PLANET_ADJUST.id, 100, LittlePlanetController.getAdjustLevel());
        setupSeekbar(ViewId.LITTLE_PLANET_ROTATE.id, 100, LittlePlanetController.getRotateLevel());
        setupSeekbar(ViewId.LITTLE_PLANET_ZOOM.id, 100, LittlePlanetController.getZoomLevel());
        setupSeekbar(ViewId.LITTLE_PLANET_SMOOTH.id, 100, LittlePlanetController.getSmoothLevel());
        updatePosition();
    }

    private void setupSeekbar(int id, int maxValue, int value) {
        "Setting up seekbar: ".concat(Integer.toString(id));
        SimpleSeekbar seekbar = (SimpleSeekbar) findViewById2(id);
        seekbar.setMax(maxValue);
        seekbar.setProgress(value);
        // The listener is registered after setProgress, so the initial value is not sent back
        // through onProgressChanged.
        seekbar.setListener(this);
        seekbar.setActive(true);
    }

    View getContainerView() {
        // Passed to the sliding panel animation as its container, with getPanelView as the moving
        // panel.
        return getRootView();
    }

    View getPanelView() {
        return findViewById2(ViewId.PANEL.id);
    }

    public void updateViews() {
        try {
            // Repositions before refreshing; any failure is logged rather than thrown.
            updatePosition();
            refresh();
        } catch (Exception e) {
            Logger.logError("LittlePlanetDialog", "invalidate", "Unexpected problem", e);
        }
    }

    @Override
    public void onDismiss() {
        // LittlePlanetController drops its reference once the panel has collapsed.
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while a capture is busy.
        if (!CaptureState.isBusy()) {
            DeviceDisplay.melriTor(v.getContext());
            if (v.getId() == ViewId.LITTLE_PLANET_INVERT.id) {
                // The new state is the inverse of the controller's value, and the checkmark is
                // updated before the level is applied.
                boolean toggle = !LittlePlanetController.isInvertEnabled();
                UIController.setCheckDrawable((TextView) v, toggle, UIController.DrawablePosition.LEFT);
                LittlePlanetController.applyLevels(toggle, LittlePlanetController.getAdjustLevel(), LittlePlanetController.getRotateLevel(), LittlePlanetController.getZoomLevel(), LittlePlanetController.getSmoothLevel());
                if (PhotogramManagerController.isActive()) {
                    boolean saved = ParamKeyCache.containsCurrentId(getContext());
                    PhotogramManagerController.setSavedState(getContext(), saved);
                }
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SimpleSeekbar source, int progress) {
        source.setPressed(false);
        // The saved state is refreshed once on release, not on every step of the drag.
        if (PhotogramManagerController.isActive()) {
            boolean saved = ParamKeyCache.containsCurrentId(getContext());
            PhotogramManagerController.setSavedState(getContext(), saved);
        }
    }

    @Override
    public void onStartTrackingTouch(SimpleSeekbar source, int progress) {
        source.setPressed(true);
        DeviceDisplay.melriTor(source.getContext());
    }

    @Override
    public void onProgressChanged(SimpleSeekbar source, int progressValue) {
        // Each step is applied at once, without the busy check used for clicks; ids not listed
        // here are ignored.
        int id = source.getId();
        if (id == ViewId.LITTLE_PLANET_ADJUST.id) {
            LittlePlanetController.applyLevels(LittlePlanetController.isInvertEnabled(), progressValue, LittlePlanetController.getRotateLevel(), LittlePlanetController.getZoomLevel(), LittlePlanetController.getSmoothLevel());
        } else if (id == ViewId.LITTLE_PLANET_ROTATE.id) {
            LittlePlanetController.applyLevels(LittlePlanetController.isInvertEnabled(), LittlePlanetController.getAdjustLevel(), progressValue, LittlePlanetController.getZoomLevel(), LittlePlanetController.getSmoothLevel());
        } else if (id == ViewId.LITTLE_PLANET_ZOOM.id) {
            LittlePlanetController.applyLevels(LittlePlanetController.isInvertEnabled(), LittlePlanetController.getAdjustLevel(), LittlePlanetController.getRotateLevel(), progressValue, LittlePlanetController.getSmoothLevel());
        } else if (id == ViewId.LITTLE_PLANET_SMOOTH.id) {
            LittlePlanetController.applyLevels(LittlePlanetController.isInvertEnabled(), LittlePlanetController.getAdjustLevel(), LittlePlanetController.getRotateLevel(), LittlePlanetController.getZoomLevel(), progressValue);
        }
    }

    public void onUpdate() {
    }

    // Docked layouts sit above the bottom controls panel; otherwise the dialog is centered.
    private void updatePosition() {
        int gravity;
        int y = 0;
        // Both early returns leave the popup where it is, without calling placeContent.
        ScreenLayout supportType = layout.ScreenLayoutManager.getCurrent();
        if (ScreenLayout.isBottomDocked(supportType)) {
            View panelControls = UIController.findView(getContext(), ViewId.PANEL_CONTROLS_BOTTOM);
            if (panelControls == null) {
                return;
            }
            int[] panelLocation = new int[2];
            panelControls.getLocationInWindow(panelLocation);
            // Example: height 1920 with the panel at window y 1600 gives an offset of 320.
            y = DeviceDisplay.getAdjustedHeight() - panelLocation[1];
            // 80 is Android Gravity.BOTTOM; 17 below is Gravity.CENTER.
            gravity = 80;
            if (ScreenLayout.needsContentOffset(supportType)) {
                View llContent = findViewById2(ViewId.CONTENT_VIEWS.id);
                if (llContent == null) {
                    return;
                }
                // MeasureSpec mode 0 is UNSPECIFIED, so the content reports its natural height.
                llContent.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                int contentHeight = llContent.getMeasuredHeight();
                if (contentHeight > 0) {
                    // Example: a popup height of 800 with content of 600 lowers the offset by 200,
                    // so 320 becomes 120.
                    y -= getHeight() - contentHeight;
                }
            }
        } else {
            gravity = 17;
        }
        placeContent(gravity, 0, y);
    }
}
