package getScrollY;

import VELROREX.CameraFlashController;

import Unlock.ReportDialog;
import Unlock.UriHandler;

import android.content.Context;
import android.net.Uri;

import equals.CameraController;
import equals.CameraFaceController;
import equals.ExposureLockController;

import getmodifiers.CameraModes;
import getmodifiers.ModeController;

import java.lang.ref.WeakReference;

import render.Renderer;

import app.log.Logger;

import Lpt3.CameraPreview;
import Lpt3.MiniPreviewOverlay;

import lPT4.ThreadUtils;

import ReadInt.ProgressPopup;

import motionevent.AudioController;

import editor.MediaSaver;

import animate.TimerController;

import RectF.AppLifecycle;
import aUX.IntentManager;
import aUX.MemoryManager;

import ibinder.SettingsFile;

/**
 * Handles post-capture cleanup, save notifications, and camera restart logic.
 *
 * <p>After a photo capture completes, this controller manages the sequence of
 * operations including stopping capture, updating flash state, saving the image,
 * and optionally returning to the camera or activating the photogram mode.
 */
public final class PostCaptureController {

    /**
     * Set by setAudioState. savedVolume stays -1 until that is called.
     */
    private static volatile boolean silent = false;
    private static volatile int savedVolume = -1;

    /**
     * Only a weak reference is captured, so the queued main-thread task does not keep the Context
     * alive.
     */
    public static void notifyCaptureCompleted(final Context context, final Uri uri) {
        final WeakReference<Context> weakContext = new WeakReference<Context>(context);

        ThreadUtils.runOnMainThread(
                () -> runCaptureCompleted(weakContext, uri),
                PostCaptureController.class.getSimpleName() + ".notifyCaptureCompleted");
    }

    private static void runCaptureCompleted(
            final WeakReference<Context> weakContext,
            final Uri uri) {

        // Can be null if the Context has been collected. The handler receives null in that case,
        // and the error toast is skipped.
        final Context localContext = weakContext.get();

        try {
            handleCaptureCompleted(localContext, uri);
        }
        catch (Exception e) {
            Logger.logError(
                    PostCaptureController.class.getSimpleName(),
                    "notifyCaptureCompleted.run",
                    "Error inside Task workflow for notify compilation.",
                    e);

            final String message =
                    ReportDialog.buildReport(localContext, "Error in <PostShotController.notifyCaptureCompleted>");

            if (localContext != null) {
                ReportDialog.showError(localContext, message);
            }
        }
    }

    /**
     * Performs cleanup after a photo has been captured.
     *
     * <p>Decides whether to activate the Photogram Manager UI or return to the camera.
     * Saves the image URI instead when the activity is paused.
     *
     * @param context the application context
     * @param uri the URI of the captured image, or null if capture failed
     */
    private static void handleCaptureCompleted(final Context context, final Uri uri) {
        final boolean paused = !AppLifecycle.isResumed();
        final boolean success = uri != null;

        // The preview is torn down, stopping capture and unlocking exposure, only when no capture
        // is running and either the camera is closed or the capture failed (uri null).
        boolean shouldReopenPreview = !ModeController.isPanoramaActive()
                && (!CameraController.isOpen() || !success);

        if (shouldReopenPreview) {
            CameraPreview.stopCamera(context);
            ExposureLockController.setLock(context, false);
        }

        if (CameraFlashController.isActive()) {
            CameraFlashController.onResume(context);
        }

        if (UriHandler.active && success) {
            UriHandler.handleUri(context, uri);
        }

        // Review is possible only if the preview is not being torn down. Activation additionally
        // needs a successful capture while the activity is not paused, even though
        // shouldShowReview returns true when paused.
        final boolean canShowPhotoReview =
                !shouldReopenPreview
                        && (PhotogramManagerController.shouldShowReview(context) || ModeController.isPanoramaActive());

        if (canShowPhotoReview && !paused && success) {
            PhotogramManagerController.activate(context);
        }
        else {
            PhotogramManagerController.deactivate(context);
        }

        // silent is not reset here, so the volume is restored and the overlay hidden on every
        // completion until setAudioState changes it.
        if (silent) {
            AudioController.restoreVolume(context, savedVolume);
        }

        if (silent) {
            MiniPreviewOverlay.hide(context);
        }

        SettingsFile.commit();
        HdCaptureController.clearPending();
        Renderer.resetTexture();
        PhotogramManagerController.setSavedState(context, true);
        SettingsFile.apply(context, true);
        Renderer.requestRender();

        // While paused, a successful capture is only saved and the camera is not reopened. A
        // failed capture while paused still takes the reopen branch.
        if (paused && success) {
            MediaSaver.saveUri(context, uri);
        }
        else if (success && IntentManager.isIntentCaptureRequest(context)) {
            // An image-capture request gets the shot back, and the activity finishes.
            IntentCaptureController.startCapture(context, uri);
        }
        else {
            if (!ModeController.isPanoramaActive()) {
                CameraController.acquireCamera(context, CameraFaceController.getCameraFace(context),
                        PostCaptureController.class.getSimpleName() + ".handleCaptureCompleted");
            }

            ProgressPopup.hide(context);
            // A preview torn down above (a failed capture), or stopped by the save (an HD shot), is
            // started again, as at the start.
            if (shouldReopenPreview || !CameraPreview.hasInstance()) {
                CameraPreview.start(context);
            }

            // A new capture is prepared only when the review panel is not taking over.
            if (!canShowPhotoReview) {
                CameraPreview.prepareCapture(context);
            }

            // In photo mode, an infinite-loop timer with an interval set is stopped after each
            // completed capture.
            if (CameraModes.isPhotoMode() && TimerController.isInfiniteLoop(context)
                    && TimerController.getInterval(context) > 0) {
                TimerController.cancel(context);
            }
        }

        MemoryManager.trimMemory();
    }

    /**
     * Sets the volume silence state for the post-capture flow.
     * When set to {@code true}, the previously saved volume level will be restored
     * and overlays will be hidden on next capture completion.
     *
     * @param silent {@code true} when camera audio state needs cleanup.
     * @param savedVolume The pre-capture volume level used for restoration.
     */
    static void setAudioState(boolean silent, int savedVolume) {
        // Package-private. Both values are read by the next handleCaptureCompleted.
        PostCaptureController.silent = silent;
        PostCaptureController.savedVolume = savedVolume;
    }
}
