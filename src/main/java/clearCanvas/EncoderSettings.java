package clearCanvas;

import clearCanvas.Size2;
import media.Source;
import pacing.Quality;
import render.DiscardTarget;
import Focus.RotationAngle;

/**
 * Plain holder shared by the encoders and the recorder. encodedSize gives the video codec
 * dimensions, and maxInputSize gives the audio read size.
 */
public class EncoderSettings {
    Size2 defaultSize;
    int audioBitrate;
    boolean preferAlternateSource;
    int maxSize;
    public Size2 previewSize;
    int frameRate;
    public Size2 encodedSize;
    int minimumSize;
    boolean strictSizing;
    int fallbackBitrate;
    int priority;
    public boolean useHighProfile;
    public DiscardTarget discardTarget;
    String audioMime;
    boolean constantBitrate;
    boolean allowFallback;
    boolean lowLatency;
    int sampleRate;
    public Source destination;
    int timeoutMs;
    int videoBitrate;
    public RotationAngle displayRotation;
    String videoMime;
    int channelHint;
    int maxBufferCount;
    int maxInputSize;
    int maxPendingFrames;
    boolean adaptiveBitrate;
    int colorFormat;
    public Size2 frameSize;
    public Quality quality;
    String label;
    int iFrameInterval;
    RotationAngle sensorRotation;
    RotationAngle rotation;
    RotationAngle targetRotation;

    /**
     * All three rotations start at A0.
     */
    public EncoderSettings() {
        RotationAngle initial = RotationAngle.A0;
        sensorRotation = initial;
        rotation = initial;
        targetRotation = initial;
    }
}
