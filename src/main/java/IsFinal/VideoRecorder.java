/*
 * Drives a video recording from start to saved output and moves recorder callbacks onto the main
 * thread. startRecording prepares the output, creates a Recording with a new VideoRecorder as its
 * listener, and tells RecordingController to start. Below Android 10 the output is a storage
 * entry; from Android 10 on it is a MediaStore OutputTarget. The listener callbacks post
 * ENCODER_CLOSE, RECORDING_COMPLETE and RECORDING_ERROR messages. Completion continues through
 * RECORDING_TRANSFER, which copies a temp file on a background thread and queues a storage job, or
 * finishes the session, then clears static state and restores the UI. The static ready,
 * transferring, useTempFile, storageEntry and pendingSession fields are shared by every instance
 * and drive isRecording() and requestStop().
 */
package IsFinal;

import VELROREX.CameraFlashController;

import Velrorex.StringResource;
import Velrorex.UIController;
import Velrorex.ViewId;

import GETMODIFIERS.StorageEntryNames;

import Import.MediaType;
import Import.StorageEntry;

import Unlock.MessageWithActionsDialog;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.camera.controllers.focus.CameraFocusHint;
import app.interact.drawing.DrawingControls;

import app.quality.QualityController;

import clearCanvas.EncoderErrorCode;
import clearCanvas.RecordingListener;
import clearCanvas.EncoderOptions;
import clearCanvas.RecordingController;

import getScrollY.PhotogramManagerController;

import glLinkProgram.OutputTarget;

import geometry.Dimensions;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

public final class VideoRecorder extends Handler implements RecordingListener {
    /**
     * Message codes for handleMessage. The first three plus the error code come from the
     * RecordingListener callbacks, and RECORDING_TRANSFER also comes from the copy thread and the
     * completion cases.
     */
    private static final int ENCODER_CLOSE           = 1;
    private static final int RECORDING_COMPLETE      = 2;
    private static final int RECORDING_TRANSFER      = 3;
    private static final int RECORDING_ERROR         = 4;
    /**
     * Set by startTransfer and cleared in RECORDING_TRANSFER; while it is true, requestStop
     * returns at once.
     */
    private static volatile boolean transferring     = false;
    /**
     * Goes false on the first ENCODER_CLOSE and back to true in resetState, so isRecording()
     * reports true for the whole span in between.
     */
    private static volatile boolean ready            = true;
    /**
     * Set below Android 10 when the Movies location is usable; the recording then goes to a
     * "_temp_" entry that RECORDING_COMPLETE copies into a final entry.
     */
    private static volatile boolean useTempFile      = false;
    /**
     * Output entry prepared below Android 10; RECORDING_TRANSFER sets it back to null.
     */
    private static volatile StorageEntry storageEntry      = null;
    /**
     * MediaStore output prepared from Android 10 on; the modern RECORDING_TRANSFER finishes it on
     * its own thread and then clears it.
     */
    private static volatile OutputTarget pendingSession   = null;
    /**
     * Context captured when the handler is built; the message handlers use it for all UI work.
     */
    private final Context context;

    /**
     * Does nothing unless a recording is active or a transfer is in progress. The prompt is
     * skipped when noPrompt is true, or when RecordingController reports no active recording and the
     * preference does not ask before stopping.
     */
    public static void requestStop(Context context, boolean noPrompt) {
        if (isRecording()) {
            // A stop request that arrives while the previous recording is still being transferred
            // is ignored.
            if (transferring) {
                return;
            }
            if (noPrompt || (!RecordingController.isActive() && !VideoPreferences.isStopPromptShown(context))) {
                // Stops the on-screen indicator and shows a non-blocking progress popup while the
                // encoder winds down, then sends STOP and closes any open prompt.
                if (isRecording()) {
                    VideoRecordIndicator.stop();
                    ReadInt.ProgressPopup.show(context,
                            StringResource._NO_STRING_,
                            EnumSet.of(ReadInt.ProgressPopup.Option.NONE_BLOCKING));
                }
                RecordingController.setState(context, RecordingController.ImageSize.STOP);
                StopPromptDialog.dismissInstance();
            } else {
                // The user confirms through StopPromptDialog instead, whose finalize button calls
                // back here with noPrompt true.
                StopPromptDialog.show(context);
            }
        }
    }

    /**
     * Called on a separate thread from the modern handler with finish(false); prepareStorage
     * passes true on its failure path.
     */
    private static void stopTransfer(OutputTarget session) {
        session.finish(false);
    }

