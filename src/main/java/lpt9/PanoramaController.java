/*
 * Drives the panorama capture session from the UI side. Each captured frame updates the counter,
 * thumbstrip and options; a full frame cache or the OK button starts composing through
 * PanoramaCompat, and the finished image opens in PanoramaPlayer. beginProgress and endProgress
 * bracket a session, and the progressActive guard makes each act only once per state change.
 * Callers that want a fresh session call endProgress and then beginProgress. The processing flag
 * is raised by the entry points and cleared when their work ends; PanoramaOptions reads it before
 * opening the preview.
 */
package lpt9;

import Velrorex.UIController;

import Handler.LevelsController;

import Import.MediaItem;
import Import.StorageEntry;

import LoCal.RecordIndicator;

import ReadInt.ProgressPopup;

import panorama.PanoramaPlayer;

import Unlock.OrientationWarningDialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;

import app.interact.overlays.FrameOverlay;
import app.ntv.NativeLibPano;

import getScrollY.CaptureController;

import end.BitmapHelper;

import filters.FiltersController;

import geometry.Dimensions;

import app.log.Logger;

import getmodifiers.CaptureMode;
import getmodifiers.ModeController;

import Lpt3.MiniPreviewOverlay;

import capture.CaptureControls;

import glLinkProgram.OutputTarget;

import aUX.ActivityResolver;
import aUX.MemoryManager;

import java.util.Locale;

import lPT4.ThreadUtils;

/**
 * Public API that handles panorama, thumbstrip and associated buttons.
 */
public class PanoramaController {
    /**
     * Panorama area last read from the native library; getDimensions returns a copy so callers
     * cannot change it.
     */
    private final static Dimensions dimensions = new Dimensions();
    private static volatile boolean processing = false;
    private static volatile boolean progressActive = false;

    public static Dimensions getDimensions (){
        return new Dimensions (dimensions.width, dimensions.height);
    }

    private static void updatePanoramaArea (){
        int[] frameSize = NativeLibPano.getPanoramaArea (false);
        // The two array elements are passed in reverse order, second element first.
        dimensions.set (frameSize[1], frameSize[0]);
    }

    /**
     * Stops any shot, hides the capture UI, and clears thumbstrip and overlay. It then records the
     * panorama area before composing starts, since the compose thread resets the native state when
     * it ends.
     */
    public static void restartPanorama (final Context context){
        processing = true;
        if (CaptureController.isCapturing ())
            CaptureController.cancelShoot (context);
        MiniPreviewOverlay.hide (context);
        CaptureController.setUiState (context, false);
        LevelsController.hide (context);
        FiltersController.refreshFilters (context);
        UIController.refreshUi (context);
        PanoramaThumbstrip.hideThumbstrip (context);
        RecordIndicator.stop ();
        hideOptions (context);
        PanoramaThumbstrip.clearThumbstrip (context);
        FrameOverlay.clear ();
        updatePanoramaArea ();
        // Initialize panorama compositing.
        PanoramaCompat.startComposing (context);
    }

    public static boolean hasPhotograms () {
        return NativeLibPano.getCachedPhotogramsCount () > 0;
    }

    public static void showControls (final Context context){
        PanoramaOptions.showOptions (context, true);
        OrientationWarningDialog.showIfNeeded (context);
    }

    public static boolean isProcessing (){
        return processing;
    }

    /**
     * Opens a panorama written to an OutputTarget; processing is raised here and cleared when
     * composeAndStore finishes in the posted task.
     */
    public static void startComplete (final Context context, final OutputTarget result){
        processing = true;
        ThreadUtils.runOnMainThread (
                () -> composeAndStore (context, result),
                "PanoramaController" + ".complete");
    }

    private static void composeAndStore(Context context, OutputTarget composedPanorama) {
        try {
            // endProgress then beginProgress tears down the session and starts a new empty one;
            // since endProgress clears progressActive, beginProgress always runs.
            endProgress (context);
            beginProgress (context);
            // Build the image data.
            MediaItem imageData = MediaItem.fromUri(context, composedPanorama.getUri ());
            PanoramaPlayer.loadPanorama(ActivityResolver.getActivity(context), imageData);
        } catch (Exception e) {
            Logger.logError("PanoramaController", "complete.run", "Unexpected error.", e);
        } finally {
            // Controls are unlocked in finally, so a failed load does not leave them locked.
            CaptureControls.unlock (context);
        }
        processing = false;
    }

    /**
     * Called by the legacy composer's progress thread once stitching ends without cancellation.
     */
    static void startLoading (final Context context, final StorageEntry imageSpec){
        processing = true;
        ThreadUtils.runOnMainThread (
                () -> loadAndFinish (context, imageSpec),
                "PanoramaController" + ".complete");
    }

