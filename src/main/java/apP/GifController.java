/*
 * Shows, fills and hides the GIF options panel and reacts to taps on its motion, photogram-count
 * and reverse controls. Recording state comes from GifRecorder and stored values from GifSettings.
 * The static instance serves as the click listener for the panel views. update creates that
 * instance and release clears it, so update must run before refreshPanel attaches the listener.
 */
package apP;

import Velrorex.UIController;

import Velrorex.StringResource;

import Velrorex.ViewId;

import Velrorex.DrawableResource;

import abstract_navigation.Tooltip;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.log.Logger;

import app.ntv.NativeLibGIF;

import getmodifiers.CameraModes;
import getmodifiers.ModeController;
import getmodifiers.CaptureMode;

import Handler.LevelsController;

import filters.FiltersController;

import LoCal.RecordIndicator;

import ralsavex.RalsaVexPanel;

import capture.CaptureState;

import render.Renderer;

import LoCal.CaptureType;
import LoCal.RecordMotionOptionsDialog;

import LPt8.NightModeController;

/**
 * <p>Facilitates the creation of GIF motion sequences.</p>
 */
public class GifController implements View.OnClickListener {
    /**
     * <p>Single instance of GifController.</p>
     */
    private static GifController instance;

    /**
     * <p>Stops recording current sequence, or cancels processing showing status.</p>
     *
     * @param context Context of GifController instance.
     */
    public static void cancel(final Context context) {
        // When nothing is actively being encoded but at least two photograms were captured, those
        // frames are encoded rather than thrown away. With 5 captured frames, forceEncode runs and
        // stop is skipped.
        if (!(GifRecorder.isActive()) && (NativeLibGIF.getCapturedPhotograms() >= 2)) {
            GifRecorder.forceEncode();
        } else {
            // The cancel tooltip appears only if a recording was starting or active; stop still
            // runs in every case of this branch.
            if ((GifRecorder.isStarting()) || (GifRecorder.isActive())) {
                Tooltip.show(context, context.getString(StringResource.OPERATION_CANCELLED.resId), false, 1700, false);
            }
            GifRecorder.stop(context);
        }
    }

    /**
     * <p>Check GIF mode is active and busy.</p>
     *
     * @return true if actively busy.
     */
    public static boolean isBusy() {
        return (GifRecorder.isStarting()) || (GifRecorder.isActive());
    }

    /**
     * <p>Update and display GIF mode panel with current settings.</p>
     *
     * @param context Context of GifController instance.
     */
    public static void refreshPanel(final Context context) {
        // The panel is filled and shown only in GIF mode while idle; during a recording, or in any
        // other mode, it is hidden.
        if ((ModeController.getCurrentMode() == CaptureMode.MODE_GIF) && !(GifRecorder.isStarting()) && !(GifRecorder.isActive())) {
            final ImageView mMotion = (ImageView) UIController.findView(context, ViewId.GIF_MOTION);
            mMotion.setOnClickListener(instance);
            // getFramerate yields only 7 or 14, so 7 picks the fast icon and anything else the
            // normal one.
            final int icon = ((GifSettings.getFramerate(context) == 7) ? DrawableResource.RECORD_MOTION_FAST : DrawableResource.RECORD_MOTION_NORMAL).resId;
            mMotion.setImageResource(icon);
            // Resource ids are compared to pick the tint: the normal-motion icon is left untinted
            // and the fast one is tinted orange.
            if (icon == DrawableResource.RECORD_MOTION_NORMAL.resId) {
                mMotion.clearColorFilter();
            } else {
                mMotion.setColorFilter(Color.rgb(255, 148, 24));
            }
            final TextView mPhotograms = (TextView) UIController.findView(context, ViewId.GIF_PHOTOGRAMS);
            mPhotograms.setOnClickListener(instance);
            mPhotograms.setText(Integer.toString(GifSettings.getPhotograms(context)));
            final ImageView mReverse = (ImageView) UIController.findView(context, ViewId.GIF_REVERSE);
            mReverse.setOnClickListener(instance);
            final int icon2 = (GifSettings.isReverse(context) ? DrawableResource.RECORD_REVERSE_ON : DrawableResource.RECORD_REVERSE_OFF).resId;
            mReverse.setImageResource(icon2);
            // Reverse off keeps the plain icon and reverse on gets the same orange tint.
            if (icon2 == DrawableResource.RECORD_REVERSE_OFF.resId) {
                mReverse.clearColorFilter();
            } else {
                mReverse.setColorFilter(Color.rgb(255, 148, 24));
            }
            final View panel = UIController.findView(context, ViewId.GIF_PANEL_OPTIONS);
            panel.setVisibility(View.VISIBLE);
            NightModeController.switchState(context);
        } else {
            hidePanel(context);
        }
    }

