package clearCanvas;

import android.content.Context;

import IsFinal.Recording;
import IsFinal.RecordingSettings;

import app.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The video recording engine and its state. setActiveRecording names the next recording, and
 * setState starts, pauses, resumes or stops it. While recording, a video track (drained on its own
 * thread) and, unless muted, the audio recorder write into one muxer; when every track has ended
 * the listener gets the finished options, or the first error.
 */
public final class RecordingController implements Recorder.Loader {
    /**
     * The actions setState accepts.
     */
    public enum ImageSize {
        START, STOP, PAUSE, RESUME
    }

    private static volatile Recording pending;
    private static volatile RecordingController active;
    private static volatile boolean paused;
    private static volatile boolean suspended;
    private static volatile android.view.Surface inputSurface;

    private final Context context;
    private final RecordingListener listener;
    private final EncoderOptions options;
    private final EncoderSettings settings;
    private final List<Recorder> recorders = new ArrayList<>();
    private Muxer muxer;
    private int remaining;
    private boolean failed;

    private RecordingController(Context context, Recording recording) {
        this.context = context.getApplicationContext();
        this.listener = recording.listener;
        RecordingSettings recordingSettings = recording.settings;
        VideoProfile profile = recordingSettings.profile;
        options = new EncoderOptions();
        options.recordingSource = recording.entry;
        options.outputFileProvider = recording.output;
        options.videoOnly = recording.muted;
        settings = new EncoderSettings();
        settings.quality = recordingSettings.speed;
        settings.preferAlternateSource = recordingSettings.microphoneCorrection;
        if (profile != null) {
            EncodingProfileFactory.copySettings(recordingSettings, profile);
            options.sizeLimit = profile.sizeLimit;
            options.useHighProfile = profile.useHighProfile;
            options.videoMimeType = profile.videoMimeType;
            options.audioMimeType = profile.audioMimeType;
            settings.encodedSize = profile.outputSize;
            settings.frameSize = profile.outputSize;
            settings.previewSize = profile.captureSize;
            settings.videoMime = profile.videoMimeType;
            settings.audioMime = profile.audioMimeType;
            settings.videoBitrate = profile.videoBitrate;
            settings.fallbackBitrate = profile.videoBitrate;
            settings.frameRate = profile.frameRate;
            settings.iFrameInterval = profile.iFrameInterval;
            settings.colorFormat = profile.colorFormat;
            settings.audioBitrate = profile.audioBitrate;
            settings.sampleRate = profile.audioSampleRateHz;
            settings.maxInputSize = profile.maxInputSize;
            settings.useHighProfile = profile.useHighProfile;
        }
    }

    public static void setActiveRecording(Recording recording) {
        pending = recording;
    }

    /**
     * True from a successful start until every track has ended.
     */
    public static boolean isActive() {
        return active != null;
    }

    public static boolean isPaused() {
        return active != null && paused;
    }

    /**
     * The video encoder's input surface, which the live view draws each frame into while a
     * recording runs (not paused or stopping); null otherwise.
     */
    public static android.view.Surface getInputSurface() {
        return active != null && !paused && !suspended ? inputSurface : null;
    }

    /**
     * The presentation time, in nanoseconds, of the frame drawn into the input surface now.
     */
    public static long getFrameTime() {
        return PacingTimer.getElapsedTime(MediaType.VIDEO);
    }

    /**
     * True while a stopping recording is being finished.
     */
    public static boolean isRenderSuspended() {
        return suspended;
    }

    public static void setState(Context context, ImageSize action) {
        RecordingController recording = active;
        switch (action) {
            case START:
                if (recording == null && pending != null) {
                    Recording next = pending;
                    pending = null;
                    new RecordingController(context, next).start(next);
                }
                break;
            case STOP:
                if (recording != null && !suspended) {
                    suspended = true;
                    Thread thread = new Thread(recording::stopRecorders, "video_stop");
                    thread.start();
                }
                break;
            case PAUSE:
                if (recording != null && !paused) {
                    paused = true;
                    PacingTimer.pause();
                    synchronized (recording) {
                        for (Recorder recorder : recording.recorders) {
                            recorder.pause();
                        }
                    }
                    recording.listener.onPaused();
                }
                break;
            case RESUME:
                if (recording != null && paused) {
                    paused = false;
                    PacingTimer.resume();
                    synchronized (recording) {
                        for (Recorder recorder : recording.recorders) {
                            recorder.resume();
                        }
                    }
                    recording.listener.onResumed();
                }
                break;
        }
    }

