/*
 * Reads and writes the video options kept in AppSettingsStorage under SettingsFile.VideoSetting
 * keys, each with a fixed default. Most methods are one-line accessors, but a few derive their
 * answer from other settings or app state. Audio is never enabled in slow motion, the watermark
 * depends on purchase and promo status, and the default profile tier depends on the device. The
 * stop prompt is only stored and read for purchased copies. Motion speed is stored as a string of
 * its integer value and parsed back, with a fallback to normal.
 */
package IsFinal;

import android.content.Context;

import LoCal.Speed;
import LoCal.ZoomLevel;

import equals.CameraFaceController;

import system.PlatformFlags;

import RectF.PurchaseState;

import clearCanvas.EncodingProfileFactory;
import clearCanvas.QualityTier;

import coM6.DeviceModelChecker;
import coM6.DeviceModel;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import process.PromoController;

import Focus.DeviceDisplay;

public class VideoPreferences {


    public static boolean isHighFps(Context context) {
        return AppSettingsStorage.getBoolean(context, SettingsFile.VideoSetting.HIGH_FPS, false);
    }

    /**
     * When purchased, the stored WATERMARK flag decides, false by default. When not purchased, the
     * watermark is on unless a promo is active and motion is NORMAL; for example, an active promo
     * with FAST motion still gives true.
     */
    public static boolean isWatermarkEnabled(Context context) {
        boolean fixedProfile = PurchaseState.isPurchased();
        boolean hdCommercial = (!fixedProfile) && !(PromoController.isPromoActive(context)
                && getMotion(context) == Speed.NORMAL);
        boolean result = (fixedProfile) ? AppSettingsStorage.getBoolean(context, SettingsFile.VideoSetting.WATERMARK, false)
                : hdCommercial;
        return result;
    }

