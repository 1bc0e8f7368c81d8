package clearCanvas;

import android.content.Context;

import java.io.IOException;

/**
 * One track's encoder bound to the shared muxer. Creating the session configures and starts the
 * codec; sendFrame moves encoded output to the muxer, stopEncoder ends the stream.
 */
class EncoderSession {
    private final MediaEncoder encoder;
    private boolean started;

    EncoderSession(Context context, Recorder recorder, Muxer muxer, Recorder.Loader loader, MediaType type) throws IOException {
        // The recorder reports its own failures to the loader, so the session keeps neither.
        this.encoder = new MediaEncoder(type, muxer);
    }

    MediaEncoder getEncoder() {
        return encoder;
    }

    void startEncoder() {
        started = true;
    }

    /**
     * Moves what the encoder has ready to the muxer.
     */
    void sendFrame() {
        encoder.drain(false);
    }

    /**
     * Ends the stream and drains until the encoder reports its end; only after startEncoder.
     */
    void stopEncoder() {
        if (started) {
            started = false;
            encoder.drain(true);
        }
    }

    void release() {
        encoder.stop();
    }
}