    /**
     * Each setup or start failure discards what was made so far and is reported with its own code.
     */
    private void start(Recording recording) {
        EncoderErrorCode step = EncoderErrorCode.FAILED_SETUP_MUXER;
        try {
            if (recording.settings.profile == null) {
                throw new IllegalStateException("no encoder profile");
            }
            muxer = new Muxer(settings, options);
            step = EncoderErrorCode.FAILED_SETUP_VIDEO;
            VideoTrack video = new VideoTrack(context, muxer, this);
            recorders.add(video);
            inputSurface = video.session.getEncoder().getInputSurface();
            if (!options.videoOnly) {
                step = EncoderErrorCode.FAILED_SETUP_AUDIO;
                recorders.add(new AudioRecorder(context, muxer, this));
            }
            PacingTimer.start(muxer, settings.quality, recording.slowMotionFactor);
            paused = false;
            suspended = false;
            remaining = recorders.size();
            active = this;
            for (int i = 0; i < recorders.size(); i++) {
                Recorder recorder = recorders.get(i);
                step = recorder instanceof VideoTrack ? EncoderErrorCode.FAILED_START_VIDEO : EncoderErrorCode.FAILED_START_AUDIO;
                try {
                    recorder.start();
                } catch (Exception e) {
                    Logger.logError("RecordingController", "start", "Failed to start recording.", e);
                    // Tracks already running end through the loader; the others end here.
                    List<Recorder> notStarted = new ArrayList<>(recorders.subList(i, recorders.size()));
                    startLoading(context, null, step);
                    for (Recorder other : notStarted) {
                        finishLoading(context, other);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            Logger.logError("RecordingController", "start", "Failed to set up recording.", e);
            for (Recorder recorder : recorders) {
                recorder.release();
            }
            if (muxer != null) {
                muxer.requestStop();
                muxer.release(context);
            }
            PacingTimer.reset();
            inputSurface = null;
            listener.onError(step);
            return;
        }
        listener.onStarted();
    }

    private void stopRecorders() {
        for (Recorder recorder : new ArrayList<>(recorders)) {
            recorder.stop();
        }
    }

    /**
     * Called when a track fails: the output is discarded, the error reported once, and the other
     * tracks stopped.
     */
    @Override
    public void startLoading(Context context, Recorder recorder, EncoderErrorCode code) {
        synchronized (this) {
            if (!failed) {
                failed = true;
                muxer.requestStop();
                listener.onError(code);
            }
            if (!suspended) {
                suspended = true;
                new Thread(this::stopRecorders, "video_stop").start();
            }
        }
        if (recorder != null) {
            finishLoading(context, recorder);
        }
    }

    /**
     * Called when a track has ended. After the last one the file is closed and the listener told.
     */
    @Override
    public void finishLoading(Context context, Recorder recorder) {
        synchronized (this) {
            if (!recorders.remove(recorder)) {
                return;
            }
            recorder.release();
            if (--remaining > 0) {
                return;
            }
        }
        muxer.release(this.context);
        PacingTimer.reset();
        paused = false;
        suspended = false;
        active = null;
        inputSurface = null;
        if (!failed) {
            listener.onFinished(options);
        }
    }

    /**
     * The video track: the codec takes frames through its input surface, and this thread moves the
     * encoded output to the muxer until stop ends the stream.
     */
    private static final class VideoTrack implements Recorder, Runnable {
        private final Context context;
        private final Recorder.Loader loader;
        private final EncoderSession session;
        private volatile boolean stopRequested;
        private Thread thread;

        VideoTrack(Context context, Muxer muxer, Recorder.Loader loader) throws IOException {
            this.context = context;
            this.loader = loader;
            this.session = new EncoderSession(context, this, muxer, loader, MediaType.VIDEO);
        }

        @Override
        public void start() {
            session.startEncoder();
            thread = new Thread(this, "RecorderVideo");
            thread.start();
        }

        @Override
        public void stop() {
            stopRequested = true;
            Thread running = thread;
            while (running != null && running.isAlive()) {
                try {
                    running.join(100L);
                    Muxer.checkState();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        /**
         * Frames keep their place in time through the pacing timer, so the drain goes on unchanged.
         */
        @Override
        public void pause() {
        }

        @Override
        public void resume() {
        }

        @Override
        public void release() {
            session.release();
        }

        @Override
        public void run() {
            boolean hadErrors = false;
            try {
                while (!stopRequested) {
                    session.sendFrame();
                    Thread.sleep(10L);
                }
                session.stopEncoder();
            } catch (Exception e) {
                Logger.logError("RecorderVideo", "run", "Unexpected problem in video encoder thread loop.", e);
                hadErrors = true;
            }
            Muxer.checkState();
            if (hadErrors) {
                loader.startLoading(context, this, EncoderErrorCode.ENCODE_VIDEO_FRAME);
            } else {
                loader.finishLoading(context, this);
            }
        }
    }
}
