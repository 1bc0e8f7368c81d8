package apP;

import filters.FiltersController;

import LoCal.RecordIndicator;

import ralsavex.RalsaVexPanel;

import Lpt3.MiniPreviewOverlay;

import LpT8.OrientationManager;

import android.content.Context;
import android.os.Build;

/**
 * <p>Maps GIF recording actions to the encoder used for the running Android version.</p>
 */
public final class GifRecorder {
    /**
     * <p>If starting recording GIF.</p>
     *
     * @return true if starting.
     */
    public static boolean isStarting() {
        // On Android Q and above the flags come from capture.GifEncoder; below that, from GifEncoder.
        // Each class keeps its own state.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? capture.GifEncoder.started.get() : GifEncoder.starting.get();
    }

    /**
     * <p>If actively recording GIF.</p>
     *
     * @return true if active.
     */
    public static boolean isActive() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? capture.GifEncoder.messageShown.get() : GifEncoder.active.get();
    }

    /**
     * <p>Map starting recording action.</p>
     *
     * @param context    Context of GifController instance.
     * @param frameRate  Number of frames per second for playback of recording.
     * @param nPhotos    Number of photograms for recording.
     * @param reverse    Reverse recording.
     * @param useDithers Use dithering when recording.
     */
    public static void start(final Context context, final int frameRate, final int nPhotos, final boolean reverse, final boolean useDithers) {
        // A start is refused while starting or encoding, and also while a previous encoder thread
        // is still running.
        if ((!(isStarting())) && (!(isActive()))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (capture.GifEncoder.active.get()) {
                    return;
                }
            } else {
                if (GifEncoder.running.get()) {
                    return;
                }
            }
            MiniPreviewOverlay.hide(context);
            FiltersController.refreshFilters(context);
            RecordIndicator.stop();
            RalsaVexPanel.closePanel(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The previous session is stopped before the rotation is set, since stopping
                // resets it to A0.
                capture.GifEncoder.stopEncoding(context);
                // The rotation at the moment of starting fixes the frame orientation for the whole
                // recording.
                capture.GifEncoder.rotation = OrientationManager.getRotation();
                capture.GifEncoder.start(context, frameRate, nPhotos, reverse, useDithers);
            } else {
                // The previous session is stopped before the rotation is set, since
                // GifEncoder.stop() resets it to A0.
                GifEncoder.stop(context);
                // The rotation captured here is passed to the native prepare step and used for the
                // output size.
                GifEncoder.rotation = OrientationManager.getRotation();
                GifEncoder.start(context, frameRate, nPhotos, reverse, useDithers);
            }
            // While starting, refreshPanel() hides the options panel.
            GifController.refreshPanel(context);
        }
    }

    /**
     * <p>Map action to force encoding to begin.</p>
     */
    static void forceEncode() {
        // Records what has been captured so far without waiting for the full photogram count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            capture.GifEncoder.forceEncoding();
        } else {
            GifEncoder.forceEncoding();
        }
    }

    /**
     * <p>Map action to terminate encoding, or stop recording.</p>
     *
     * @param context Context of GifController instance.
     */
    public static void stop(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            capture.GifEncoder.stopEncoding(context);
        } else {
            GifEncoder.stop(context);
        }
    }
}
