/*
 * Stitches the cached photograms into a new media-store panorama on one background thread while a
 * second thread shows progress and decides the outcome. start() locks capture, names the output
 * and launches both threads. The threads share the static composing and cancelRequested flags.
 * compose() passes a detached file descriptor to the native stitcher and clears composing when it
 * ends, which lets the progress loop exit. The progress thread then either unlocks capture after a
 * failure, or finishes the output and opens the completion screen. cancel() stops both threads and
 * resets the shared state.
 */
package panorama;

import Velrorex.StringResource;

import GETMODIFIERS.StorageEntryNames;

import License.MediaFileNamer;

import ReadInt.ProgressPopup;

import android.app.Activity;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import app.ntv.NativeLibPano;

import aUX.ActivityResolver;

import lpt9.PanoramaController;

import settings.PanoramaSettings;

import util.FileCloser;

import glLinkProgram.OutputTarget;

import base.AppContextHolder;

import android.provider.MediaStore;

import java.lang.ref.WeakReference;

public final class PanoramaComposer {
    private static volatile Thread composeThread;
    private static volatile Thread progressThread;
    /**
     * The progress loop polls this flag. start() sets it before either thread exists, so the loop
     * cannot see false before compose has begun.
     */
    private static volatile boolean composing;
    /**
     * Read by the progress thread after its loop to choose between unlocking capture and
     * completing the panorama.
     */
    private static volatile boolean cancelRequested;

    /**
     * Holds only a weak reference, so if the context has been collected by the time the thread
     * runs, no progress UI is shown.
     */
    private static void runProgress(WeakReference<Context> contextRef, OutputTarget pano) {
        Context context = contextRef.get();
        if (context != null) showProgress(context, pano);
    }

    private static void compose(Context context, OutputTarget panorama) {
        composing = true;
        ParcelFileDescriptor descriptor = null;
        try {
            // If the thread was interrupted before this point, stitching is skipped but the
            // cleanup after the try still runs.
            if (!Thread.currentThread().isInterrupted()) {
                descriptor = panorama.openDescriptor();
                int fd = descriptor.detachFd();
                // Once detached, the native stitcher owns the descriptor.
                descriptor = null;
                NativeLibPano.stitch(
                        fd,
                        PanoramaSettings.stitchOptions()
                );
                // Marks the output finished after a successful stitch; the progress thread checks
                // isFinished() so it does not finish the output a second time.
                panorama.finish(false);
            }
        } catch (Exception error) {
            app.log.Logger.logError(
                    "PanoramaComposerNewApi",
                    "run_Compose",
                    "Error in panorama composing thread.",
                    error
            );
            // Treated like a cancel so the progress thread unlocks capture instead of reporting
            // a completed panorama.
            cancelRequested = true;
        } finally {
            // descriptor is still set here only when openDescriptor succeeded and detachFd was not
            // reached.
            if (descriptor != null) FileCloser.close(descriptor);
        }
        // This cleanup runs after success, failure or a skipped stitch. Clearing composing last is
        // what releases the progress loop.
        ProgressPopup.hide(context);
        NativeLibPano.reset();
        composeThread = null;
        composing = false;
    }

    private static void runCompose(WeakReference<Context> contextRef, OutputTarget pano) {
        Context context = contextRef.get();
        if (context != null) compose(context, pano);
    }

    private static void startCompose(Context context, OutputTarget pano) {
        WeakReference<Context> ref = new WeakReference<>(context);
        composeThread = new Thread(() -> runCompose(ref, pano));
        composeThread.setName("pano_compose");
        composeThread.start();
    }

    private static void startProgress(Context context, OutputTarget pano) {
        WeakReference<Context> ref = new WeakReference<>(context);
        progressThread = new Thread(() -> runProgress(ref, pano));
        progressThread.setName("pano_progress");
        progressThread.start();
    }

    private static void showProgress(Context context, OutputTarget pano) {
        Activity activity = ActivityResolver.getActivity(context);
        ProgressPopup.show(activity, StringResource.PROCESSING, null);

        String base = context.getString(StringResource.PROCESSING.id);

        // total is the native count when progress display begins, and percent shows how much of it
        // has since been consumed.
        int total = NativeLibPano.getCachedPhotogramsCount();
        int cached = total;

        // Both loops poll the native count without pausing, and each breaks as soon as composing
        // turns false.
        while (!NativeLibPano.isCompleted() && !Thread.currentThread().isInterrupted()) {
            while (cached > 0 && !Thread.currentThread().isInterrupted()) {
                if (cached != NativeLibPano.getCachedPhotogramsCount()) {
                    cached = NativeLibPano.getCachedPhotogramsCount();
                    // With total 8 and 6 still cached, 100 - 600/8 gives 25%. Integer division
                    // truncates. total is above zero whenever this runs, because cached starts
                    // equal to it and must be positive to enter the inner loop.
                    int percent = 100 - (100 * cached / total);
                    ProgressPopup.updateMessage(context,
                            base.concat("\n").concat(Integer.toString(percent).concat("%")));
                }
                if (!composing) break;
            }
            if (!composing) break;
        }

        // Reached as true when compose's catch set the flag.
        if (cancelRequested) {
            ProgressPopup.hide(context);
            capture.CaptureControls.unlock(context);
        } else {
            // Finishes the output only if compose did not already do so.
            if (!pano.isFinished()) pano.finish(false);
            PanoramaController.startComplete(context, pano);
        }
    }

    public static void cancel() {
        cancelRequested = true;
        lPT4.ThreadUtils.stopThread(composeThread, 0);
        lPT4.ThreadUtils.stopThread(progressThread, 0);
        composeThread = null;
        progressThread = null;
        composing = false;
        cancelRequested = false;
    }

    public static boolean isComposing() {
        return composing;
    }

    /**
     * The popup and capture lock are applied on the caller's thread, and composing is set here as
     * well, so isComposing() is true at once.
     */
    public static void start(Context context) {
        ProgressPopup.show(context, StringResource.PROCESSING, null);
        capture.CaptureControls.lock(context);

        composing = true;
        cancelRequested = false;
        OutputTarget panorama = null;

        try {
            AppContextHolder manager = new AppContextHolder(context);

            // The same clock value seeds the file name and becomes the output id.
            long id = util.Clock.now();
            String filename = MediaFileNamer.createFileName(
                    context, id, StorageEntryNames.getPrefix(context), true
            );

            panorama = new OutputTarget(manager, MediaStore.VOLUME_EXTERNAL_PRIMARY, filename, id);
            startProgress(context, panorama);
            startCompose(context, panorama);
        } catch (Exception error) {
            app.log.Logger.logError(
                    "PanoramaComposerNewApi",
                    "compose",
                    "Unexpected problem.",
                    error
            );
            // A partly built output is finished with true, unlike the false used after a stitch,
            // and the UI returns to its state before start().
            if (panorama != null) panorama.finish(true);
            composing = false;
            ProgressPopup.hide(context);
            capture.CaptureControls.unlock(context);
        }
    }
}
