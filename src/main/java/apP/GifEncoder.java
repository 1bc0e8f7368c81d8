package apP;

import Import.MediaStorage;

import Import.StorageEntry;

import Import.MediaItem;

import Import.MediaType;

import GETMODIFIERS.StorageEntryNames;

import RectF.AppLifecycle;

import Velrorex.StringResource;

import ReadInt.ProgressPopup;

import Focus.RotationAngle;

import geometry.Dimensions;

import app.quality.QualityType;

import throws_.MetadataBuilder;

import shutterbutton.JobRegistry;

import shutterbutton.StorageJob;

import util.Clock;

import lPT4.ThreadUtils;

import getScrollY.CaptureController;

import getScrollY.PhotogramManagerController;

import LoCal.RecordIndicator;

import LoCal.Speed;

import LPt8.NightModeController;

import VELROREX.CameraFlashController;

import app.log.Logger;

import app.quality.QualityController;

import app.ntv.NativeLibGIF;

import android.content.Context;
import android.view.Gravity;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>Records frames and encodes them to a GIF image on a background thread.</p>
 */
public final class GifEncoder implements Runnable {
    /**
     * <p>If GifEncoder starting encoding.</p>
     */
    static final AtomicBoolean starting = new AtomicBoolean(false);
    /**
     * <p>If GifEncoder encoding in progress.</p>
     */
    static final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * <p>If encoding to GIF image is in progress.</p>
     */
    static final AtomicBoolean active = new AtomicBoolean(false);
    /**
     * <p>Preference, whether the recording is reversed.</p>
     */
    private final boolean reverse;
    /**
     * <p>Preference dither enabled or disabled.</p>
     */
    private final boolean dither;
    /**
     * <p>Number of frames per second for playback of recording.</p>
     */
    private final int frameRate;
    /**
     * <p>Total number of frames in recording.</p>
     */
    private final int totalFrames;
    /**
     * <p>Context of GifController.</p>
     */
    private final WeakReference<Context> contextRef;
    /**
     * <p>Thread for handling encoding or current recording.</p>
     */
    static private Thread encoderThread;
    /**
     * <p>Rotation angle of device to position recording frames.</p>
     */
    static volatile RotationAngle rotation = RotationAngle.A0;
    /**
     * <p>Constructor of GifEncoder instance.</p>
     *
     * @param context    Context of GifController instance.
     * @param frameRate  Number of frames per second for playback of recording.
     * @param nFrames    Number of frames for recording.
     * @param doReverse  Reverse recording.
     * @param useDithers Use dithering when recording.
     */
    private GifEncoder(Context context, final int frameRate, final int nFrames, final boolean doReverse, final boolean useDithers) {
        // A weak reference keeps the encoder thread from holding the context alive; run() may
        // therefore get null back.
        contextRef = new WeakReference<>(context);
        this.frameRate = frameRate;
        totalFrames = nFrames;
        reverse = doReverse;
        dither = useDithers;
    }

    // Handles completed encoding, run on main thread
    private static void onEncodeComplete(WeakReference contextRef) {
        final Context context = (Context) contextRef.get();
        if (context != null) {
            CaptureController.setUiState(context, true);
            RecordIndicator.stop();
            ProgressPopup.hide(context);
            GifController.refreshPanel(context);
        }
    }

    /**
     * <p>Start encoding thread.</p>
     *
     * @param context    Context of GifController instance.
     * @param frameRate  Number of frames per second for playback of recording.
     * @param nFrames    Number of frames for recording.
     * @param doReverse  Reverse recording.
     * @param useDithers Use dithering when recording.
     */
    static void start(final Context context, final int frameRate, final int nFrames, final boolean doReverse, final boolean useDithers) {
        // Only the starting flag guards entry, so a second call while a start is pending is
        // ignored. The flags are cleared again by stop(), finishEncoding() or run().
        if (!(starting.get())) {
            // running stays true until run() returns. GifRecorder.start() checks it to refuse a
            // new start while a previous thread is still alive.
            running.set(true);
            starting.set(true);
            // The counter begins at "00". The pace is FAST only for 7 fps; GifSettings yields
            // either 7 or 14.
            RecordIndicator.start(context, "00", "", Gravity.CENTER, frameRate == 7 ? Speed.FAST : Speed.NORMAL, false, false);
            GifEncoder encoder = new GifEncoder(context, frameRate, nFrames, doReverse, useDithers);
            encoderThread = new Thread(encoder);
            // Name encoder thread for debugging
            encoderThread.setName("gif_encoder");
            encoderThread.start();
        }
    }

