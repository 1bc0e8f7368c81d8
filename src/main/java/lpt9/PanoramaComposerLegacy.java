package lpt9;

import Velrorex.StatusMessage;

import Focus.RotationAngle;

import Import.MediaSpec;
import Import.MediaType;

import android.content.Context;

import app.ntv.NativeLibPano;
import app.quality.QualityController;

import entries.MediaEntries;

import geometry.Dimensions;

import logging.AppLog;

import metadata.MetadataBuilder;

import output.OutputType;

import settings.StitchSettings;

import shutterbutton.StoreJob;
import shutterbutton.StoreQueue;

import state.UiState;

import status.StatusController;

import util.Clock;
import util.Threads;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Composes the panoramas for below Android Q.
 */
final class PanoramaComposerLegacy {
    /**
     * Volatile because the caller, the compose thread and the progress thread all read and write
     * these.
     */
    private static volatile boolean running = false, cancelled = false;
    private static volatile Thread composeThread = null, progressThread = null;

    private static void startComposeThread (Context context, MediaSpec spec) {
        // Threads hold only weak references; if either referent has been collected by the time the
        // thread runs, it does nothing.
        WeakReference<Context> weakContext = new WeakReference<> (context);
        WeakReference<MediaSpec> weakSpec = new WeakReference<> (spec);
        composeThread = new Thread (() -> runCompose (weakContext, weakSpec));
        composeThread.setName ("pano_compose");
        composeThread.start ();
    }

    private static void runCompose (WeakReference<Context> weakContext, WeakReference<MediaSpec> weakSpec) {
        Context context = weakContext.get ();
        MediaSpec spec = weakSpec.get ();
        if (context != null && spec != null)
            composePanorama (context, spec);
    }

    private static void composePanorama (Context context, MediaSpec spec) {
        running = true;
        try {
            // An interrupt before stitching skips all work, but the native reset and flags below
            // still run.
            if (!Thread.currentThread ().isInterrupted ()) {
                // Compose panorama.
                NativeLibPano.stitch (spec.getPath (), StitchSettings.current ());
                // Free spec resources.
                spec.release ();
                // The image is stored only when the spec has write permission; otherwise stitching
                // still runs and its result is not queued.
                if (spec.hasWritePermission ()) {
                    long dateTaken = Clock.now ();
                    // Obtain computed panorama size.
                    Dimensions imageDimensions = QualityController.getImageSize (RotationAngle.A0, OutputType.TYPE_PANORAMA);
                    HashMap<String, String> metadata = MetadataBuilder.build (context, dateTaken, false, RotationAngle.A0);
                    // Queue the image for storing and wait for it.
                    StoreQueue.submit (new StoreJob (context, spec, dateTaken, imageDimensions, metadata, true, null), dateTaken);
                    // Blocks this thread until the store jobs finish, so running stays true until
                    // the image is stored.
                    StoreQueue.awaitJobs ();
                }
            }
        } catch (Exception e) {
            AppLog.logError ("PanoramaComposerLegacy", "run_Compose", "Error in panorama composing thread.", e);
            StatusController.refresh (context);
        }
        // Always reached, even after an error, so the native state is reset and running goes
        // false. That ends the progress loop.
        NativeLibPano.reset ();
        composeThread = null;
        running = false;
    }

    private static void startProgressThread (Context context, MediaSpec spec) {
        WeakReference<Context> weakContext = new WeakReference<> (context);
        WeakReference<MediaSpec> weakSpec = new WeakReference<> (spec);
        progressThread = new Thread (() -> runProgress (weakContext, weakSpec));
        progressThread.setName ("pano_progress");
        progressThread.start ();
    }

    private static void runProgress (WeakReference<Context> weakContext, WeakReference<MediaSpec> weakSpec) {
        Context context = weakContext.get ();
        MediaSpec spec = weakSpec.get ();
        if (context != null && spec != null)
            monitorProgress (context, spec);
    }

    private static void monitorProgress (Context context, MediaSpec spec) {
        StatusController.showStatus (context, StatusMessage.PROCESSING, null);
        String contextString = context.getString (StatusMessage.PROCESSING.textId);
        // framesInitial is fixed at the start and used as the 100% base. If it is 0, the inner
        // loop never runs, so there is no division by zero.
        int framesInitial = NativeLibPano.getCachedPhotogramsCount (), framesCount = framesInitial;
        while (!NativeLibPano.isCompleted () && !Thread.currentThread ().isInterrupted ()) {
            while (framesCount > 0 && !Thread.currentThread ().isInterrupted ()) {
                if (framesCount != NativeLibPano.getCachedPhotogramsCount ()) {
                    // Some frame has been processed.
                    framesCount = NativeLibPano.getCachedPhotogramsCount ();
                    // Integer percentage of frames consumed: with 8 initial and 2 left, 100 -
                    // 200/8 = 75.
                    int progressPercentage = 100 - ((framesCount * 100) / framesInitial);
                    StatusController.updateStatus (context, contextString + "\n" + Integer.toString (progressPercentage) + "%");
                }
                // The loop polls without sleeping and ends only when the compose thread clears
                // running, the native library reports completion, or the thread is interrupted.
                if (!running)
                    break;
            }
            if (!running)
                break;

        }
        // Finish the panorama unless it was cancelled.
        if (!cancelled) {
            // Loading the result goes through startLoading, which marks the controller busy and
            // runs on the main thread.
            PanoramaController.startLoading (context, spec);
        } else {
            StatusController.refresh (context);
            UiState.restoreState (context);
        }
    }

    /**
     * Requests the composing and progress threads to stop.
     */
    public static void stop () {
        // Raised before the threads are stopped so the progress thread takes the cancel branch. It
        // is lowered again at the end, so only a progress thread finishing in between sees it.
        cancelled = true;
        Threads.stopThread (composeThread, 0);
        Threads.stopThread (progressThread, 0);
        composeThread = null;
        progressThread = null;
        running = false;
        cancelled = false;
    }

    static boolean isComposing (){
        return running;
    }

    static void beginComposing (Context context) {
        StatusController.showStatus (context, StatusMessage.PROCESSING, null);
        UiState.toggleState (context);
        // Set before the threads start, so the progress loop does not exit before the compose
        // thread sets it too.
        running = true;

        MediaSpec spec = MediaEntries.createEntry (
                context, MediaType.TYPE_PANORAMA, "", false);
        startProgressThread (context, spec);
        startComposeThread (context, spec);
    }
}
