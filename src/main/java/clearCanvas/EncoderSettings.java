/*
 * Holds the capture and encoder parameters that the recorder and encoder read through the muxer;
 * most fields are package-private, so only same-package code can set them. The constructor only
 * sets the three rotation fields to A0, and every other field starts at Java's default of zero,
 * false or null.
 */
package clearCanvas;

import geometry.Dimensions;
import LoCal.Speed;
import Focus.RotationAngle;

public class EncoderSettings {
    Dimensions defaultSize;
    int audioBitrate;
    boolean preferAlternateSource;
    int maxSize;
    public Dimensions previewSize;
    int frameRate;
    public Dimensions encodedSize;
    int minimumSize;
    boolean strictSizing;
    int fallbackBitrate;
    int priority;
    public boolean useHighProfile;
    String audioMime;
    boolean constantBitrate;
    boolean allowFallback;
    boolean lowLatency;
    int sampleRate;
    int timeoutMs;
    int videoBitrate;
    public RotationAngle displayRotation;
    String videoMime;
    int channelHint;
    int maxBufferCount;
    /**
     * Serves as both the AudioRecord read size and the audio codec's maximum input size.
     */
    int maxInputSize;
    int maxPendingFrames;
    boolean adaptiveBitrate;
    int colorFormat;
    public Dimensions frameSize;
    public Speed quality;
    String label;
    int iFrameInterval;
    RotationAngle sensorRotation;
    RotationAngle rotation;
    RotationAngle targetRotation;

    public EncoderSettings() {
        RotationAngle initial = RotationAngle.A0;
        sensorRotation = initial;
        rotation = initial;
        targetRotation = initial;
    }
}