    // Records frames until recording ends, is interrupted or the app is no longer resumed
    private void recordFrames() {
        if (Thread.currentThread().isInterrupted()) {
            NativeLibGIF.stop();
        } else {
            // Starting at -1 makes the first progress read update the counter. After that the
            // counter updates only when the native value changes.
            int currentFrame = -1;
            NativeLibGIF.record();
            while (!(Thread.currentThread().isInterrupted()) && (NativeLibGIF.isRecording())) {
                final int progress = NativeLibGIF.getProgress();
                if (currentFrame != progress) {
                    currentFrame = progress;
                    // Shows frames remaining, padded to two digits. For example, 24 total with
                    // progress 5 gives "19"; the largest count, 99, still fits in two digits.
                    RecordIndicator.updateSource(String.format(Locale.ENGLISH, "%02d", (totalFrames - progress)));
                }
                // Polling stops once the app leaves the resumed state, and run() then continues
                // into encodeFrames().
                if (!(AppLifecycle.isResumed())) {
                    break;
                }
            }
        }
    }

    // Forces the recorded frames to be encoded to GIF image
    static void forceEncoding() {
        NativeLibGIF.forceEncoding();
    }

    private boolean prepareEncoder(final Context context, final int fd) {
        // As in capture.GifEncoder, the GIF output size goes in as the low-quality dimensions and
        // the GPU capture size as the high-quality ones.
        final Dimensions lqd = QualityController.photoItem(context).getOutputTarget();
        final Dimensions hqd = QualityController.photoItem(context).getCaptureGpu();
        // Succeeds only when the native call returns 0; any other result makes run() discard the
        // media entry.
        return NativeLibGIF.prepare(fd, totalFrames, lqd.width, lqd.height, hqd.width,
                hqd.height, 256, 10, dither, frameRate, rotation.degrees, reverse) == 0;
    }

    /**
     * <p>Terminate encoding process, clean up any resources back to initial state.</p>
     *
     * @param context Context of GifController instance.
     */
    public static void stop(final Context context) {
        try {
            // Stopping the native side first ends the isRecording()/isEncoding() loops, so the
            // join below can return.
            NativeLibGIF.stop();
            // Rotation goes back to A0 here, which is why GifRecorder assigns a new rotation only
            // after calling stop().
            GifEncoder.rotation = RotationAngle.A0;
            if ((encoderThread != null) && (encoderThread.isAlive())) {
                NativeLibGIF.stop();
                ThreadUtils.stopThread(encoderThread, 0);
                encoderThread = null;
            }
            // Polls every 5 ms until native encoding reports finished; an interruption lands in
            // the catch below.
            while (NativeLibGIF.isEncoding()) {
                Thread.sleep(5);
            }
            GifPlayer.close(context);
        } catch (Exception e) {
            Logger.logError("GifEncoderLegacy", "stop", "Error stopping encoder thread.", e);
        } finally {
            // Runs even when stopping fails, so all three flags are cleared and a new start() is
            // accepted.
            GifEncoder.active.set(false);
            GifEncoder.starting.set(false);
            GifEncoder.running.set(false);
            GifController.refreshPanel(context);
            CameraFlashController.onResume(context);
        }
    }

