package clearCanvas;

import android.content.Context;

/**
 * One track source of a recording (the audio reader or the video drain). The Loader is told when
 * a source has ended, cleanly or with an error.
 */
interface Recorder {
    void start();

    void stop();

    void pause();

    void resume();

    void release();

    interface Loader {
        void startLoading(Context context, Recorder recorder, EncoderErrorCode code);

        void finishLoading(Context context, Recorder recorder);
    }
}
