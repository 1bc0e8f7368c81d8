package IsFinal;

import android.content.Context;

import Import.StorageEntry;

import LoCal.Speed;
import LoCal.ZoomLevel;

import TextUtils.CameraFacing;

import clearCanvas.EncodingProfileFactory;
import clearCanvas.RecordingListener;

import equals.CameraFaceController;

import glLinkProgram.OutputTarget;

/**
 * One video recording as set up before it starts: the capture settings with the encoder profile of
 * the current camera and quality, and where the result goes (a MediaStore entry from Android Q on,
 * a storage entry below).
 */
public final class Recording {
    public final RecordingSettings settings;
    public final OutputTarget output;
    public final StorageEntry entry;
    public final RecordingListener listener;
    public final boolean muted;
    public final Speed motion;
    public final ZoomLevel slowMotionFactor;

    private Recording(RecordingSettings settings, OutputTarget output, StorageEntry entry, RecordingListener listener) {
        this.settings = settings;
        this.output = output;
        this.entry = entry;
        this.listener = listener;
        this.muted = settings.audioDisabled;
        this.motion = settings.speed;
        this.slowMotionFactor = settings.slowMotionFactor;
    }

    public static Recording create(Context context, OutputTarget output, StorageEntry entry, RecordingListener listener) {
        CameraFacing facing = CameraFaceController.getCameraFace(context);
        RecordingSettings settings = RecordingSettings.create(context, facing,
                EncodingProfileFactory.getProfile(context, facing, VideoPreferences.getProfileType(context)), null);
        return new Recording(settings, output, entry, listener);
    }
}
