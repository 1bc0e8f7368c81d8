/*
 * Runs panorama stitching below Android Q on two background threads that share static flags.
 * beginComposing shows the progress popup, locks the capture controls, creates the output storage
 * entry, then starts a progress thread and a compose thread. The compose thread stitches the
 * cached frames natively into the entry and queues it for storage. Meanwhile the progress thread
 * polls the native frame count to update the popup. When running drops, the progress thread hands
 * the entry to PanoramaController.startLoading, or hides the popup and unlocks the controls if
 * cancelled is set.
 */
package lpt9;

import Velrorex.StringResource;

import Focus.RotationAngle;

import Import.StorageEntry;
import Import.MediaType;

import android.content.Context;

import app.ntv.NativeLibPano;
import app.quality.QualityController;

import GETMODIFIERS.StorageEntryNames;

import geometry.Dimensions;

import app.log.Logger;

import throws_.MetadataBuilder;

import app.quality.QualityType;

import settings.PanoramaSettings;

import shutterbutton.StorageJob;
import shutterbutton.JobRegistry;

import ReadInt.ProgressPopup;

import capture.CaptureControls;

import util.Clock;
import lPT4.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Composes the panoramas for below Android Q.
 */
final class PanoramaComposerLegacy {
    /**
     * running is true from beginComposing until the compose thread finishes or stop is called;
     * cancelled tells the progress thread whether to load the result or just clean up.
     */
    private static volatile boolean running = false, cancelled = false;
    private static volatile Thread composeThread = null, progressThread = null;

    private static void startComposeThread (Context context, StorageEntry spec) {
        // Threads hold the context only weakly and the storage entry strongly; if the context has
        // been collected by the time the thread runs, it does nothing.
        WeakReference<Context> weakContext = new WeakReference<> (context);
        composeThread = new Thread (() -> runCompose (weakContext, new WeakReference<> (spec)));
        composeThread.setName ("pano_compose");
        composeThread.start ();
    }

    private static void runCompose (WeakReference<Context> weakContext, WeakReference<StorageEntry> weakSpec) {
        Context context = weakContext.get ();
        StorageEntry spec = weakSpec.get ();
        if (context != null && spec != null)
            composePanorama (context, spec);
    }

    /**
     * Both the normal and the exception path reach the native reset and clear composeThread and
     * running, and clearing running is what lets the progress thread leave its loop.
     */
    private static void composePanorama (Context context, StorageEntry spec) {
        running = true;
        try {
            if (!Thread.currentThread ().isInterrupted ()) {
                // Compose panorama.
                try {
                    // The file descriptor is closed in finally, so it is released even when
                    // stitching throws.
                    NativeLibPano.stitch (spec.open (), PanoramaSettings.stitchOptions ());
                } finally {
                    // Free spec resources.
                    spec.closeFd ();
                }
                // Without write permission nothing is queued, yet cancelled stays false, so the
                // progress thread still goes on to load the entry.
                if (spec.hasWritePermission ()) {
                    long dateTaken = Clock.now ();
                    // Obtain computed panorama size.
                    Dimensions imageDimensions = QualityController.getCaptureDimensions (RotationAngle.A0, QualityType.TYPE_PANORAMA);
                    HashMap<String, String> metadata = MetadataBuilder.buildMetadata (context, dateTaken, false, RotationAngle.A0);
                    // Queue the image for storing and wait for it.
                    JobRegistry.enqueue (new StorageJob (context, spec, dateTaken, imageDimensions, metadata, true, null), dateTaken);
                    // running stays true until awaitJobs returns, so the progress thread only
                    // loads the entry afterwards.
                    JobRegistry.awaitJobs ();
                }
            }
        } catch (Exception e) {
            Logger.logError ("PanoramaComposerLegacy", "run_Compose", "Error in panorama composing thread.", e);
            // Setting cancelled before running is cleared below makes the progress thread take the
            // cleanup branch instead of loading.
            cancelled = true;
            ProgressPopup.hide (context);
        }
        NativeLibPano.reset ();
        composeThread = null;
        running = false;
    }

    private static void startProgressThread (Context context, StorageEntry spec) {
        WeakReference<Context> weakContext = new WeakReference<> (context);
        progressThread = new Thread (() -> runProgress (weakContext, new WeakReference<> (spec)));
        progressThread.setName ("pano_progress");
        progressThread.start ();
    }

    private static void runProgress (WeakReference<Context> weakContext, WeakReference<StorageEntry> weakSpec) {
        Context context = weakContext.get ();
        StorageEntry spec = weakSpec.get ();
        if (context != null && spec != null)
            monitorProgress (context, spec);
    }

    private static void monitorProgress (Context context, StorageEntry spec) {
        ProgressPopup.show (context, StringResource.PROCESSING, null);
        String contextString = context.getString (StringResource.PROCESSING.resId);
        int framesInitial = NativeLibPano.getCachedPhotogramsCount (), framesCount = framesInitial;
        // Polls without sleeping; the inner loop runs only while frames remain, and both loops
        // leave as soon as running turns false.
        while (!NativeLibPano.isCompleted () && !Thread.currentThread ().isInterrupted ()) {
            while (framesCount > 0 && !Thread.currentThread ().isInterrupted ()) {
                if (framesCount != NativeLibPano.getCachedPhotogramsCount ()) {
                    // Some frame has been processed.
                    framesCount = NativeLibPano.getCachedPhotogramsCount ();
                    // Integer percentage of frames consumed, e.g. 8 initial frames with 6 left
                    // gives 100 - 600 / 8 = 25%; framesInitial is above zero here because
                    // framesCount starts equal to it and must be above zero to enter the loop.
                    int progressPercentage = 100 - ((framesCount * 100) / framesInitial);
                    ProgressPopup.updateMessage (context, contextString + "\n" + Integer.toString (progressPercentage) + "%");
                }
                if (!running)
                    break;
            }
            if (!running)
                break;

        }
        // Finish the panorama unless it was cancelled.
        if (!cancelled) {
            PanoramaController.startLoading (context, spec);
        } else {
            ProgressPopup.hide (context);
            CaptureControls.unlock (context);
        }
    }

    /**
     * Requests the composing and progress threads to stop.
     */
    public static void stop () {
        // cancelled is raised before the threads are stopped, and both flags are cleared at the
        // end, leaving the class ready for the next beginComposing.
        cancelled = true;
        ThreadUtils.stopThread (composeThread, 0);
        ThreadUtils.stopThread (progressThread, 0);
        composeThread = null;
        progressThread = null;
        running = false;
        cancelled = false;
    }

    static boolean isComposing (){
        return running;
    }

    static void beginComposing (Context context) {
        ProgressPopup.show (context, StringResource.PROCESSING, null);
        CaptureControls.lock (context);
        // running is set before either thread starts, so the progress thread does not find it
        // false and finish at once.
        running = true;
        cancelled = false;

        StorageEntry spec = StorageEntryNames.createEntry (
                context, MediaType.TYPE_PANORAMA, "", false);
        // The progress thread starts first, and both threads work on the same storage entry.
        startProgressThread (context, spec);
        startComposeThread (context, spec);
    }
}
