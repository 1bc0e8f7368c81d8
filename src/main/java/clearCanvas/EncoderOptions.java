package clearCanvas;

import Focus.RotationAngle;
import Import.StorageEntry;
import glLinkProgram.OutputTarget;

/**
 * Where and how one recording is written. The muxer reads it while recording, and the finished
 * recording is handed back to the listener in the same object.
 */
public class EncoderOptions {
    /** Below Android Q: the file the muxer writes. */
    public StorageEntry recordingSource;
    /** From Android Q on: the pending MediaStore entry the muxer writes. */
    public OutputTarget outputFileProvider;
    /** Orientation hint of the output. */
    public RotationAngle sizeLimit = RotationAngle.A0;
    public boolean useHighProfile;
    String videoMimeType;
    String audioMimeType;
    boolean videoOnly;
}