    /**
     * <p>Remove reference to current instance.</p>
     *
     * @param context Context of GifController instance.
     */
    public static void release(final Context context) {
        // Returns early when no instance exists, so repeated calls are harmless. Any exception is
        // logged and swallowed.
        try {
            if (instance == null) {
                return;
            }
            instance = null;
            GifRecorder.stop(context);
            UIController.hideControl(context, ViewId.GIF_PANEL_OPTIONS);
        } catch (Exception e) {
            Logger.logError(GifController.class.getSimpleName(), "release", "Error releasing controller.", e);
        }
    }

    /**
     * <p>Ensures the panel is hidden.</p>
     *
     * @param context Context of GifController instance.
     */
    public static void hidePanel(final Context context) {
        UIController.hideControl(context, ViewId.GIF_PANEL_OPTIONS);
    }

    /**
     * <p>Display a new panel for GIF motion mode, possibly with current settings.</p>
     *
     * @param context Context of GifController instance.
     */
    public static void update(final Context context) {
        // The listener instance is created lazily. Edit state or an unavailable GIF mode hides the
        // panel; otherwise refreshPanel decides visibility.
        if (instance == null) {
            instance = new GifController();
        }
        // Edit mode hides the panel regardless of whether GIF is available.
        if (ModeController.isEditState()) {
            UIController.hideControl(context, ViewId.GIF_PANEL_OPTIONS);
        } else if (CameraModes.isGifAvailable(context)) {
            refreshPanel(context);
        } else {
            UIController.hideControl(context, ViewId.GIF_PANEL_OPTIONS);
        }
    }

    /**
     * <p>Start recording a new GIF sequence.</p>
     *
     * @param context Context of GifController instance.
     */
    public static void startRecording(final Context context) {
        // Settings are read once here and passed by value, so changing them later does not affect
        // a recording already under way.
        GifRecorder.start(context, GifSettings.getFramerate(context), GifSettings.getPhotograms(context), GifSettings.isReverse(context), GifSettings.isDither(context));
    }

    @Override
    public void onClick(final View v) {
        // Taps are ignored unless the renderer and capture are ready and no GIF recording is
        // starting or active.
        if ((Renderer.isReady()) && !(isBusy()) && (CaptureState.isReady())) {
            // The tapped view is disabled while its action runs and re-enabled at the end.
            v.setEnabled(false);
            v.setClickable(false);
            FiltersController.refreshFilters(v.getContext());
            LevelsController.hide(v.getContext());
            RecordIndicator.stop();
            RalsaVexPanel.closePanel(v.getContext());
            if (v.getId() == ViewId.GIF_MOTION.resId) {
                // Prevents stacking a second motion-options dialog on top of one already showing.
                if (!(RecordMotionOptionsDialog.isInstanceShowing())) {
                    RecordMotionOptionsDialog.show(v.getContext(), CaptureType.GIF);
                }
            } else if (v.getId() == ViewId.GIF_PHOTOGRAMS.resId) {
                // The count cycles 24, 40, 60, then 99 only on devices whose memory class is at
                // least LARGE, else back to 24. From 60 on a smaller device the next value is 24.
                final int next = GifSettings.nextPhotograms(GifSettings.getPhotograms(v.getContext()));
                GifSettings.setPhotograms(v.getContext(), next);
                // Builds an HTML tooltip with the new count enlarged, followed by the
                // maximum-photograms label on a new line.
                final String html = "<big>".concat(Integer.toString(next)).concat("</big><br />").concat(v.getContext().getString(StringResource.PHOTOGRAMS_MAX.resId));
                Tooltip.show(v.getContext(), html, false, 1700, false);
                GifSettings.setPhotograms(v.getContext(), next);
                refreshPanel(v.getContext());
            } else if (v.getId() == ViewId.GIF_REVERSE.resId) {
                // The reverse flag is inverted, announced as a coloured ON or OFF tooltip, then
                // stored. refreshPanel then redraws the icon from the stored value.
                final boolean setting = !GifSettings.isReverse(v.getContext());
                final String html = v.getContext().getString(StringResource.REVERSE_RECORDING.resId).concat(setting ? "<br/><font color='#D4FFCE'>ON</font>" : "<br/><font color='#FFC1BF'>OFF</font>");
                Tooltip.show(v.getContext(), html, false, 1700, false);
                GifSettings.setReverse(v.getContext(), setting);
                refreshPanel(v.getContext());
            }
            v.setEnabled(true);
            v.setClickable(true);
        }
    }
}