    /**
     * Restores the camera UI after a recording ends or fails: the virtual flash is turned off, the
     * indicator stopped, the stored brightness reapplied and the controls returned to their idle
     * state. ready is set both in the body and in finally, so it is restored even when an earlier
     * step throws, and the drawing overlay is always hidden and reset.
     */
    private static void resetState(Context context) {
        try {
            if (CameraFlashController.isVirtualFlash(context)) {
                CameraFlashController.turnOffVirtualFlash(context);
            }
            VideoRecordIndicator.stop();
            Focus.ScreenBrightness.applyStoredBrightness(context);
            ready = true;
            PhotogramManagerController.setSavedState(context, true);
            VideoController.setControlsState(context, false);
        } catch (Exception e) {
            app.log.Logger.logError("VideoController", "resetState", "Unexpected problem completing recording.", e);
        } finally {
            ready = true;
            DrawingControls.setVisible(context, false);
            DrawingControls.resetDrawing(context);
        }
    }

    /**
     * Does nothing if a recording is already running or no output could be prepared. The Recording
     * receives both pendingSession and storageEntry; prepareStorage fills storageEntry below
     * Android 10 and pendingSession from 10 on. The indicator is prepared from the recording's
     * mute, motion and slow-motion settings before START is sent.
     */
    public static void startRecording(Context context) {
        if (isRecording()) {
            return;
        }
        if (!prepareStorage(context)) {
            return;
        }
        Recording video = Recording.create(context,
                pendingSession,
                storageEntry,
                new VideoRecorder(context));
        VideoRecordIndicator.prepare(context, !video.muted, video.motion, video.slowMotionFactor);
        RecordingController.setActiveRecording(video);
        RecordingController.setState(context, RecordingController.ImageSize.START);
    }

    public static void pause(Context context) {
        VideoController.hideOptionsPanel(context);
    }

    public static void resume(Context context) {
        VideoController.refreshOptionsPanel(context);
        // When returning to video mode without the permissions this check asks for, the mode is
        // switched to GIF.
        if (getmodifiers.ModeController.getCurrentMode() == getmodifiers.CaptureMode.MODE_VIDEO &&
                !RectF.PermissionHelper.hasPermissions(context, 201607313)) {
            getmodifiers.ModeController.switchToGif(context, true);
        }
    }

    private static void finishRecording(Context context) {
        ReadInt.ProgressPopup.hide(context);
    }

    public static void initialize(Context context) {
        VideoController.refreshOptionsPanel(context);
    }

    private static void showErrorDialog(Context context, String errorMessage) {
        // Opens a mail chooser whose subject is the app label plus " - Video" and whose body holds
        // the error text followed by a hardware report.
        Unlock.MailChooserDialog.openChooser(context,
            RectF.AppRuntime.buildLabel(context, false, true, false) + " - Video",
            "VIDEO PROBLEM\n\n" +
            errorMessage +
            "\n\n" +
            coM6.HardwareInfo.getHardwareReport(new base.AppContextHolder(context)),
            true);
    }

    public static void reset(Context context) {
        StopPromptDialog.refreshInstance();
        VideoController.refreshOptionsPanel(context);
    }

    /**
     * Turns the stop prompt and the video options panel to the new device rotation.
     */
    public static void onOrientationChanged(Context context) {
        StopPromptDialog.refreshInstance();
        VideoController.invalidate(context);
    }

    public static boolean isRecording() {
        // True while RecordingController reports a pause, or while ready is false, that is from
        // the first ENCODER_CLOSE until resetState runs.
        return RecordingController.isPaused() || !ready;
    }

    public static boolean isTransferring() {
        return transferring;
    }

    private static void reportError(Context context, EncoderErrorCode encErr) {
        // The code line is the localized "code" label, a colon and the encoder's numeric code; it
        // appears both in the dialog detail and in the mailed report.
        String errorCode = context.getString(StringResource.CODE.resId) + ": " + encErr.code;
        Runnable sendReport = () -> showErrorDialog(context, errorCode);
        Runnable closeDialog = MessageWithActionsDialog::closeCurrent;
        String mediaMode = context.getString(StringResource.MEDIA_MODE_VIDEO.resId);
        String detail = context.getString(StringResource.UNEXPECTED_ERROR.resId) + "\n" + errorCode;
        String ok = context.getString(StringResource.OK.resId);
        String report = context.getString(StringResource.REPORT.resId);
        // Any dialog already open is closed before the new one appears. Report runs
        // showErrorDialog and OK closes the dialog.
        MessageWithActionsDialog.closeCurrent();
        MessageWithActionsDialog.show(context,
                mediaMode,
                detail,
                report,
                ok,
                sendReport,
                closeDialog,
                false);
    }

