/*
 * Builds a snapshot of the video-recording options for one recording. create copies the stored
 * video preferences, the current camera face and the device rotation into a new RecordingSettings.
 * It then derives preview and output rotation angles from the display's surface rotation plus a
 * fixed quarter turn, using separate formulas for front and rear cameras. For a front camera it
 * also sets mirroring and flip flags from the rotation axis and native viewport parameters. create
 * sets only some of the public fields and leaves the rest at their Java defaults.
 */
package IsFinal;

import android.content.Context;

import app.ntv.NativeLibParams;


import LoCal.Speed;
import LoCal.ZoomLevel;

import equals.CameraFaceController;
import LpT8.OrientationManager;

import TextUtils.CameraFacing;

import app.gallery.video.PlayerVideoActivity;
import clearCanvas.QualityTier;

import clearCanvas.VideoProfile;

import Focus.RotationAngle;
import Focus.QuarterTurn;
import Focus.DeviceDisplay;

public class RecordingSettings {
    public CameraFacing cameraInfo;
    public Speed speed = Speed.NORMAL;
    public boolean microphoneCorrection;
    public QualityTier profileType = QualityTier.NORMAL;
    public VideoProfile profile;
    public boolean stabilizationOn;
    public PlayerVideoActivity playerActivity;
    public boolean audioDisabled;
    public boolean highQuality;
    public CameraFacing facing;
    public boolean frontMirror;
    public boolean verticalFlip;
    public boolean horizontalFlip;
    public RotationAngle rotation = RotationAngle.A0;
    public RotationAngle rotationPreview = RotationAngle.A0;
    public RotationAngle rotationOutput = RotationAngle.A0;
    public RotationAngle rotationAxis = RotationAngle.A0;
    public ZoomLevel slowMotionFactor = ZoomLevel.TWO;
    public int videoSource;
    public int audioSource;
    public int audioChannels;
    public int audioSampleRate;
    public boolean constantBitrate;
    public boolean useHighProfile;
    public int maxDuration;
    public int defaultBuffer;
    public int containerFormat;

    /**
     * Rear is the face only for settings built directly; create replaces it with the stored camera
     * face.
     */
    public RecordingSettings() {
        facing = CameraFacing.REAR;
    }

    public static RecordingSettings create(Context context, CameraFacing camInfo,
                                                  VideoProfile profile, PlayerVideoActivity playerActivity) {
        RecordingSettings data = new RecordingSettings();
        data.cameraInfo = camInfo;
        data.profile = profile;
        data.playerActivity = playerActivity;
        data.profileType = VideoPreferences.getProfileType(context);
        // Audio counts as disabled whenever isAudioEnabled is false, and that includes slow
        // motion, where audio is not allowed.
        data.audioDisabled = !VideoPreferences.isAudioEnabled(context);
        data.stabilizationOn = false;
        data.speed = VideoPreferences.getMotion(context);
        // The field's own default of TWO is replaced here by the stored factor, whose default is
        // THREE.
        data.slowMotionFactor = VideoPreferences.getSlowMotionFactor(context);
        data.highQuality = VideoPreferences.isHighQuality(context);
        data.facing = CameraFaceController.getCameraFace(context);
        data.rotationAxis = OrientationManager.getRotation();
        data.microphoneCorrection = VideoPreferences.isMicrophoneCorrection(context);
        RotationAngle fixedDeviceRotation = RotationAngle.A90;
        QuarterTurn customScreenRotation = DeviceDisplay.getSurfaceRotation(context);
        // Surface rotation plus the fixed quarter turn, wrapped into one turn: if the surface
        // rotation is 270 and A90 holds 90, the sum is 360 and 360 % 360 gives 0.
        int customRotationValue = (customScreenRotation.degrees + fixedDeviceRotation.degrees) % RotationAngle.A360.degrees;
        RotationAngle customRotation = RotationAngle.fromDegrees(customRotationValue);
        // Reads the same surface rotation source as customScreenRotation, through a second call.
        RotationAngle systemRotation = RotationAngle.fromDegrees(Focus.DeviceDisplay.getSurfaceRotation(context).degrees);
        data.rotation = OrientationManager.getRotation();
        // For a front camera both angles are computed and then inverted as 360 minus the angle,
        // wrapped. For example, with surface rotation 0 and the angles holding their degree
        // counts, the preview sum 0 + 0 + 90 = 90 becomes 270, and the output difference 0 - 90 +
        // 360 = 270 becomes 90.
        if (data.facing == CameraFacing.FRONT) {
            int angleBetweenRotations = systemRotation.degrees + (customScreenRotation.degrees + fixedDeviceRotation.degrees);
            data.rotationPreview = RotationAngle.fromDegrees(angleBetweenRotations % RotationAngle.A360.degrees);
            angleBetweenRotations = RotationAngle.A360.degrees - data.rotationPreview.degrees;
            data.rotationPreview = RotationAngle.fromDegrees(angleBetweenRotations % RotationAngle.A360.degrees);
            angleBetweenRotations = customScreenRotation.degrees - customRotation.degrees + RotationAngle.A360.degrees;
            data.rotationOutput = RotationAngle.fromDegrees(angleBetweenRotations % RotationAngle.A360.degrees);
            angleBetweenRotations = RotationAngle.A360.degrees - data.rotationOutput.degrees;
            data.rotationOutput = RotationAngle.fromDegrees(angleBetweenRotations % RotationAngle.A360.degrees);
        }
        else {
            // Adding 360 before the modulus keeps the result non-negative, since Java's % keeps
            // the sign of the left operand; with surface rotation 0 this is (0 - 90 + 360) % 360 =
            // 270.
            int angleBetweenRotations = (systemRotation.degrees - (customScreenRotation.degrees + fixedDeviceRotation.degrees)
                    + RotationAngle.A360.degrees) % RotationAngle.A360.degrees;
            data.rotationPreview = RotationAngle.fromDegrees(angleBetweenRotations);
            // When customRotation carries the wrapped sum, surface minus custom is -90, or 270
            // when the sum wrapped to 0. After adding 360 and wrapping, both cases give 270.
            int customScreenRotationDiff = customScreenRotation.degrees - customRotation.degrees + RotationAngle.A360.degrees;
            data.rotationOutput = RotationAngle.fromDegrees(customScreenRotationDiff % RotationAngle.A360.degrees);
        }
        // Only front-camera settings get mirroring and flips. For the rear camera, and for a front
        // camera whose axis is neither horizontal nor vertical, both flip flags stay false.
        if (data.facing == CameraFacing.FRONT) {
            data.frontMirror = true;
            if (RotationAngle.isHorizontalAxis(data.rotationAxis)) {
                data.verticalFlip = true;
                data.horizontalFlip = NativeLibParams.getViewportHorizontalFlip();
            }
            else if (RotationAngle.isVerticalAxis(data.rotationAxis)) {
                data.verticalFlip = NativeLibParams.getViewportVerticalFlip();
                data.horizontalFlip = false;
            }
        }
        return data;
    }
}
