/*
 * Captures mono PCM audio from an AudioRecord and feeds it to an audio encoder session on its own
 * worker thread. The constructor opens the session and probes source, rate and sample-format
 * combinations for a working AudioRecord. start() starts the encoder and recording, launches run()
 * and blocks until the worker reports it is running. The worker submits buffers once the muxer has
 * a video track, until stop() makes it halt the source, send an empty end-of-stream buffer and
 * exit. The monitor carries wait/notify between callers and the worker, which finally reports
 * success or an error code to the loader.
 */
package clearCanvas;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.log.Logger;

import java.io.IOException;
import java.util.Arrays;

class AudioRecorder implements Recorder, Runnable {
    private final Object monitor = new Object();

    private final Context context;
    private final Recorder.Loader loader;
    private final int bufferSize;
    /**
     * Read by the worker on every pass; once true the worker stops the AudioRecord, and that makes
     * the pass the end-of-stream pass.
     */
    private volatile boolean pauseRequested;
    /**
     * While true the worker keeps reading the source but submits nothing, so captured audio is
     * dropped.
     */
    private volatile boolean stopRequested;
    private boolean running;

    private AudioRecord audioRecord;
    private EncoderSession session;

    /**
     * Throws RuntimeException when no combination initializes; the session is released first so no
     * encoder is left open.
     */
    AudioRecorder(Context context, Muxer muxer, Recorder.Loader loader) throws IOException {
        this.context = context;
        this.session = new EncoderSession(context, this, muxer, loader, MediaType.AUDIO);
        this.loader = loader;

        EncoderSettings settings = muxer.getSettings();
        // Also the audio codec's KEY_MAX_INPUT_SIZE, so each read of at most this many bytes fits
        // one encoder input buffer.
        this.bufferSize = settings.maxInputSize;

        // Rates up to 44100 are tried first; the higher rates below are a second pass only if none
        // of these work with any source.
        int[] rates = new int[]{44100, 44056, 37800, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
        audioRecord = createAudioRecord(rates, settings.preferAlternateSource);

        if (audioRecord == null) {
            rates = new int[]{48000, 47250, 64000, 96000};
            audioRecord = createAudioRecord(rates, settings.preferAlternateSource);
        }

        if (audioRecord == null) {
            session.release();
            session = null;
            throw new RuntimeException("failed to get audio record source");
        }
    }

    /**
     * Stops the source only while it is recording, and logs instead of throwing so worker cleanup
     * always goes on to clear running.
     */
    private void stopRecordingSource() {
        try {
            if (audioRecord != null) {
                int st = audioRecord.getRecordingState();
                if (st == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
            }
        } catch (Exception ex) {
            String logMessage = "Unexpected problem stopping audio recorder source.";
            Logger.logError("RecorderAudio", "stopAudioRecorder", logMessage, ex);
        }
    }

    /**
     * Reads running under the monitor because the field is not volatile and is written by the
     * worker thread.
     */
    private boolean isRunning() {
        synchronized (monitor) {
            if (!running)
                return false;
            else
                return true;
        }
    }

    /**
     * Sources form the outer loop, so every rate and both formats are tried for one source before
     * the next; without the alternate preference the order begins CAMCORDER/44100/16-bit,
     * CAMCORDER/44100/8-bit, CAMCORDER/44056/16-bit. Returns null when nothing initializes.
     */
    private static AudioRecord createAudioRecord(int[] rates, boolean useSecondarySource) {
        // tries every source, rate and sample format until one initializes
        int[] audioSources;
        if (useSecondarySource) {
            audioSources = new int[]{MediaRecorder.AudioSource.DEFAULT,
                    MediaRecorder.AudioSource.MIC,
                    MediaRecorder.AudioSource.CAMCORDER,
                    MediaRecorder.AudioSource.VOICE_COMMUNICATION};
        } else {
            audioSources = new int[]{MediaRecorder.AudioSource.CAMCORDER,
                    MediaRecorder.AudioSource.DEFAULT,
                    MediaRecorder.AudioSource.MIC,
                    MediaRecorder.AudioSource.VOICE_COMMUNICATION};
        }

        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        short[] formats = new short[]{AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT};

        for (int source : audioSources) {
            for (int rate : rates) {
                for (short format : formats) {
                    int bufferSize = 0;

                    try {
                        bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, format);
                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE && bufferSize != AudioRecord.ERROR) {
                            String b = "Configured AudioRecord instance."
                                    .concat(" AudioSource: ").concat(Integer.toString(source))
                                    .concat(" SampleRate: ").concat(Integer.toString(rate))
                                    .concat(" ChannelConfig: ").concat(Integer.toString(channelConfig))
                                    .concat(" AudioFormat: ").concat(Integer.toString(format))
                                    .concat(" BufferSize: ").concat(Integer.toString(bufferSize));

                            AudioRecord ar0 = new AudioRecord(
                                    source,
                                    rate,
                                    channelConfig,
                                    format,
                                    bufferSize
                            );

                            if (ar0.getState() == AudioRecord.STATE_INITIALIZED) {
                                return ar0;
                            }
                            ar0.release();
                        }
                    } catch (Exception ex) {
                        String b = "Failed to get AudioRecord instance."
                                .concat(" AudioSource: ").concat(Integer.toString(source))
                                .concat(" SampleRate: ").concat(Integer.toString(rate))
                                .concat(" ChannelConfig: ").concat(Integer.toString(channelConfig))
                                .concat(" AudioFormat: ").concat(Integer.toString(format))
                                .concat(" BufferSize: ").concat(Integer.toString(bufferSize));

                        Logger.logError("RecorderAudio", "getAudioRecordInstance", b, ex);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Does nothing unless the worker is running. Setting pauseRequested ends the worker loop, and
     * stopRequested is cleared so the final empty end-of-stream buffer is still submitted; the
     * caller then blocks, waking every 100 ms, until the worker clears running.
     */
    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }

        stopRequested = false;
        pauseRequested = true;

        synchronized (monitor) {
            while (running) {
                try {
                    monitor.wait(100L);
                    Muxer.checkState();
                } catch (Exception ex) {
                    continue;
                }
            }
        }
    }

    @Override
    public void start() {
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IllegalStateException("audio record source not initialized");
        }

        session.startEncoder();
        boolean success;

        // The worker is started while the monitor is held, so its own synchronized entry waits
        // until wait() here releases the lock.
        synchronized (monitor) {
            audioRecord.startRecording();
            success = running = false;
            pauseRequested = false;
            stopRequested = false;

            Thread thread = new Thread(this, "RecorderAudio");
            thread.start();

            // Polls in 100 ms steps until the worker sets running; if the thread dies first,
            // success stays false and start() throws.
            while (!success && thread.isAlive()) {
                try {
                    monitor.wait(100L);
                    success = running;
                } catch (Exception ex) {
                    success = running;
                    continue;
                }
            }
        }

        if (!success) {
            throw new RuntimeException("failed to start audio recorder");
        }
    }

    @Override
    public void release() {
        // While the worker runs it owns the session and releases it itself, so the session is only
        // released here when the worker is idle; the AudioRecord is released either way.
        if (session != null && !isRunning()) {
            session.release();
            session = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    @Override
    public void resume() {
        synchronized (monitor) {
            stopRequested = false;
        }
    }

    @Override
    public void run() {
        byte[] readBuffer = new byte[bufferSize];
        Arrays.fill(readBuffer, (byte) 0);

        int readSize = bufferSize;

        boolean hadErrors = false;
        // Fixed for the whole run: when true the source is never read and the zero-filled buffer
        // is submitted at full size on every pass.
        boolean fallback = session.getEncoder().hasFallback();
        boolean muxerStarted = false;

        synchronized (monitor) {
            running = true;
            monitor.notify();
        }

        try {
            while (true) {
                boolean endOfStream = false;
                if (pauseRequested) {
                    audioRecord.stop();
                }

                int state = audioRecord.getRecordingState();
                if (state != AudioRecord.RECORDSTATE_RECORDING) {
                    endOfStream = true;
                }

                if (!endOfStream && !fallback) {
                    readSize = audioRecord.read(readBuffer, 0, bufferSize);
                    if (readSize == AudioRecord.ERROR_INVALID_OPERATION || readSize == AudioRecord.ERROR_BAD_VALUE) {
                        throw new RuntimeException("failed to read audio source");
                    }
                }

                MediaEncoder enc = session.getEncoder();
                if (!muxerStarted) {
                    // Once the muxer has a video track this stays true; until then every read
                    // buffer is discarded.
                    muxerStarted = enc.getMuxer().hasTrack(MediaType.VIDEO);
                }

                // audio is only submitted once the video track exists; an empty buffer marks end of stream
                if (muxerStarted && !stopRequested) {
                    int size = endOfStream ? 0 : readSize;
                    long pts = PacingTimer.getElapsedTime(MediaType.AUDIO);

                    // False when no input buffer frees up in time; the frame is then lost, and on
                    // the end-of-stream pass the loop still exits and the cleanup below releases
                    // the session.
                    boolean frameHandled = enc.submitInput(readBuffer, size, pts);
                    if (frameHandled) {
                        if (!endOfStream) {
                            session.sendFrame();
                        } else {
                            // The session is nulled here, so the cleanup after the loop is
                            // skipped; the source is already stopped, since that is what made this
                            // pass end of stream.
                            session.stopEncoder();
                            session.release();
                            session = null;
                        }
                    }
                }

                if (endOfStream) {
                    break;
                }

                Thread.yield();
            }
        } catch (Exception ex) {
            String p = "Unexpected problem in audio encoder thread loop.";
            Logger.logError("RecorderAudio", "run", p, ex);
            hadErrors = true;
        }

        // Covers runs where the session was not released at end of stream: errors, a pause still
        // in effect, no video track yet, or a rejected end-of-stream buffer.
        if (session != null) {
            session.stopEncoder();
            session.release();
            session = null;

            stopRecordingSource();
        }

        synchronized (monitor) {
            running = false;
            monitor.notify();
        }

        Muxer.checkState();
        if (hadErrors) {
            loader.startLoading(context, this, EncoderErrorCode.ENCODE_AUDIO_FRAME);
        } else {
            loader.finishLoading(context, this);
        }
    }

    @Override
    public void pause() {
        // Pausing only stops submission; the worker keeps reading and the source keeps recording.
        synchronized (monitor) {
            stopRequested = true;
        }
    }
}
