package clearCanvas;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The muxer as the encoders see it: the shared EncoderSettings and the EncoderMuxer that writes the
 * file. It also keeps the first timestamp of each track for the metrics dump.
 */
class Muxer {
    private final EncoderSettings settings;
    private final EncoderMuxer muxer;
    private final long[] firstTimestamps = {-1L, -1L};
    private volatile boolean released;

    Muxer(EncoderSettings settings, EncoderOptions options) throws IOException {
        this.settings = settings;
        this.muxer = new EncoderMuxer(options);
    }

    /**
     * Wakes a thread waiting for the other track in start().
     */
    static void checkState() {
        EncoderMuxer.notifyLock();
    }

    EncoderSettings getSettings() {
        return settings;
    }

    boolean hasTrack(MediaType type) {
        return muxer.hasTrack(type);
    }

    boolean isStarted() {
        return muxer.isStarted();
    }

    void addTrack(MediaType type, MediaFormat format) {
        muxer.addTrack(type, format);
    }

    /**
     * Starts the muxer once every expected track is added; until then it waits for a wake-up and
     * returns unstarted.
     */
    void start() {
        muxer.startMuxerIfReady();
    }

    void writeSample(MediaType type, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (firstTimestamps[type.value] < 0) {
            firstTimestamps[type.value] = info.presentationTimeUs;
        }
        muxer.writeSample(type, data, info);
    }

    void stopTrack(MediaType type) {
        muxer.removeTrack(type);
        EncoderMuxer.notifyLock();
    }

    /**
     * Makes release() discard the output.
     */
    void requestStop() {
        muxer.requestStop();
    }

    /**
     * True once the muxer is released; encoders must not write any more.
     */
    boolean hasInvalidState() {
        return released;
    }

    int getSampleCount(MediaType type) {
        return (int) muxer.getFrameCount(type);
    }

    long getFirstTimestamp(MediaType type) {
        return firstTimestamps[type.value];
    }

    long getLastTimestamp(MediaType type) {
        return muxer.getLastPresentationTimeUs(type);
    }

    void release(Context context) {
        released = true;
        muxer.release(context);
    }
}