    private VideoRecorder(Context context) {
        // Bound to the main Looper, so every posted message is handled on the main thread
        // whichever thread the callback ran on.
        super(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Runs on the video_transfer thread and copies the recorded source into the final entry. If
     * the weakly held context has been collected, nothing is copied and no RECORDING_TRANSFER is
     * sent.
     */
    private void transferEntry(WeakReference context, EncoderOptions recordingRequest, StorageEntry entry, String titleBase) {
        final Context appContext = (Context) context.get();
        if (appContext == null) {
            return;
        }
        Import.StorageCopier.copyEntry(appContext,
                recordingRequest.recordingSource,
                entry,
                new Import.StorageCopier.CopyListener() {
                    @Override
                    public void onProgress(String progressMessage) {
                        // Reshows the dimmed popup if it was closed, then sets its text to the
                        // saving title plus the copier's progress line.
                        if (!ReadInt.ProgressPopup.isInstanceShowing()) {
                            ReadInt.ProgressPopup.show(appContext,
                                    StringResource._NO_STRING_,
                                    EnumSet.of(ReadInt.ProgressPopup.Option.DIM));
                        }
                        ReadInt.ProgressPopup.updateMessage(appContext, titleBase + "\n" + progressMessage);
                    }

                    @Override
                    public void onFailed() {
                        // On failure the new target entry is deleted and the original source stays
                        // in the request, so the temp recording is what gets saved.
                        ReadInt.ProgressPopup.updateMessage(appContext, "");
                        Import.MediaStorage.deleteStorageEntry(appContext, entry);
                        Message message = VideoRecorder.this.obtainMessage(RECORDING_TRANSFER, recordingRequest);
                        VideoRecorder.this.sendMessage(message);
                    }

                    @Override
                    public void onComplete() {
                        // On success the temp source is deleted and the request is pointed at the
                        // copy before handing back to the main thread.
                        Import.MediaStorage.deleteStorageEntry(appContext, recordingRequest.recordingSource);
                        recordingRequest.recordingSource = entry;
                        ReadInt.ProgressPopup.updateMessage(appContext, "");
                        Message message = VideoRecorder.this.obtainMessage(RECORDING_TRANSFER, recordingRequest);
                        VideoRecorder.this.sendMessage(message);
                    }

                    @Override
                    public void onSkipped() {
                        // On a skip the target entry becomes the source without deleting anything.
                        recordingRequest.recordingSource = entry;
                        ReadInt.ProgressPopup.updateMessage(appContext, "");
                        Message message = VideoRecorder.this.obtainMessage(RECORDING_TRANSFER, recordingRequest);
                        VideoRecorder.this.sendMessage(message);
                    }
                });
    }

    private boolean startTransfer(Context context, EncoderOptions recordingRequest) {
        // High-profile requests get the "video loop" id for the final entry.
        String storageEntryId = recordingRequest.useHighProfile ? "video loop" : "";
        StorageEntry entry = StorageEntryNames.createEntry(
                context,
                MediaType.TYPE_VIDEO,
                storageEntryId,
                false);
        // Without an entry or a display path the method returns false, and the caller forwards the
        // temp source directly to RECORDING_TRANSFER.
        if (entry == null) {
            return false;
        }
        if (TextUtils.isEmpty(entry.getDisplayPath())) {
            return false;
        }
        // The bottom action buttons are disabled and transferring is set before the copy thread
        // starts, so a stop request is ignored meanwhile.
        UIController.setViewEnabled(
                UIController.findView(context, ViewId.PANEL_ACTION_BUTTONS_BOTTOM),
                false,
                true,
                true);
        final String titleBase = context.getString(StringResource.SAVING_NO_TRAIL.resId);
        transferring = true;
        ReadInt.ProgressPopup.show(context,
                StringResource._NO_STRING_,
                EnumSet.of(ReadInt.ProgressPopup.Option.DIM));
        // Only a weak reference is handed to the thread, so the copy does not keep the context
        // reachable.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        Runnable transfer = () -> transferEntry(contextRef, recordingRequest, entry, titleBase);
        Thread thread = new Thread(transfer);
        thread.setName("video_transfer");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        return true;
    }

    private void handleMessageLegacy(Message msg) {
        final Context context = this.context;
        switch (msg.what) {
            // Posted by onStarted. ready flips to false and the controls switch to recording state
            // only the first time; the indicator, drawing overlay and focus hint are updated on
            // every start.
            case ENCODER_CLOSE -> {
                aUX.MemoryManager.trimMemory();
                if (VideoRecorder.ready) {
                    VideoRecorder.ready = false;
                    VideoController.setControlsState(context, true);
                }
                VideoRecordIndicator.start();
                boolean drawingEnabled = DrawingControls.isDrawingEnabled();
                DrawingControls.setVisible(context, drawingEnabled);
                CameraFocusHint.hide();
            }
            case RECORDING_COMPLETE -> {
                VideoRecordIndicator.stop();
                EncoderOptions recordingRequest = (EncoderOptions) msg.obj;
                Message nextMsg;
                // A missing request, or an entry without write permission, deletes the entry and
                // sends a null transfer, which skips saving but still clears state and restores
                // the UI.
                if (recordingRequest == null ||
                        !VideoRecorder.storageEntry.hasWritePermission()) {
                    StringBuilder sb = new StringBuilder("Video storage entry is not valid: ");
                    sb.append(VideoRecorder.storageEntry.getDebugState());
                    Import.MediaStorage.deleteStorageEntry(context, VideoRecorder.storageEntry);
                    nextMsg = obtainMessage(RECORDING_TRANSFER, null);
                } else {
                    // Without a temp file, or when the copy cannot start, the request goes
                    // straight to RECORDING_TRANSFER; otherwise the copy thread posts that message
                    // itself, so this case returns.
                    if (!VideoRecorder.useTempFile || !startTransfer(context, recordingRequest)) {
                        nextMsg = obtainMessage(RECORDING_TRANSFER, recordingRequest);
                    } else {
                        return;
                    }
                }
                sendMessage(nextMsg);
            }
            case RECORDING_TRANSFER -> {
                EncoderOptions recordingRequest = (EncoderOptions) msg.obj;
                // For a real request, a StorageJob for the recorded source is queued with the
                // capture dimensions for its size limit, then awaitJobs is called before the
                // cleanup.
                if (recordingRequest != null) {
                    long startMillis = util.Clock.now();
                    Dimensions resampleSize = QualityController.getCaptureDimensions(recordingRequest.sizeLimit,
                            app.quality.QualityType.TYPE_VIDEO);
                    shutterbutton.JobRegistry.enqueue(new shutterbutton.StorageJob(
                            context,
                            recordingRequest.recordingSource,
                            startMillis,
                            resampleSize,
                            null,
                            false,
                            null),
                            startMillis);
                    shutterbutton.JobRegistry.awaitJobs();
                }
                  // Null and valid requests both end here: the entry, temp flag and transfer flag
                  // are cleared, memory is trimmed, the UI restored and the progress popup hidden.
                  VideoRecorder.storageEntry = null;
                  VideoRecorder.useTempFile = false;
                  transferring = false;
                  aUX.MemoryManager.trimMemory();
                  resetState(context);
                  finishRecording(context);
            }
            case RECORDING_ERROR -> {
                // Errors stop the indicator, restore the UI and then show the report dialog with
                // the encoder code.
                EncoderErrorCode encErr = (EncoderErrorCode) msg.obj;
                VideoRecordIndicator.stop();
                resetState(context);
                reportError(context, encErr);
            }
        }
    }

    private void handleMessageModern(Message msg) {
        switch (msg.what) {
            // From Android 10 on there is no temp copy, so completion is forwarded straight to
            // RECORDING_TRANSFER.
            case RECORDING_COMPLETE -> {
                VideoRecordIndicator.stop();
                sendMessage(obtainMessage(RECORDING_TRANSFER,
                        (EncoderOptions) msg.obj));
            }
            case ENCODER_CLOSE -> {
                aUX.MemoryManager.trimMemory();
                if (VideoRecorder.ready) {
                    VideoRecorder.ready = false;
                    VideoController.setControlsState(context, true);
                }
                VideoRecordIndicator.start();
                boolean drawingEnabled = DrawingControls.isDrawingEnabled();
                DrawingControls.setVisible(context, drawingEnabled);
                CameraFocusHint.hide();
            }
            case RECORDING_TRANSFER -> {
                // The session is finished on a new thread and the static reference cleared at
                // once, so a following startRecording prepares a fresh one; msg.obj is not read in
                // this case.
                if (VideoRecorder.pendingSession != null) {
                    final OutputTarget session = VideoRecorder.pendingSession;
                    Runnable stopRecording = () -> stopTransfer(session);
                    Thread thread = new Thread(stopRecording);
                    thread.start();
                    VideoRecorder.pendingSession = null;
                }
                transferring = false;
                aUX.MemoryManager.trimMemory();
                resetState(context);
                finishRecording(context);
            }
            case RECORDING_ERROR -> {
                EncoderErrorCode encErr = (EncoderErrorCode) msg.obj;
                VideoRecordIndicator.stop();
                resetState(context);
                reportError(context, encErr);
            }
        }
    }

    /**
     * Below Android 10, a storage entry is created, marked as a temp file with the "_temp_" id
     * when the Movies location is usable. From Android 10 on, a MediaStore OutputTarget is named from the
     * current time and output folder. Partial results are deleted or discarded on failure, and
     * false is returned.
     */
    private static boolean prepareStorage(Context context) {
        boolean success = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            boolean storageOk = false;
            try {
                // The same flag picks the "_temp_" id and the entry's temp marker, so a usable
                // Movies location always leads to a temp recording.
                VideoRecorder.useTempFile = Import.StorageDirectoryManager.isStorageLocationUsable(
                        context,
                        Import.StorageLocation.MOVIES);
                VideoRecorder.storageEntry = StorageEntryNames.createEntry(
                        context,
                        MediaType.TYPE_VIDEO,
                        (VideoRecorder.useTempFile ? "_temp_" : ""),
                        VideoRecorder.useTempFile);
                storageOk = VideoRecorder.storageEntry != null;
                if (!storageOk) {
                    GETMODIFIERS.StorageEntryUtils.showPathWarning(context, "VideoController.setStorageEntry", "video");
                }
            } catch (Exception e) {
                app.log.Logger.logError(
                        "VideoController",
                        "setStorageEntry",
                        "Unexpected problem setting video recording storage entry.",
                        e);
            }
            // Any failure, including an exception after the entry was created, deletes that entry
            // and clears useTempFile before false is returned.
            if (!storageOk) {
                if (VideoRecorder.storageEntry != null) {
                    Import.MediaStorage.deleteStorageEntry(context, VideoRecorder.storageEntry);
                    VideoRecorder.storageEntry = null;
                }
                VideoRecorder.useTempFile = false;
            }
            success = storageOk;
        } else {
            boolean sessionCreated = false;
            try {
                base.AppContextHolder camera = new base.AppContextHolder(context);
                // One timestamp both names the file and is passed to the OutputTarget.
                final long recordingTime = util.Clock.now();
                String name = License.MediaFileNamer.createFileName(context, recordingTime, StorageEntryNames.getPrefix(context), true);
                VideoRecorder.pendingSession = new OutputTarget(
                        camera,
                        MediaStore.VOLUME_EXTERNAL_PRIMARY,
                        media.MediaTypes.MP4,
                        name,
                        recordingTime);
                sessionCreated = VideoRecorder.pendingSession != null;
                if (!sessionCreated) {
                    GETMODIFIERS.StorageEntryUtils.showPathWarning(context, "VideoController.setStorageEntry", "video");
                }
            } catch (Exception e) {
                app.log.Logger.logError(
                        "VideoController",
                        "setStorageEntry",
                        "Unexpected problem setting video recording storage entry.",
                        e);
            }
            // An OutputTarget still referenced although creation counted as failed is finished
            // with true and dropped.
            if (!sessionCreated && VideoRecorder.pendingSession != null) {
                VideoRecorder.pendingSession.finish(true);
                VideoRecorder.pendingSession = null;
            }
            success = sessionCreated;
        }
        return success;
    }

    @Override
    public void handleMessage(Message msg) {
        // Below Android 10 the video is written to a storage entry, from Android 10 on to a session.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
            handleMessageLegacy(msg);
        } else {
            handleMessageModern(msg);
        }
    }

    @Override
    public void onResumed() {
        VideoRecordIndicator.setPauseState(false);
    }

    @Override
    public void onStarted() {
        sendMessage(obtainMessage(ENCODER_CLOSE));
    }

    @Override
    public void onFinished(EncoderOptions recordingRequest) {
        sendMessage(obtainMessage(RECORDING_COMPLETE, recordingRequest));
    }

    @Override
    public void onError(EncoderErrorCode error) {
        sendMessage(obtainMessage(RECORDING_ERROR, error));
    }

    @Override
    public void onPaused() {
        VideoRecordIndicator.setPauseState(true);
    }
}
