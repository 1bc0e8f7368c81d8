package clearCanvas;

import geometry.Dimensions;
import Focus.RotationAngle;

/**
 * Plain holder for one encoder profile, filled by EncodingProfileFactory: the sizes from the
 * camera's size list, the codec and audio values from the chosen encoder.
 */
public class VideoProfile {
    public Dimensions captureSize;
    public Dimensions defaultSize;
    public Dimensions fallbackSize;
    public Dimensions outputSize;
    public String codecName;
    public String videoMimeType;
    public String audioMimeType;
    public int videoBitrate;
    public int maxBitrate;
    public boolean constantBitrate;
    public int colorFormat;
    public int frameRate;
    public int iFrameInterval;
    public int gopSize;
    public int maxSize;
    public int priority;
    public int maxInputSize;
    public int audioBitrate;
    public int audioSampleRate;
    public int audioSampleRateHz;
    public int audioBitDepth;
    public int audioChannels;
    public int audioChannelCount;
    public int channelHint;
    public int audioProfile;
    public int audioSource;
    public int videoSource;
    public VideoProfile recordingSource;
    public int containerFormat;
    public int maxDuration;
    public int defaultBuffer;
    public boolean useHighProfile;
    public boolean highQuality;
    public boolean horizontalFlip;
    public boolean microphoneCorrection;
    public RotationAngle sizeLimit;
}