    // Encode previously recorded frames
    private void encodeFrames(final Context context) {
        // If interrupted before encoding begins, only the native side is stopped; no flags or UI
        // change.
        if (Thread.currentThread().isInterrupted()) {
            NativeLibGIF.stop();
        } else {
            // From here isBusy() reports true, and GifController.cancel() stops instead of forcing
            // an encode.
            active.set(true);
            int currentFrame = -1;
            String cancel = "<br />" + context.getString(StringResource.PROCESSING.resId);
            PhotogramManagerController.setSavedState(context, true);
            NightModeController.toggleState(context);
            RecordIndicator.stop();
            ProgressPopup.showMessage(context, "&nbsp;<br />" + context.getString(StringResource.PROCESSING.resId), EnumSet.of(ProgressPopup.Option.NONE_BLOCKING));
            while (!(Thread.currentThread().isInterrupted()) && (NativeLibGIF.isEncoding())) {
                final int progress = NativeLibGIF.getProgress();
                if (currentFrame != progress) {
                    currentFrame = progress;
                    // Percentage of frames remaining, using integer division, which requires
                    // totalFrames > 0. For example, 40 total with progress 10 gives 30*100/40 =
                    // "75%".
                    ProgressPopup.updateMessage(context, "&nbsp;" + Integer.toString((totalFrames - progress) * 100 / totalFrames) + "%" + cancel);
                }
                if (!(AppLifecycle.isResumed())) {
                    break;
                }
            }
            // Shows 100% even when the loop ended early because the app left the resumed state.
            ProgressPopup.updateMessage(context, "100%" + cancel);
            NativeLibGIF.stop();
        }
    }

    private static void finishEncoding(final Context context, final StorageEntry mediaFile) {
        // If already cancelled via stop() then encoder won't be running and no further action needed
        if ((GifEncoder.active.get()) || (GifEncoder.starting.get())) {
            GifEncoder.active.set(false);
            GifEncoder.starting.set(false);
            if (mediaFile != null) {
                // An interrupted thread discards the written file instead of queuing it.
                if (Thread.currentThread().isInterrupted()) {
                    MediaStorage.deleteStorageEntry(context, mediaFile);
                } else {
                    // The same timestamp goes into the job, its EXIF data and its queue position.
                    final long timeTaken = Clock.now();
                    final Dimensions size = QualityController.getCaptureDimensions(GifEncoder.rotation, QualityType.TYPE_GIF);
                    final HashMap<String, String> exif = MetadataBuilder.buildMetadata(context, timeTaken, false, RotationAngle.A0);
                    JobRegistry.enqueue(new StorageJob(context, mediaFile, timeTaken, size, exif, false, null), timeTaken);
                    // The completion handler is posted only after this wait, so the UI is restored
                    // after the queued work.
                    JobRegistry.awaitJobs();
                }
            }
            // A weak reference keeps the posted task from holding the context; if it has been
            // collected, onEncodeComplete does nothing.
            final WeakReference contextRef = new WeakReference(context);
            // UI restoration has to run on the main thread, because this method runs on the
            // encoder thread.
            ThreadUtils.runOnMainThread(() -> onEncodeComplete(contextRef), "GifEncoderLegacy".concat(".actionComplete"));
        }
    }

    @Override
    public void run() {
        StorageEntry openEntry = null;
        try {
            final Context context = contextRef.get();
            final StorageEntry mediaFile = StorageEntryNames.createEntry(context, MediaType.TYPE_GIF, "", false);
            final int fd = mediaFile.open();
            openEntry = mediaFile;
            // On failure finishEncoding() restores the UI; running is cleared at the end of run().
            if (!(prepareEncoder(context, fd))) {
                openEntry = null;
                mediaFile.closeFd();
                MediaStorage.deleteStorageEntry(context, mediaFile);
                finishEncoding(context, null);
            } else {
                recordFrames();
                CameraFlashController.getFlashDelay(context);
                encodeFrames(context);
                NativeLibGIF.stop();
                // The file is closed before finishEncoding() queues it or discards it.
                openEntry = null;
                mediaFile.closeFd();
                finishEncoding(context, mediaFile);
                // If interrupted encoding thread will clean up media entry and not require viewing
                if (!(Thread.currentThread().isInterrupted())) {
                    GifPlayer.show(context, MediaItem.fromUri(context, mediaFile.getUri()));
		    }
            }
        } catch (Exception e) {
            Logger.logError("GifEncoderLegacy", "run", "Unexpected problem.", e);
            if (openEntry != null) {
                openEntry.closeFd();
            }
        } finally {
            // The native side is stopped even when an exception ended the run.
            NativeLibGIF.stop();
            starting.set(false);
            running.set(false);
	}
    }
}