    /**
     * The stored tier wins, and the device only picks the default. Low-end devices matching one of
     * the listed models default to COMPACT, high-end devices whose smaller display side is at most
     * 720 default to HIGH, and all others default to NORMAL.
     */
    public static QualityTier getProfileType(Context context) {
        QualityTier defValue = QualityTier.NORMAL;
        if (PlatformFlags.isLowEnd) {
            if (DeviceModelChecker.isDevice(DeviceModel.HTC)
                    || DeviceModelChecker.isDevice(DeviceModel.HTC_ONE_M7)
                    || DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GALAXY_S3)
                    || DeviceModelChecker.isDevice(DeviceModel.ONE_PLUS)) {
                defValue = QualityTier.COMPACT;
            }
        }
        else if (PlatformFlags.isHighEnd) {
            if (DeviceDisplay.getSmallerSide() <= 720) {
                defValue = QualityTier.HIGH;
            }
        }
        String profileName = AppSettingsStorage.getString(context, SettingsFile.VideoSetting.PROFILE_TYPE, defValue.value);
        return QualityTier.fromValue(profileName);
    }


    /**
     * A missing value gets NORMAL through the string default, and a stored value that fails to
     * parse falls back to NORMAL's integer value.
     */
    public static Speed getMotion(Context context) {
        String defaultMotionString = String.valueOf(Speed.NORMAL.value);
        String motionString = AppSettingsStorage.getString(context, SettingsFile.VideoSetting.MOTION, defaultMotionString);
        return Speed.fromValue(app.math.MathUtils.parseIntOrDefault(motionString, Speed.NORMAL.value));
    }

    /**
     * SLOW is the only speed that forbids audio; isAudioEnabled and the options panel's audio
     * button both follow this.
     */
    static boolean isAudioAllowed(Context context) {
        return getMotion(context) != Speed.SLOW; // disable sound if SLOW
    }

    /**
     * Restricted platforms report no support without asking the encoder factory; otherwise support
     * is checked for the current camera face.
     */
    public static boolean isProfileSupported(Context context) {
        if (PlatformFlags.isRestricted) {
            return false;
        }
        return EncodingProfileFactory.supportsEncoding(context, CameraFaceController.getCameraFace(context));
    }

    static boolean isVideoLoop(Context context) {
        return AppSettingsStorage.getBoolean(context, SettingsFile.VideoSetting.VIDEO_LOOP, false);
    }

    /**
     * Auto focus counts as disabled until a value is stored.
     */
    public static boolean isAutoFocusDisabled(Context context) {
        return AppSettingsStorage.getBoolean(context, SettingsFile.VideoSetting.DISABLE_AUTO_FOCUS, true);
    }

    public static void setAutoFocusDisabled(Context context, boolean value) {
        AppSettingsStorage.setBoolean(context, SettingsFile.VideoSetting.DISABLE_AUTO_FOCUS, value);
    }

    public static void setProfileType(Context context, QualityTier value) {
        AppSettingsStorage.setString(context, SettingsFile.VideoSetting.PROFILE_TYPE, value.value);
    }

    public static void setMicrophoneCorrection(Context context, boolean value) {
        AppSettingsStorage.setBoolean(context, SettingsFile.VideoSetting.MICROPHONE_CORRECTION, value);
    }

    public static void setHighFps(Context context, boolean value) {
        AppSettingsStorage.setBoolean(context, SettingsFile.VideoSetting.HIGH_FPS, value);
    }

    static ZoomLevel getSlowMotionFactor(Context context) {
        int defaultFactorValue = ZoomLevel.THREE.value;
        int factorValue = AppSettingsStorage.getInteger(context, SettingsFile.VideoSetting.SLOW_MOTION_FACTOR, defaultFactorValue);
        return ZoomLevel.fromValue(factorValue);
    }

    public static void setSlowMotionFactor(Context context, ZoomLevel factor) {
        AppSettingsStorage.setInteger(context, SettingsFile.VideoSetting.SLOW_MOTION_FACTOR, factor.value);
    }

    /**
     * Written as a string of the integer value, which is the form getMotion parses.
     */
    public static void setMotion(Context context, Speed motion) {
        AppSettingsStorage.setString(context, SettingsFile.VideoSetting.MOTION, String.valueOf(motion.value));
    }

    public static boolean isMicrophoneCorrection(Context context) {
        return AppSettingsStorage.getBoolean(context, SettingsFile.VideoSetting.MICROPHONE_CORRECTION, false);
    }

    /**
     * For unpurchased copies the call is ignored and nothing is written.
     */
    public static void setStopPrompt(Context context, boolean value) {
        if (PurchaseState.isPurchased()) {
            AppSettingsStorage.setBoolean(context, SettingsFile.VideoSetting.PROMPT_STOP, value);
        }
    }

    /**
     * Unpurchased copies get false whatever was stored.
     */
    public static boolean isStopPromptShown(Context context) {
        if (PurchaseState.isPurchased()) {
            return AppSettingsStorage.getBoolean(context, SettingsFile.VideoSetting.PROMPT_STOP, false);
        }
        return false;
    }

    public static void setHighQuality(Context context, boolean value) {
        AppSettingsStorage.setBoolean(context, SettingsFile.VideoSetting.HQ, value);
    }

    public static boolean isHighQuality(Context context) {
        return AppSettingsStorage.getBoolean(context, SettingsFile.VideoSetting.HQ, false);
    }

    public static void setWatermarkEnabled(Context context, boolean value) {
        AppSettingsStorage.setBoolean(context, SettingsFile.VideoSetting.WATERMARK, value);
    }

    /**
     * The allowed check comes first, so a stored true is overridden in slow motion. Otherwise
     * audio defaults to on.
     */
    static boolean isAudioEnabled(Context context) {
        if (!isAudioAllowed(context)) {
            return false;
        }
        return AppSettingsStorage.getBoolean(context, SettingsFile.VideoSetting.AUDIO, true);
    }

}
