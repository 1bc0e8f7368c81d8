/*
 * Shows, hides and handles the panorama session buttons and thumbstrip. showOptions stores the
 * wanted state in a static flag and posts a new instance. That instance's run sets view visibility
 * from the native photogram count, and its constructor attaches it as click listener while the
 * flag is on. onClick maps the OK, undo, discard and thumbstrip views to PanoramaController and
 * NativeLibPano calls.
 */
package lpt9;

import Velrorex.StringResource;
import Velrorex.ViewId;
import Velrorex.UIController;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import app.ntv.NativeLibPano;

import LoCal.RecordIndicator;

import app.log.Logger;

import getmodifiers.CaptureMode;
import getmodifiers.ModeController;

import abstract_navigation.Tooltip;

import java.util.Locale;

import lPT4.ThreadUtils;

final class PanoramaOptions implements Runnable, View.OnClickListener {
    /**
     * Shared by all instances: the last state asked for by showOptions, read again when the posted
     * task runs, so a later call overrides an earlier one still waiting.
     */
    private static volatile boolean showActions = false;
    private final Context context;

    private PanoramaOptions(Context context) {
        this.context = context;
        // Listeners are attached only while the options are being shown, and each such call
        // replaces them with the newest instance.
        if (showActions) {
            UIController.findView (context, ViewId.PANORAMA_OPERATION_OK).setOnClickListener(this);
            UIController.findView (context, ViewId.PANORAMA_OPERATION_UNDO).setOnClickListener(this);
            UIController.findView (context, ViewId.PANORAMA_OPERATION_DISCARD).setOnClickListener(this);
            UIController.findView (context, ViewId.PANORAMA_THUMBSTRIP).setOnClickListener(this);
        }
    }

    public static void showOptions (final Context context, boolean enable) {
        // Outside panorama mode the controls can only be hidden, and only if they are shown.
        if (ModeController.getCurrentMode() != CaptureMode.MODE_PANORAMA) {
            // E.g. after leaving panorama mode, showOptions(context, true) hides the controls if
            // they are up and does nothing if they are already hidden.
            if (!showActions)
                return;
            else
                enable = false;
        }
        // Show or hide the controls.
        showActions = enable;
        ThreadUtils.runOnMainThread(new PanoramaOptions(context), "PanoramaOptions" + ".show");
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the mode controller reports it is busy.
        if (ModeController.isBusy ())
            return;
        int id = v.getId ();
        if (id == ViewId.PANORAMA_OPERATION_DISCARD.id) {
            // Discard ends the session and begins a fresh one, resetting the native state, then
            // tells the user with a tooltip.
            PanoramaController.endProgress (v.getContext ());
            PanoramaController.beginProgress (v.getContext ());
            UIController.refreshUi (v.getContext ());
            // Show tooltip.
            String cancelledString = v.getContext ().getString (StringResource.OPERATION_CANCELLED.resId);
            Tooltip.show (v.getContext (), cancelledString, false, 1700, false);
        } else if (id == ViewId.PANORAMA_OPERATION_OK.id) {
            PanoramaController.restartPanorama (v.getContext ());
        } else if (id == ViewId.PANORAMA_THUMBSTRIP.id) {
            // The preview opens only with at least two photograms and while neither a frame nor a
            // composition is being processed.
            if (!PanoramaController.isProcessing () && !PanoramaController.isComposing () && NativeLibPano.getCachedPhotogramsCount () > 1)
                PanoramaPreview.show (v.getContext ());
        } else if (id == ViewId.PANORAMA_OPERATION_UNDO.id) {
            // Undo needs at least two photograms so one always remains; processPhotogram then
            // redraws the counter and thumbstrip from the new last frame.
            if (NativeLibPano.getCachedPhotogramsCount () > 1){
                NativeLibPano.deleteLastPhotogram ();
                PanoramaController.processPhotogram (v.getContext ());
            }
        }
    }

    @Override
    public void run () {
        try {
            if (showActions) {
                // One photogram shows the panel, discard, counter and thumbstrip; two or more also
                // show OK and undo; none hides the panel and every button.
                int photogramsCount = NativeLibPano.getCachedPhotogramsCount ();
                if (photogramsCount > 0) {
                    UIController.findView (context, ViewId.PANORAMA_PANEL_OPTIONS).setVisibility (View.VISIBLE);
                    UIController.findView (context, ViewId.PANORAMA_OPERATION_DISCARD).setVisibility (View.VISIBLE);
                    // Show photograms counter.
                    String photogramCount = String.format (Locale.ENGLISH, "%02d", photogramsCount);
                    RecordIndicator.startNormalIndicator (context, photogramCount, Gravity.CENTER);
                    // Show thumbstrip.
                    PanoramaThumbstrip.showThumbstrip (context);
                    // If we have photograms to undo show corresponding controls.
                    if (photogramsCount > 1) {
                        UIController.findView (context, ViewId.PANORAMA_OPERATION_OK).setVisibility (View.VISIBLE);
                        UIController.findView (context, ViewId.PANORAMA_OPERATION_UNDO).setVisibility (View.VISIBLE);
                    } else { // here "else" is when the actual frame is the first one.
                        UIController.hideControl (context, ViewId.PANORAMA_OPERATION_OK);
                        UIController.hideControl (context, ViewId.PANORAMA_OPERATION_UNDO);
                    }
                } else { // When no frames have been taken hide controls.
                    // The panel is set GONE so it takes no layout space while no frames exist.
                    UIController.findView (context, ViewId.PANORAMA_PANEL_OPTIONS).setVisibility (View.GONE);
                    UIController.hideControl (context, ViewId.PANORAMA_OPERATION_DISCARD);
                    UIController.hideControl (context, ViewId.PANORAMA_OPERATION_OK);
                    UIController.hideControl (context, ViewId.PANORAMA_OPERATION_UNDO);
                }
                UIController.refreshUi (context);
            } else {
                // Hide thumbstrip.
                PanoramaThumbstrip.hideThumbstrip (context);
                RecordIndicator.stop ();
                // Hide all the panorama control buttons.
                UIController.hideControl (context, ViewId.PANORAMA_PANEL_OPTIONS);
                UIController.hideControl (context, ViewId.PANORAMA_OPERATION_OK);
                UIController.hideControl (context, ViewId.PANORAMA_OPERATION_UNDO);
                UIController.hideControl (context, ViewId.PANORAMA_OPERATION_DISCARD);
                UIController.hideControl (context, ViewId.PANORAMA_PANEL_OPTIONS);
            }
        } catch (Exception e){
            // Any failure while changing visibility is logged, and the remaining view updates for
            // this run are skipped.
            Logger.logError ("PanoramaOptions", "run",
                    "Unexpected problem setting panorama options visibility state", e);
        }

    }
}