    private static void loadAndFinish (Context context, StorageEntry imageSpec) {
        try {
            endProgress (context);
            beginProgress (context);
            // Build the image data.
            String uri = imageSpec != null ? imageSpec.getUri ().toString () : null;
            MediaItem data = MediaItem.fromUri (context, uri != null ? Uri.parse (uri) : null);
            PanoramaPlayer.loadPanorama (context, data);
        } catch (Exception e){
            Logger.logError ("PanoramaController",
                    "complete.run", "Unexpected error.", e);
        } finally {
            CaptureControls.unlock (context);
        }
        processing = false;
    }

    public static void release () {
        PanoramaPlayer.cancel ();
        PanoramaPreview.release ();
    }

    public static void hideOptions (Context context) {
        PanoramaOptions.showOptions (context, false);
    }

    /**
     * Outside panorama mode only endProgress runs, so the session stays inactive until
     * beginProgress is called again.
     */
    public static synchronized void resetPanorama (Context context) {
        endProgress (context);
        if (ModeController.getCurrentMode () == CaptureMode.MODE_PANORAMA)
            beginProgress (context);
        PanoramaPreview.reset ();
    }

    static synchronized void beginProgress (final Context context) {
        // Calls while a session is active return at once, so the native state is reset only on the
        // first call.
        if (progressActive)
            return;
        progressActive = true;
        // Reset state.
        NativeLibPano.reset ();
        // Hide some controls.
        FrameOverlay.hide (context);
        PanoramaThumbstrip.hideThumbstrip (context);
        PanoramaThumbstrip.clearThumbstrip (context);
    }

    static synchronized void endProgress (final Context context){
        if (!progressActive)
            return;
        progressActive = false;
        // processing stays true through the teardown and is cleared at its end.
        processing = true;
        if (CaptureController.isCapturing ())
            CaptureController.cancelShoot (context);
        // Stop compositing and reset state.
        if (PanoramaCompat.isComposing ())
            ProgressPopup.hide (context);
        PanoramaCompat.stopComposing ();
        NativeLibPano.reset ();
        // Remove controls and reset state.
        hideOptions (context);
        RecordIndicator.stop ();
        PanoramaThumbstrip.hideThumbstrip (context);
        PanoramaThumbstrip.clearThumbstrip (context);
        FrameOverlay.clear ();
        // Re-enables the capture UI that restartPanorama and captureFrame switch off.
        CaptureController.setUiState (context, true);
        // Reset UI and free memory.
        CaptureControls.unlock (context);
        MemoryManager.trimMemory ();
        processing = false;
    }

    private static void captureFrame (Context context){
        // Begin processing.
        Bitmap previewFrame = FrameOverlay.getFrame ();
        // Without a usable preview bitmap the frame is skipped and processing is cleared, leaving
        // the counter and thumbstrip unchanged.
        if (BitmapHelper.isNullOrRecycled (previewFrame)) {
            processing = false;
            return;
        }
        CaptureController.setUiState (context, false);
        // Get the frame captured by the native library.
        int photogramsCount = NativeLibPano.getCachedPhotogramsCount ();
        // Copies the newest photogram, at index count minus one, into the preview bitmap; after an
        // undo this is the frame before the deleted one.
        NativeLibPano.getCachedPhotogramBitmap (previewFrame, photogramsCount - 1, true);
        // Update the view and set overlays.
        String photogramCount = String.format (Locale.ENGLISH, "%02d", photogramsCount);
        RecordIndicator.startNormalIndicator (context, photogramCount, Gravity.CENTER);
        PanoramaThumbstrip.updateThumbstrip (context);
        CaptureController.setUiState (context, true);
        UIController.refreshUi (context);
        // End processing and restart the panorama when the cache is full.
        showControls (context);
        processing = false;
        UIController.refreshUi (context);
        // When the count reaches the native cache limit, composing starts on its own without
        // waiting for the OK button.
        if (photogramsCount == NativeLibPano.getMaxCacheSize ()){
            restartPanorama (context);
        }
    }

    public static void processPhotogram (final Context context) {
        processing = true;
        ThreadUtils.runOnMainThread (
                () -> captureLatest (context),
                "PanoramaController" + ".processPhotogram");
    }

    private static void captureLatest (Context context){
        captureFrame (context);
    }

    public static boolean isComposing() {
        return PanoramaCompat.isComposing ();
    }

    public static boolean isLoading() {
        return PanoramaPlayer.isLoading ();
    }

    /**
     * An open panorama player turns its controls to the new rotation.
     */
    public static void onOrientationChanged() {
        PanoramaPlayer.refresh ();
    }

}
