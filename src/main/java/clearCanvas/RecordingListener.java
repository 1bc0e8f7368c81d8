package clearCanvas;

/**
 * Receives the state changes of a recording; the calls may come from any thread.
 */
public interface RecordingListener {
    void onStarted();

    void onPaused();

    void onResumed();

    void onFinished(EncoderOptions result);

    void onError(EncoderErrorCode error);
}
