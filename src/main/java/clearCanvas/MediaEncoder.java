/*
 * Wraps one MediaCodec encoder for a single track, audio or video, configured in the constructor
 * with retries that relax the settings after each failure. Video input arrives through the codec's
 * input surface, audio through submitInput. drain pulls encoded output: the first format change
 * adds the track to the shared muxer and starts it, data buffers go to a MuxerWriter, and an
 * end-of-stream buffer or a 2-second wait for one marks eosReached and finishes the writer. stop()
 * releases the codec and finishes the writer.
 */
package clearCanvas;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import system.PlatformFlags;
import geometry.Dimensions;
import app.log.Logger;
import app.math.MathUtils;
import LoCal.Speed;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class MediaEncoder {
    /**
     * Static and shared by all instances, so the latest video and audio output formats written by
     * logEncoderFormat outlive the encoders that produced them.
     */
    private volatile static String lastVideoFormat = "";
    private volatile static String lastAudioFormat = "";
    private final MediaType trackType;
    private final Muxer muxer;
    private final MuxerWriter muxerWriter;
    /**
     * Reused by every drain call; dequeueOutputBuffer fills it with the offset, size, time and
     * flags of each output buffer.
     */
    private final MediaCodec.BufferInfo bufferInfo;
    private MediaCodec codec;
    private Surface inputSurface = null;
    /**
     * After a successful construction this is true only when the two-channel attempt failed and
     * mono worked; AudioRecorder then skips reading its source and feeds zero-filled buffers.
     */
    private boolean fallbackToMono = false;
    /**
     * Once set, by a codec end-of-stream buffer or by the timeout, every later drain call returns
     * at once.
     */
    private boolean eosReached;

    MediaEncoder(MediaType type, Muxer muxer) throws IOException {
        if (muxer == null) {
            throw new IllegalArgumentException("Muxer is null. code: " + type);
        }
        this.trackType = type;
        this.muxer = muxer;
        bufferInfo = new MediaCodec.BufferInfo();

        String logMessage = "Creating codec: ".concat(type.name());

        EncoderSettings settings = muxer.getSettings();
        if (type == MediaType.VIDEO) {
            configureVideoCodec(settings);
        } else {
            configureAudioCodec(settings);
        }

        this.muxerWriter = new MuxerWriter(type, muxer);
    }

    /**
     * With PlatformFlags.useBufferArrays the array-based buffer API is used instead of the per-index
     * getter.
     */
    private ByteBuffer getInputBufferCompat(int index) {
        return PlatformFlags.useBufferArrays
                ? codec.getInputBuffers()[index]
                : getInputBufferById(index);
    }

    private ByteBuffer getInputBufferById(int index) {
        return codec.getInputBuffer(index);
    }

    /**
     * A null buffer is still returned; drain throws when it receives one.
     */
    private ByteBuffer getOutputBuffer(int index) {
        ByteBuffer buf = codec.getOutputBuffer(index);
        if (buf == null) {
            String logMessage = "Received null encoded data. Index: " + Integer.toString(index);
        }

        return buf;
    }

    /**
     * Makes at most four attempts. For a 1080x1920 encodedSize with adaptiveBitrate set: attempt
     * one uses 1080x1920 at fallbackBitrate, attempt two aligns the size because 1080 % 16 = 8 and
     * keeps fallbackBitrate, attempt three returns to 1080x1920 at videoBitrate, and attempt four
     * uses the aligned size at videoBitrate. Without adaptiveBitrate every attempt uses
     * videoBitrate.
     */
    private void configureVideoCodec(EncoderSettings settings) throws IOException {
        int stage = 0;

        boolean multipleAdjusted = false;
        boolean bitrateAdjusted = false;

        while (true) {
            try {
                int adjWidth = settings.encodedSize.width;
                int adjHeight = settings.encodedSize.height;
                // Alignment only applies once a retry asked for it and a dimension is not already
                // a multiple of 16.
                if ((adjWidth % 16 != 0 || adjHeight % 16 != 0)
                        && multipleAdjusted) {
                    String logMessage = "WARNING: Encoder output size is not multiple of 16: "
                            + Integer.toString(adjWidth) + 'x' + Integer.toString(adjHeight);

                    Dimensions adjustedSize = MathUtils.alignDimensions(new Dimensions(adjWidth, adjHeight), false, true);
                    adjWidth = adjustedSize.width;
                    adjHeight = adjustedSize.height;
                }

                int iRate;
                if (bitrateAdjusted || !settings.adaptiveBitrate) {
                    iRate = settings.videoBitrate;
                } else {
                    iRate = settings.fallbackBitrate;
                }

                MediaFormat format = MediaFormat.createVideoFormat(
                        settings.videoMime,
                        adjWidth,
                        adjHeight
                );
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, settings.colorFormat);
                format.setInteger(MediaFormat.KEY_BIT_RATE, iRate);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, settings.frameRate);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, settings.iFrameInterval);

                String logMessage = "Encode video format: ".concat(format.toString());

                codec = MediaCodec.createEncoderByType(settings.videoMime);
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

                logMessage = "Created and configured codec: ".concat(trackType.name());

                // MediaCodec requires the input surface to be created after configure and before
                // start; the surface then receives video frames in place of submitInput.
                inputSurface = codec.createInputSurface();
                codec.start();

                logMessage = "Codec started: ".concat(trackType.name());
                return;
            } catch (Exception ex) {
                // The partly set up codec is released so the next attempt starts from a fresh
                // instance.
                if (codec != null) {
                    codec.release();
                    codec = null;
                }
                // each failure moves on to the next fallback: 16-aligned size, bitrate, then both
                stage++;
                if (stage == 1) {
                    String logMessage = "Failed to configure video encoder. Adjusting multiple of 16.";
                    Logger.logError("Encoder", "createVideoCodec", logMessage, ex);
                    multipleAdjusted = true;
                    bitrateAdjusted = false;
                } else if (stage == 2) {
                    String logMessage = "Failed to configure video encoder. Adjusting bitrate.";
                    Logger.logError("Encoder", "createVideoCodec", logMessage, ex);
                    multipleAdjusted = false;
                    bitrateAdjusted = true;
                } else if (stage == 3) {
                    String logMessage = "Failed to configure video encoder. Adjusting multiple of 16 and bitrate.";
                    Logger.logError("Encoder", "createVideoCodec", logMessage, ex);
                    multipleAdjusted = true;
                    bitrateAdjusted = true;
                } else {
                    String logMessage = "Failed to configure video encoder.";
                    Logger.logError("Encoder", "createVideoCodec", logMessage, ex);
                    // The fourth failure is logged and rethrown to the constructor.
                    throw ex;
                }
            }
        }
    }

    /**
     * Times out once more than 2000 ms have passed since started; a poll at started plus 2001 ms
     * closes the track and marks eosReached so drain stops waiting for the codec.
     */
    private boolean isEosTimedOut(long started) {
        long diff = System.currentTimeMillis() - started;
        if (diff > 2L * 1000) {
            String p = "Time out waiting for EOS signal. Force exit. Type: ".concat(trackType.name());
            eosReached = true;
            if (muxerWriter == null) {
                muxer.stopTrack(trackType);
            } else {
                muxerWriter.finish();
            }

            return true;
        }

        return false;
    }

    /**
     * With useOutputBufferGetter the codec is asked per index; otherwise the array fetched in
     * drain is used, and a missing array yields null, which drain turns into an exception.
     */
    private ByteBuffer selectOutputBuffer(ByteBuffer[] buffers, int which) {
        return PlatformFlags.useOutputBufferGetter
                ? getOutputBuffer(which)
                : buffers != null ? buffers[which] : null;
    }

    /**
     * FAST quality asks for two channels, any other quality for one. A failed stereo attempt sets
     * fallbackToMono and retries with one channel; a failed mono attempt, whether first or second,
     * rethrows. For example FAST on a codec that rejects stereo ends with a one-channel codec and
     * hasFallback() true.
     */
    private void configureAudioCodec(EncoderSettings settings) throws IOException {
        int channels = settings.quality == Speed.FAST ? 2 : 1;
        fallbackToMono = false;

        while (channels > 0) {
            try {
                MediaFormat format = MediaFormat.createAudioFormat(
                        settings.audioMime,
                        settings.sampleRate,
                        channels
                );
                // The max input size bounds each buffer later passed to submitInput.
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, settings.maxInputSize);
                format.setInteger(MediaFormat.KEY_BIT_RATE, settings.audioBitrate);

                String p = "Encoder audio format: ".concat(format.toString());

                codec = MediaCodec.createEncoderByType(settings.audioMime);
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

                p = "Created and configured codec: ".concat(trackType.name());

                codec.start();

                p = "Codec started: ".concat(trackType.name());

                break;
            } catch (Exception ex) {
                if (codec != null) {
                    codec.release();
                    codec = null;
                }
                fallbackToMono = true;
                if (channels == 1) {
                    String logMessage = "Failed to configure audio encoder.";
                    Logger.logError("Encoder", "createAudioCodec", logMessage, ex);
                    throw ex;
                } else {
                    String logMessage = "Failed to configure audio encoder. Ignoring audio and setting to 1 channel.";
                    Logger.logError("Encoder", "createAudioCodec", logMessage, ex);
                    --channels;
                }
            }
        }
    }

    /**
     * Stores the string in the track's static field; a null format is ignored, and failures are
     * logged rather than thrown.
     */
    private void logEncoderFormat(MediaFormat format) {
        try {
            if (trackType == MediaType.VIDEO && format != null) {
                lastVideoFormat = format.toString();
            } else if (trackType == MediaType.AUDIO && format != null) {
                lastAudioFormat = format.toString();
            }
        } catch (Exception ex) {
            String logMessage = "Failed to log encoder format.";
            Logger.logError("Encoder", "logEncoderFormat", logMessage, ex);
        }
    }

    /**
     * Stop and release are tried separately so release still runs when stop throws; the codec is
     * then nulled so a second call leaves it alone, while the writer's finish is attempted on
     * every call.
     */
    public void stop() {
        String logMessage = "Releasing encoder resources. Type: ".concat(trackType.name());

        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ex) {
                logMessage = "Failed to stop encoder: " + trackType.name();
                Logger.logError("Encoder", "release", logMessage, ex);
            }

            try {
                codec.release();
            } catch (Exception ex) {
                logMessage = "Failed to release encoder: " + trackType.name();
                Logger.logError("Encoder", "release", logMessage, ex);
            }

            codec = null;
        }

        if (muxerWriter != null) {
            try {
                muxerWriter.finish();
            } catch (Exception ex) {
                logMessage = "Failed to stop encoder writer: " + trackType.name();
                Logger.logError("Encoder", "release", logMessage, ex);
            }
        }
    }

    /**
     * Builds a multi-line diagnostic with, per track, sample count, first timestamp and last
     * timestamp joined by '/'. If a muxer query throws, the text built so far is returned after
     * logging.
     */
    String dumpMetrics() {
        String dump = "<ENCODER DUMP METRICS UNKNOWN>";
        try {
            if (muxer != null) {
                dump = "<DUMP SOURCE: " + trackType + '>';
                dump = dump + "\n";

                dump = dump + "MUXER STARTED: " + Boolean.toString(muxer.isStarted());
                dump = dump + "\n";

                dump = dump + "INPUT SURFACE SET: " + Boolean.toString(inputSurface != null);
                dump = dump + "\n";

                dump = dump + "EOS FLAG: " + Boolean.toString(eosReached);
                dump = dump + "\n";

                dump = dump + "VIDEO [I/F/T]: " + Integer.toString(muxer.getSampleCount(MediaType.VIDEO));
                dump = dump + '/' + Long.toString(muxer.getFirstTimestamp(MediaType.VIDEO));
                dump = dump + '/' + Long.toString(muxer.getLastTimestamp(MediaType.VIDEO));
                dump = dump + "\n";

                dump = dump + "AUDIO [I/F/T]: " + Integer.toString(muxer.getSampleCount(MediaType.AUDIO));
                dump = dump + '/' + Long.toString(muxer.getFirstTimestamp(MediaType.AUDIO));
                dump = dump + '/' + Long.toString(muxer.getLastTimestamp(MediaType.AUDIO));
            }
        } catch (Exception ex) {
            String logMessage = "Failed to dump encoder metrics.";
            Logger.logError("Encoder", "dumpMetrics", logMessage, ex);
        }

        return dump;
    }

    /**
     * Throws for audio encoders; for video the surface exists once construction succeeded.
     */
    Surface getInputSurface() {
        if (trackType == MediaType.AUDIO) {
            throw new IllegalStateException("requested input surface to audio type encoder");
        } else if (inputSurface == null) {
            throw new IllegalStateException("input surface not initialized");
        } else {
            return inputSurface;
        }
    }

    boolean hasFallback() {
        return fallbackToMono;
    }

    Muxer getMuxer() {
        return muxer;
    }

    /**
     * Waits up to 10000 µs for a free input buffer and returns false if none frees up, leaving the
     * caller to decide whether to drop the data. put copies the whole array, so data.length must
     * fit the buffer's capacity, while the queued size is bytes from offset 0. For example bytes =
     * 0 queues an empty buffer flagged end of stream.
     */
    public boolean submitInput(byte[] data, int bytes, long timestamp) {
        int index = codec.dequeueInputBuffer(10000L);
        if (index < 0) {
            String logMessage = "Failed to dequeue input buffer. Status: ".concat(Integer.toString(index));
        } else {
            ByteBuffer buffer = getInputBufferCompat(index);
            if (buffer != null) {
                ((Buffer) buffer).clear();

                if (data != null) {
                    buffer.put(data);
                }

                //end of stream is not set for common case
                int flags = 0;
                if (bytes <= 0) {
                    flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    bytes = 0;
                }

                codec.queueInputBuffer(index, 0, bytes, timestamp, flags);
                return true;
            }
        }

        return false;
    }

    /**
     * Pulls every output buffer that is ready. Without endOfStream it returns at the first
     * INFO_TRY_AGAIN_LATER; with three encoded buffers ready it writes three samples and returns
     * after the fourth dequeue waits 10 ms. With endOfStream it keeps polling until a buffer
     * flagged end of stream arrives or the 2-second timeout fires.
     */
    void drain(boolean endOfStream) {
        if (eosReached) {
            String logMessage = "EOS already reached. Type: ".concat(trackType.name());
            return;
        }

        // Video input comes from a surface, so end of stream is signalled to the codec here; audio
        // sends it as an empty flagged buffer through submitInput.
        if (trackType == MediaType.VIDEO && endOfStream) {
            String p = "Sending EOS to encoder. Type: ".concat(trackType.name());

            codec.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = null;
        if (PlatformFlags.useBufferArrays) {
            encoderOutputBuffers = codec.getOutputBuffers();
        }

        // the EOS timeout restarts after every status other than INFO_TRY_AGAIN_LATER
        while (true) {
            long started = System.currentTimeMillis();
            while (true) {
                int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 10000L);

                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream) {
                        return;
                    } else {
                        boolean exit = isEosTimedOut(started);
                        if (exit) return;
                    }
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    encoderOutputBuffers = codec.getOutputBuffers();
                    break;
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The track is added and the muxer started on the first format change; a
                    // format change after the muxer reports started is treated as fatal.
                    if (muxer.isStarted()) {
                        throw new RuntimeException("encoder format changed twice. Type: " + trackType.name());
                    }

                    MediaFormat newFormat = codec.getOutputFormat();
                    muxer.addTrack(trackType, newFormat);

                    String logMessage = "Encoder output format changed. New Format: "
                            .concat(newFormat.toString())
                            .concat(". Type: ")
                            .concat(trackType.name());

                    muxer.start();

                    logEncoderFormat(newFormat);
                    break;
                } else if (encoderStatus < 0) {
                    String logMessage = "Unexpected result from encoder.dequeueOutputBuffer: "
                            .concat(Integer.toString(encoderStatus));
                    break;
                } else {
                    if (muxer.hasInvalidState()) {
                        throw new RuntimeException("muxer has invalid state flag");
                    }

                    ByteBuffer encoderOutputBuffer = selectOutputBuffer(encoderOutputBuffers, encoderStatus);
                    if (encoderOutputBuffer == null) {
                        throw new RuntimeException("encoderOutputBuffer [" + encoderStatus
                                + "] is null. Type: " + trackType.name());
                    }

                    // Codec config data is not written as a sample: zeroing the size skips the
                    // write while the buffer is still released below.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        String p = "Ignoring BUFFER_FLAG_CODEC_CONFIG. Type: ".concat(trackType.name());

                        bufferInfo.size = 0;
                    }

                    if (bufferInfo.size != 0) {
                        // Samples that arrive before the muxer starts are dropped rather than
                        // queued.
                        if (!muxer.isStarted()) {
                            String logMessage = "Muxer not started, dropping frame. Type: "
                                    .concat(trackType.name());
                        } else {
                            muxerWriter.writeSample(encoderOutputBuffer, bufferInfo);
                        }
                    }

                    // Every dequeued buffer, written or dropped, is handed back to the codec,
                    // which otherwise runs out of output buffers.
                    codec.releaseOutputBuffer(encoderStatus, false);

                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        String logMessage = "Reached EOS. Type: ".concat(trackType.name());

                        if (!endOfStream) {
                            logMessage = "EOS was unexpected. Type: ".concat(trackType.name());
                        }

                        // Marks the track done and finishes the writer, whether or not end of
                        // stream was requested.
                        eosReached = true;
                        muxerWriter.finish();

                        logMessage = "Exited encoder drain and removed muxer track due to EOS. Type: "
                                .concat(trackType.name());
                        return;
                    }
                    // A normal sample leaves the inner loop so the timeout restarts for the next
                    // buffer.
                    break;
                }
            }
        }
    }

    /**
     * Does nothing on the array-based path; otherwise resets the codec if one exists, and an
     * exception from reset is caught and not rethrown.
     */
    public void reset() {
        if (PlatformFlags.useBufferArrays) {
            return;
        }

        try {
            if (codec != null) {
                codec.reset();
            }
        } catch (Exception ex) {
            String logMessage = "Unexpected problem resetting codec. Type: " + trackType;
        }
    }
}
