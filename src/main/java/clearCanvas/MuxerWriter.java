package clearCanvas;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Writes the encoded samples of one track to the muxer and closes the track when the encoder ends.
 */
class MuxerWriter {
    private final MediaType type;
    private final Muxer muxer;
    private boolean finished;

    MuxerWriter(MediaType type, Muxer muxer) {
        this.type = type;
        this.muxer = muxer;
    }

    void writeSample(ByteBuffer data, MediaCodec.BufferInfo info) {
        muxer.writeSample(type, data, info);
    }

    /**
     * Closes the track once; later calls do nothing.
     */
    synchronized void finish() {
        if (!finished) {
            finished = true;
            muxer.stopTrack(type);
        }
    }
}
