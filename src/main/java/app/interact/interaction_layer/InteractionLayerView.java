/*
 * A full-size overlay view that draws the camera's interaction layers on each draw pass: the
 * touch-to-shoot overlay, the panorama guide, the selected overlay and the horizon level. Whether
 * each layer is drawn depends on shared static state: lifecycle, capture and recording state, the
 * current mode, open panels and feature toggles. Layers are drawn in code order, so later ones
 * paint over earlier ones. setHidden can blank the whole layer.
 */
package app.interact.interaction_layer;

import utils.AppUtils;

import overlay.OverlayRenderer;
import overlay.OverlayState;
import overlay.OverlayType;

import render.HorizonRenderer;
import render.PanoramaRenderer;
import render.TouchOverlayRenderer;

import getmodifiers.ModeController;
import getmodifiers.CaptureMode;
import capture.CaptureState;

import panel.PanelManager;

import RectF.AppLifecycle;

import settings.FeatureToggles;

import feature.Feature;

import app.log.Logger;

import app.interact.drawing.DrawingControls;

import features.FeatureCheck;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

// ------------------------------------------------------------------------------------------------
// Camera interface layer for user interaction.
// ------------------------------------------------------------------------------------------------

public class InteractionLayerView extends View {
    /**
     * When true, onDraw returns before drawing anything; changed only through setHidden.
     */
    private boolean hidden = false;

    public InteractionLayerView (Context context) {
        super(context);
        // Clears the skip-drawing flag so the system calls onDraw for this view.
        setWillNotDraw(false);
    }

    public InteractionLayerView (Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Adds no virtual children to the accessibility tree; every call only logs an error.
     */
    @Override
    public void addChildrenForAccessibility(ArrayList childrenForAccessibility) {
        String _Method  = "addChildrenForAccessibility", _Error  = "Unknown entity is trying to add views for accessibility to the layout.";
        Logger.log("InteractionLayerView", _Method, _Error);
    }

    public final void setHidden (boolean hidden) {
        this.hidden = hidden;
        // postInvalidate works from any thread and schedules a redraw, so the new hidden state
        // shows on the next frame.
        postInvalidate();
    }

    @Override
    public void onDraw (Canvas canvas) {
        // Check basic draw conditions.
        if (hidden || !AppLifecycle.isResumed() || !FeatureCheck.isAvailable(getContext()) || ModeController.isBusy() || PanelManager.isOpen()) {
            // Leaving early draws nothing, so the layer shows as empty while any one of these
            // conditions holds.
            return;
        }

        // Conditional touch overlay drawing.
        if ( !CaptureState.isCapturing() && !CaptureState.isRecording() && !DrawingControls.isDrawingEnabled()) {
            // Drawn only when idle and when the feature exists and its toggle is on.
            if (AppUtils.hasFeature() && FeatureToggles.isEnabled(Feature.TOUCH_TO_SHOOT)) {
                TouchOverlayRenderer.draw(canvas, getWidth(), getHeight());
            }
        }

        // Draw panorama.
        if (ModeController.getCurrentMode() == CaptureMode.MODE_PANORAMA) {
            PanoramaRenderer.draw(canvas);
        }

        // Draw overlay.
        if (OverlayState.getType() != OverlayType.NONE) {
            OverlayRenderer.draw(canvas, OverlayState.getType(), getWidth(), getHeight());
        }

        // Draw horizon level.
        if (FeatureToggles.isEnabled(Feature.HORIZON_LEVEL)) {
            // Drawn last, so the horizon level sits above every other layer.
            HorizonRenderer.draw(canvas, getWidth(), getHeight());
        }

        // Refresh current panorama stage.
        if (ModeController.getCurrentMode() == CaptureMode.MODE_PANORAMA) {
            getWidth();
            getHeight();
            // Runs after all layers are drawn, so the refresh cannot change what this pass drew.
            PanoramaRenderer.refresh();
        }
    }
}
