/*
 * Works out, for each camera facing, three tiers of H.264 (video/avc) encoding profiles and
 * whether encoding works on the device, and keeps both in static fields. getProfile and
 * getProfiles build the profiles on first use through selectProfile. selectProfile asks
 * defaultSizeFor for a target size per tier, starting with HIGH and capping each lower tier below
 * the tier above it. buildVideoProfile then matches that target to a camera video size through
 * fillSizes and to the best encoder through findBestCodecProfile. Encoder limits come from the
 * platform video capabilities on Lollipop and later, or otherwise from a table keyed by the
 * highest AVC level. supportsEncoding reuses the NORMAL profile, may try configuring a real
 * MediaCodec, and saves the answer through AppSettingsStorage.
 */
package clearCanvas;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Range;

import system.PlatformFlags;
import geometry.Dimensions;
import getmodifiers.CaptureMode;
import getmodifiers.ModeController;
import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;
import app.log.Logger;
import app.math.AspectRatioUtils;
import app.math.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EncodingProfileFactory {
    /**
     * Profiles for the rear camera, filled by selectProfile and sorted by output width. The field
     * is null until first built; after that, getProfile and getProfiles read it instead of
     * querying codecs again.
     */
    private static volatile ArrayList<VideoProfile> rearProfiles;
    /**
     * Same cache for the front camera.
     */
    private static volatile ArrayList<VideoProfile> frontProfiles;
    /**
     * Result of supportsEncoding for the rear camera. Null means it has not been decided yet in
     * this process, so the check, and possibly a codec test, runs.
     */
    private static volatile Boolean cachedRearSupport;
    /**
     * Front-camera counterpart of cachedRearSupport.
     */
    private static volatile Boolean cachedFrontSupport;
    /**
     * Names of every encoder seen in the last findBestCodecProfile pass, AVC or not. Each pass
     * replaces it with a fresh list.
     */
    private static volatile ArrayList<String> codecNames;

    /**
     * Lists the device's codecs. From Lollipop it uses the regular codec list (flag 0); before
     * that it reads them by index through the static MediaCodecList accessors. Failures are logged
     * rather than thrown, and findBestCodecProfile treats a null or empty result as no usable
     * encoder.
     */
    private static MediaCodecInfo[] getCodecInfos() {
        MediaCodecInfo[] array = null;
        try {
            if (PlatformFlags.sdkAtLeastLollipop) {
                array = new MediaCodecList(0).getCodecInfos();
            }
            else {
                final int codecCount = MediaCodecList.getCodecCount();
                array = new MediaCodecInfo[codecCount];
                for (int i = 0; i < codecCount; ++i) {
                    array[i] = MediaCodecList.getCodecInfoAt(i);
                }
            }
        }
        catch (Exception ex) {
            Logger.logError("EncodingProfileFactory", "getMediaCodecInfoList", "Failed to get Media Codec Info list.", ex);
        }
        return array;
    }

    /**
     * Copies recording settings onto a profile. Before Android Q the settings' profile goes to
     * recordingSource; from Q onward videoSource is set instead. The remaining fields copy one to
     * one. The rotation is then mapped to sizeLimit by a quarter-turn pairing: A0 becomes A90, A90
     * becomes A0, A180 becomes A270 and A270 becomes A180. Any other value leaves sizeLimit
     * untouched.
     */
    static void copySettings(final IsFinal.RecordingSettings recordingSettings, final VideoProfile videoProfile) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            videoProfile.recordingSource = recordingSettings.profile;
        }
        else {
            videoProfile.videoSource = recordingSettings.videoSource;
        }
        videoProfile.audioSource = recordingSettings.audioSource;
        videoProfile.audioChannels = recordingSettings.audioChannels;
        videoProfile.constantBitrate = recordingSettings.constantBitrate;
        videoProfile.audioSampleRate = recordingSettings.audioSampleRate;
        videoProfile.horizontalFlip = recordingSettings.horizontalFlip;
        videoProfile.useHighProfile = recordingSettings.useHighProfile;
        videoProfile.microphoneCorrection = recordingSettings.microphoneCorrection;
        videoProfile.highQuality = recordingSettings.highQuality;
        videoProfile.maxDuration = recordingSettings.maxDuration;
        videoProfile.defaultBuffer = recordingSettings.defaultBuffer;
        videoProfile.containerFormat = recordingSettings.containerFormat;
        final Focus.RotationAngle rotation = recordingSettings.rotation;
        final Focus.RotationAngle angle0 = Focus.RotationAngle.A0;
        Focus.RotationAngle mapped;
        if (rotation != angle0) {
            if (rotation == Focus.RotationAngle.A90) {
                // The early returns here skip the shared assignment at the end, which handles only
                // the A0 and A180 cases.
                videoProfile.sizeLimit = angle0;
                return;
            }
            final Focus.RotationAngle angle180 = Focus.RotationAngle.A180;
            if (rotation != angle180) {
                if (rotation == Focus.RotationAngle.A270) {
                    videoProfile.sizeLimit = angle180;
                }
                return;
            }
            mapped = Focus.RotationAngle.A270;
        }
        else {
            mapped = Focus.RotationAngle.A90;
        }
        videoProfile.sizeLimit = mapped;
    }

    /**
     * Picks a smaller default size for large inputs. Widths up to 640 are returned as given.
     * Otherwise best starts as the transposed input, and a candidate replaces it only if all of
     * these hold: its width is below best's current width, its height is below the input height,
     * its width is above both 360 and input width / 2.5, and its aspect ratio matches. Each match
     * is stored transposed, so later candidates are compared against that stored form.
     */
    private static Dimensions chooseSize(final List<Dimensions> list, final Dimensions dimensions) {
        if (dimensions.width <= 640) {
            return dimensions;
        }
        final double aspectRatio = dimensions.aspectRatio();
        Dimensions best = dimensions.transposed();
        for (final Dimensions candidate : list) {
            // For an input width of 1920 the threshold is 1920 / 2.5 = 768, so a candidate needs a
            // width above 768 and the 360 floor does not bind.
            if (candidate.width < best.width && candidate.height < dimensions.height && candidate.width > 360 && candidate.width > dimensions.width / 2.5f && AspectRatioUtils.ratioEquals(aspectRatio, candidate.aspectRatio())) {
                best = candidate.transposed();
            }
        }
        return best;
    }

    /**
     * Orders profiles by output width only, ascending. Equal widths, or a null on either side,
     * compare as 0, so Collections.sort keeps their insertion order.
     */
    private static int compareProfiles(final VideoProfile videoProfile, final VideoProfile otherProfile) {
        if (videoProfile != null && otherProfile != null) {
            final int width = videoProfile.outputSize.width;
            final int otherWidth = otherProfile.outputSize.width;
            if (width > otherWidth) {
                return 1;
            }
            if (width < otherWidth) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Builds all three tiers for one facing, stores them in that facing's cache and returns the
     * profile for the requested tier. Tiers are built from HIGH downward because each lower target
     * size is bounded by the output size the tier above actually got. A null higher profile leaves
     * the tier below uncapped.
     */
    private static VideoProfile selectProfile(final Context context, final TextUtils.CameraFacing cameraFacing, final QualityTier qualityTier) {
        final QualityTier high = QualityTier.HIGH;
        final VideoProfile highProfile = buildVideoProfile(context, cameraFacing, defaultSizeFor(high, null));
        final QualityTier normal = QualityTier.NORMAL;
        Dimensions highSize;
        if (highProfile == null) {
            highSize = null;
        }
        else {
            highSize = highProfile.outputSize;
        }
        final VideoProfile normalProfile = buildVideoProfile(context, cameraFacing, defaultSizeFor(normal, highSize));
        final QualityTier compact = QualityTier.COMPACT;
        Dimensions normalSize;
        if (normalProfile == null) {
            normalSize = null;
        }
        else {
            normalSize = normalProfile.outputSize;
        }
        final VideoProfile compactProfile = buildVideoProfile(context, cameraFacing, defaultSizeFor(compact, normalSize));
        // A tier without a profile falls back to a neighbouring tier's profile
        VideoProfile compactResult;
        // The chain runs COMPACT, NORMAL, HIGH in that order, so a later tier can fall back to an
        // earlier result. If only HIGH was built, COMPACT takes HIGH, NORMAL takes that COMPACT
        // result, and all three are the same profile. If none was built, all three stay null.
        if ((compactResult = compactProfile) == null) {
            if (normalProfile != null) {
                compactResult = normalProfile;
            }
            else {
                compactResult = highProfile;
            }
        }
        VideoProfile normalResult;
        if ((normalResult = normalProfile) == null) {
            if (compactResult != null) {
                normalResult = compactResult;
            }
            else {
                normalResult = highProfile;
            }
        }
        VideoProfile highResult;
        if ((highResult = highProfile) == null) {
            if (normalResult != null) {
                highResult = normalResult;
            }
            else {
                highResult = compactResult;
            }
        }
        VideoProfile videoProfile;
        // The list is rebuilt each time, replacing any earlier cache. Entries are inserted at each
        // tier's index in COMPACT, NORMAL, HIGH order, then sorted by width, so the tier index
        // finally reads a position in width order.
        if (cameraFacing == TextUtils.CameraFacing.REAR) {
            (EncodingProfileFactory.rearProfiles = new ArrayList<VideoProfile>()).add(compact.index, compactResult);
            EncodingProfileFactory.rearProfiles.add(normal.index, normalResult);
            EncodingProfileFactory.rearProfiles.add(high.index, highResult);
            sortProfiles(TextUtils.CameraFacing.REAR);
            videoProfile = rearProfiles.get(qualityTier.index);
        }
        else if (cameraFacing == TextUtils.CameraFacing.FRONT) {
            (EncodingProfileFactory.frontProfiles = new ArrayList<VideoProfile>()).add(compact.index, compactResult);
            EncodingProfileFactory.frontProfiles.add(normal.index, normalResult);
            EncodingProfileFactory.frontProfiles.add(high.index, highResult);
            sortProfiles(TextUtils.CameraFacing.FRONT);
            videoProfile = frontProfiles.get(qualityTier.index);
        }
        else {
            // Any other facing gets no profile and nothing is cached, so getProfile calls this
            // method again on the next request.
            videoProfile = null;
            new StringBuilder("Unexpected problem: ").append(qualityTier);
        }
        return videoProfile;
    }

    /**
     * Fits the requested size to an encoder's reported capabilities. Width is clamped into the
     * supported width range, and height into the heights supported at that width. Frame rate is
     * pulled toward 30 and bitrate toward 3,000,000 within their ranges, and maxBitrate is the
     * codec's upper bitrate capped at 20,000,000. Returns null when the final size and rate are
     * not supported together or when any query throws.
     */
    private static CodecProfile getLollipopProfile(final MediaCodecInfo.CodecCapabilities codecCapabilities, final Dimensions dimensions) {
        CodecProfile codecProfile;
        try {
            final MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
            codecProfile = new CodecProfile();
            final Range<Integer> supportedWidths = videoCapabilities.getSupportedWidths();
            final int maxWidth = supportedWidths.getUpper();
            // With supported widths of 176 to 1920, a request of 2560 gives 1920 and a request of
            // 100 gives 176.
            codecProfile.width = Math.max(supportedWidths.getLower(), Math.min(dimensions.width, maxWidth));
            final Range<Integer> supportedHeightsFor = videoCapabilities.getSupportedHeightsFor(codecProfile.width);
            final int maxHeight = supportedHeightsFor.getUpper();
            codecProfile.height = Math.max(supportedHeightsFor.getLower(), Math.min(dimensions.height, maxHeight));
            final Range<Double> supportedFrameRatesFor = videoCapabilities.getSupportedFrameRatesFor(codecProfile.width, codecProfile.height);
            final int maxFrameRate = supportedFrameRatesFor.getUpper().intValue();
            codecProfile.frameRate = Math.max(supportedFrameRatesFor.getLower().intValue(), Math.min(30, maxFrameRate));
            final Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
            final int maxBitrate = bitrateRange.getUpper();
            // Math.max applies the codec's lower bound last, so a codec whose minimum bitrate is
            // above 3,000,000 gets that minimum.
            codecProfile.bitrate = Math.max((int)bitrateRange.getLower(), Math.min(3000000, maxBitrate));
            codecProfile.maxBitrate = Math.min(20000000, maxBitrate);
            // Odd sides are aligned by MathUtils.alignDimensions before the support check below,
            // so that check sees the adjusted size.
            if (!MathUtils.isDivisibleBy(codecProfile.width, 2) || !MathUtils.isDivisibleBy(codecProfile.height, 2)) {
                final Dimensions alignSize = MathUtils.alignDimensions(new Dimensions(codecProfile.width, codecProfile.height), false, true);
                codecProfile.width = alignSize.width;
                codecProfile.height = alignSize.height;
            }
            // The codec's alignments are recorded but not applied here; buildVideoProfile passes
            // them on.
            codecProfile.widthAlignment = videoCapabilities.getWidthAlignment();
            codecProfile.heightAlignment = videoCapabilities.getHeightAlignment();
            if (videoCapabilities.areSizeAndRateSupported(codecProfile.width, codecProfile.height, codecProfile.frameRate)) {
                return codecProfile;
            }
        }
        catch (Exception ex) {
            Logger.logError("EncodingProfileFactory", "getEncoderVideoProfile_LOLLIPOP", "Failed to get encoder video profile.", ex);
            return null;
        }
        return null;
    }

    /**
     * Scans every encoder for AVC types that accept surface input, gets a candidate from the path
     * that matches the SDK level, and keeps the best. A candidate replaces the current best only
     * when it is larger in both width and height, or the same size with a higher bitrate. So with
     * 1280x720 found first, 1920x1080 wins but 1920x720 does not.
     */
    private static CodecProfile findBestCodecProfile(final Dimensions dimensions) {
        EncodingProfileFactory.codecNames = new ArrayList<String>();
        final MediaCodecInfo[] codecInfos = getCodecInfos();
        CodecProfile codecProfile = null;
        // dimensions is null when fillSizes found no camera video sizes, which ends the build for
        // that tier.
        if (dimensions == null || codecInfos == null || codecInfos.length == 0) {
            return null;
        }
        final ArrayList<CodecProfile> list = new ArrayList<CodecProfile>();
        final MediaCodecInfo[] array = codecInfos;
        for (int length = array.length, i = 0; i < length; ++i) {
            final MediaCodecInfo mediaCodecInfo = array[i];
            if (mediaCodecInfo.isEncoder()) {
                // Names are collected for every encoder, before the type check.
                EncodingProfileFactory.codecNames.add(mediaCodecInfo.getName());
                final String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
                for (int typeCount = supportedTypes.length, j = 0; j < typeCount; ++j) {
                    final String s = supportedTypes[j];
                    if (s != null) {
                        // The type match ignores case.
                        if (s.compareToIgnoreCase("video/avc") == 0) {
                            final MediaCodecInfo.CodecCapabilities capabilitiesForType = mediaCodecInfo.getCapabilitiesForType(s);
                            if (hasSurfaceFormat(capabilitiesForType.colorFormats)) {
                                CodecProfile candidate;
                                if (PlatformFlags.sdkAtLeastLollipop) {
                                    candidate = getLollipopProfile(capabilitiesForType, dimensions);
                                }
                                else {
                                    candidate = getLegacyProfile(capabilitiesForType, dimensions);
                                }
                                if (candidate != null) {
                                    list.add(candidate);
                                    // The name is set after the add, but the list holds the same
                                    // object, so the stored entry still carries it.
                                    candidate.codecName = mediaCodecInfo.getName();
                                }
                            }
                        }
                    }
                }
            }
        }
        for (final CodecProfile entry : list) {
            if (codecProfile == null || (entry.width > codecProfile.width && entry.height > codecProfile.height) || (entry.width == codecProfile.width && entry.height == codecProfile.height && entry.bitrate > codecProfile.bitrate)) {
                codecProfile = entry;
            }
        }
        return codecProfile;
    }

    // 2130708361 is MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
    private static boolean hasSurfaceFormat(final int[] colorFormats) {
        // Stops at the first matching entry; an empty array gives false.
        boolean found = false;
        for (final int colorFormat : colorFormats) {
            if (colorFormat == 2130708361) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns the cached profile for the facing and tier when that facing's list exists; otherwise
     * it builds and caches all tiers through selectProfile. When PlatformFlags.featureDisabled is
     * set, nothing is built and null is returned. Any exception, such as a tier index outside the
     * list, is logged and also gives null.
     */
    public static VideoProfile getProfile(final Context context, final TextUtils.CameraFacing cameraFacing, final QualityTier qualityTier) {
        if (!PlatformFlags.featureDisabled) {
            try {
                if (cameraFacing == TextUtils.CameraFacing.REAR && EncodingProfileFactory.rearProfiles != null) {
                    return EncodingProfileFactory.rearProfiles.get(qualityTier.index);
                }
                if (cameraFacing == TextUtils.CameraFacing.FRONT && EncodingProfileFactory.frontProfiles != null) {
                    return EncodingProfileFactory.frontProfiles.get(qualityTier.index);
                }
                return selectProfile(context, cameraFacing, qualityTier);
            }
            catch (Exception ex) {
                Logger.logError("EncodingProfileFactory", "getProfile", "Unexpected problem getting encoding video profile.", ex);
            }
        }
        return null;
    }

    /**
     * Tries to configure a real encoder with the profile's format to see whether it is accepted.
     * The loop allows four attempts: first as given (using maxBitrate when constantBitrate is
     * set), then with the size aligned, then unaligned at videoBitrate, then aligned at
     * videoBitrate. The first success ends the loop, and a fourth failure is logged and returns
     * false. The encoder is released on every path and is never started.
     */
    private static boolean testCodec(final VideoProfile videoProfile) {
        MediaCodec encoder = null;
        boolean configured = false;
        boolean align = false;
        boolean lowBitrate = false;
        int attempts = 0;
        while (true) {
            try {
                final Dimensions outputSize = videoProfile.outputSize;
                int width = outputSize.width;
                int height = outputSize.height;
                // Alignment applies only when a side is not a multiple of 16 and an earlier
                // attempt has set align.
                if ((width % 16 != 0 || height % 16 != 0) && align) {
                    final Dimensions alignSize = MathUtils.alignDimensions(new Dimensions(width, height), false, true);
                    width = alignSize.width;
                    height = alignSize.height;
                }
                int videoBitrate;
                // lowBitrate switches to videoBitrate. Without constantBitrate both branches
                // already use videoBitrate, so the later retries differ only in alignment.
                if (!lowBitrate && videoProfile.constantBitrate) {
                    videoBitrate = videoProfile.maxBitrate;
                }
                else {
                    videoBitrate = videoProfile.videoBitrate;
                }
                final MediaFormat videoFormat = MediaFormat.createVideoFormat(videoProfile.videoMimeType, width, height);
                videoFormat.setInteger("color-format", videoProfile.colorFormat);
                videoFormat.setInteger("bitrate", videoBitrate);
                videoFormat.setInteger("frame-rate", videoProfile.frameRate);
                videoFormat.setInteger("i-frame-interval", videoProfile.iFrameInterval);
                "Encode video format: ".concat(videoFormat.toString());
                encoder = MediaCodec.createEncoderByType(videoProfile.videoMimeType);
                // Flag 1 is MediaCodec.CONFIGURE_FLAG_ENCODE. No surface or crypto is passed,
                // because only acceptance of the format is being tested.
                encoder.configure(videoFormat, null, null, 1);
                configured = true;
            }
            catch (Exception ex) {
                // Retry with aligned size, then with the lower bitrate, then with both
                if (encoder != null) {
                    try {
                        // The failed encoder is released and cleared, so the next attempt creates
                        // a new one and the release after the loop does not touch it again.
                        encoder.release();
                    }
                    catch (Exception releaseEx) {}
                    encoder = null;
                }
                // attempts counts failures; the branches below set the flags for the next try.
                ++attempts;
                if (attempts == 1) {
                    align = true;
                    lowBitrate = false;
                    continue;
                }
                if (attempts == 2) {
                    align = false;
                }
                else {
                    if (attempts != 3) {
                        if (attempts >= 4) {
                            Logger.logError("EncodingProfileFactory", "testCodec", "Failed to configure video codec.", ex);
                            break;
                        }
                        continue;
                    }
                    align = true;
                }
                lowBitrate = true;
                continue;
            }
            break;
        }
        // Reached after a success or after the fourth failure; a configured encoder is freed here.
        if (encoder != null) {
            try {
                encoder.release();
            }
            catch (Exception ex) {}
        }
        return configured;
    }

    /**
     * Decides whether the facing can record with the encoder, caching the answer per facing for
     * the process and in AppSettingsStorage. The NORMAL profile must exist. Outside video capture
     * mode a stored true is trusted, and a stored false (the default) runs testCodec. In video
     * mode the profile's existence alone decides. The result is written back to settings even when
     * it is false.
     */
    public static boolean supportsEncoding(final Context context, final TextUtils.CameraFacing cameraFacing) {
        if (PlatformFlags.featureDisabled) {
            return false;
        }
        try {
            if (cameraFacing == TextUtils.CameraFacing.FRONT && EncodingProfileFactory.cachedFrontSupport != null) {
                return (boolean)EncodingProfileFactory.cachedFrontSupport;
            }
            if (cameraFacing == TextUtils.CameraFacing.REAR && EncodingProfileFactory.cachedRearSupport != null) {
                return (boolean)EncodingProfileFactory.cachedRearSupport;
            }
            SettingsFile.VideoSetting support;
            // Any facing other than FRONT uses the rear key, but only FRONT and REAR results are
            // cached in memory.
            if (cameraFacing == TextUtils.CameraFacing.FRONT) {
                support = SettingsFile.VideoSetting.SUPPORT_FRONT;
            }
            else {
                support = SettingsFile.VideoSetting.SUPPORT_REAR;
            }
            final VideoProfile profile = getProfile(context, cameraFacing, QualityTier.NORMAL);
            boolean supported;
            if (profile != null) {
                supported = true;
            }
            else {
                supported = false;
            }
            if (supported && ModeController.getCurrentMode() != CaptureMode.MODE_VIDEO) {
                if (!(supported = AppSettingsStorage.getBoolean(context, support, Boolean.FALSE))) {
                    supported = testCodec(profile);
                }
            }
            // Storing false means a later call outside video mode runs testCodec again rather than
            // skipping it.
            AppSettingsStorage.setBoolean(context, support, supported);
            if (cameraFacing == TextUtils.CameraFacing.FRONT) {
                EncodingProfileFactory.cachedFrontSupport = supported;
            }
            else if (cameraFacing == TextUtils.CameraFacing.REAR) {
                EncodingProfileFactory.cachedRearSupport = supported;
            }
            return supported;
        }
        catch (Exception ex) {
            Logger.logError("EncodingProfileFactory", "supportsEncoding", "Unexpected problem checking for video encoding support.", ex);
            return false;
        }
    }

    /**
     * Builds one tier's profile: fillSizes picks camera sizes for the target, findBestCodecProfile
     * fits an encoder to the capture size, and fixed audio settings are added. Returns null when
     * no encoder fits or when anything throws.
     */
    private static VideoProfile buildVideoProfile(final Context context, final TextUtils.CameraFacing cameraFacing, final Dimensions dimensions) {
        try {
            final VideoProfile profile = new VideoProfile();
            fillSizes(context, cameraFacing, profile, dimensions);
            final CodecProfile bestCodecProfile = findBestCodecProfile(profile.captureSize);
            if (bestCodecProfile == null) {
                return null;
            }
            // The audio values are constants, not read from any codec.
            profile.audioMimeType = "audio/mp4a-latm";
            profile.audioBitrate = 96000;
            profile.audioSampleRateHz = 44100;
            profile.channelHint = 1024;
            profile.audioBitDepth = 24;
            profile.audioChannelCount = 1;
            profile.maxInputSize = 16384;
            profile.gopSize = 16;
            profile.audioProfile = 2;
            profile.codecName = bestCodecProfile.codecName;
            profile.videoMimeType = "video/avc";
            profile.videoBitrate = bestCodecProfile.bitrate;
            profile.maxBitrate = bestCodecProfile.maxBitrate;
            // Same surface color format that findBestCodecProfile required of the encoder.
            profile.colorFormat = 2130708361;
            profile.iFrameInterval = 5;
            profile.frameRate = bestCodecProfile.frameRate;
            // outputSize is the encoder-fitted size, which can differ from captureSize when the
            // codec clamps or aligns it. selectProfile and compareProfiles both work from this
            // value.
            profile.outputSize = new Dimensions(bestCodecProfile.width, bestCodecProfile.height);
            // The codec's width and height alignments are stored in maxSize and priority; on the
            // legacy path both are 0.
            profile.maxSize = bestCodecProfile.widthAlignment;
            profile.priority = bestCodecProfile.heightAlignment;
            return profile;
        }
        catch (Exception ex) {
            Logger.logError("EncodingProfileFactory", "getProfile", "Unexpected problem resolving video encoder profile.", ex);
            return null;
        }
    }

    /**
     * Derives three sizes from the camera's video sizes. The capture size is the size
     * AspectRatioUtils finds closest to the target (clamped per side to the screen), transposed
     * and made even. defaultSize comes from chooseSize on the untransposed match. fallbackSize is
     * defaultSize fitted to the screen ratio and turned to match the display. With no sizes for
     * the facing nothing is set, captureSize stays null and buildVideoProfile gets no codec.
     */
    private static void fillSizes(final Context context, final TextUtils.CameraFacing cameraFacing, final VideoProfile videoProfile, final Dimensions dimensions) {
        final List<Dimensions> supportedSizes = equals.CameraSizes.getVideoSizes(context, cameraFacing);
        if (supportedSizes == null) {
            return;
        }
        final Dimensions screenSize = Focus.DeviceDisplay.getDimensions();
        // With a 1920x1080 screen and a 1280x720 target, 1280x720 is passed; a 1920x1080 target on
        // a 1280x720 screen also passes 1280x720.
        final Dimensions bestSize = AspectRatioUtils.findClosestSize(screenSize, new Dimensions(Math.min(screenSize.width, dimensions.width), Math.min(screenSize.height, dimensions.height)), supportedSizes, true, false);
        final Dimensions transpose = bestSize.transposed();
        Dimensions alignSize = transpose;
        if (!MathUtils.isDivisibleBy(transpose.width, 2) || !MathUtils.isDivisibleBy(transpose.height, 2)) {
            alignSize = MathUtils.alignDimensions(transpose, false, true);
        }
        videoProfile.captureSize = alignSize;
        final Dimensions defaultSize = chooseSize(supportedSizes, bestSize);
        videoProfile.defaultSize = defaultSize;
        final Dimensions nearestSize = AspectRatioUtils.fitToRatio(defaultSize.transposed(), screenSize, true);
        videoProfile.fallbackSize = new Dimensions();
        // The longer side becomes the width when the adjusted width exceeds the adjusted height,
        // so a fitted 720x1280 becomes 1280x720; otherwise the longer side becomes the height.
        if (Focus.DeviceDisplay.getAdjustedWidth() > Focus.DeviceDisplay.getAdjustedHeight()) {
            videoProfile.fallbackSize.width = Math.max(nearestSize.width, nearestSize.height);
            videoProfile.fallbackSize.height = Math.min(nearestSize.width, nearestSize.height);
        }
        else {
            videoProfile.fallbackSize.width = Math.min(nearestSize.width, nearestSize.height);
            videoProfile.fallbackSize.height = Math.max(nearestSize.width, nearestSize.height);
        }
    }

    /**
     * Returns the facing's cached tier list itself, building it first through selectProfile when
     * absent. The NORMAL argument only chooses the return value, which is discarded. Other
     * facings, featureDisabled or an exception give null.
     */
    public static ArrayList<VideoProfile> getProfiles(final Context context, final TextUtils.CameraFacing cameraFacing) {
        if (PlatformFlags.featureDisabled) {
            return null;
        }
        try {
            if (cameraFacing == TextUtils.CameraFacing.REAR) {
                if (EncodingProfileFactory.rearProfiles == null) {
                    selectProfile(context, TextUtils.CameraFacing.REAR, QualityTier.NORMAL);
                }
                return EncodingProfileFactory.rearProfiles;
            }
            if (cameraFacing == TextUtils.CameraFacing.FRONT) {
                if (EncodingProfileFactory.frontProfiles == null) {
                    selectProfile(context, TextUtils.CameraFacing.FRONT, QualityTier.NORMAL);
                }
                return EncodingProfileFactory.frontProfiles;
            }
        }
        catch (Exception ex) {
            Logger.logError("EncodingProfileFactory", "getProfiles", "Unexpected problem getting encoding capabilities profiles list.", ex);
        }
        return null;
    }

    /**
     * Estimates encoder limits before Lollipop from the highest AVC level among the codec's
     * profile levels. Levels 1 to 32 give null. The request is capped at the level's width, height
     * and frame rate (frame rate at most 30), and the alignment fields stay 0.
     */
    private static CodecProfile getLegacyProfile(final MediaCodecInfo.CodecCapabilities codecCapabilities, final Dimensions dimensions) {
        try {
            int levelBitrate = 0;
            final MediaCodecInfo.CodecProfileLevel[] profileLevels = codecCapabilities.profileLevels;
            final int length = profileLevels.length;
            int maxLevel = 0;
            for (int i = 0; i < length; ++i) {
                final int level = profileLevels[i].level;
                if (level > maxLevel) {
                    maxLevel = level;
                }
            }
            if (maxLevel == 1 || maxLevel == 2 || maxLevel == 4 || maxLevel == 8 || maxLevel == 16 || maxLevel == 32) {
                return null;
            }
            // Size, frame rate and bitrate limits by the highest supported AVC level
            int levelHeight = 1080;
            int levelWidth = 1920;
            int levelFrameRate = 60;
            // Levels map as follows. 64: 352x576 at 25 fps and 4,000,000. 128: 720x480 at 15 and
            // 4,000,000. 256: 720x480 at 30 and 10,000,000. 512: 1280x720 at 30 and 14,000,000.
            // 1024: 1280x720 at 60 and 20,000,000. 2048: 1920x1080 at 30 and 20,000,000. Any other
            // value, including 0 from an empty level list, gives 1920x1080 at 60 and 50,000,000.
            levelLimits: {
                if (maxLevel != 64) {
                    level256: {
                        if (maxLevel != 128) {
                            if (maxLevel == 256) {
                                break level256;
                            }
                            if (maxLevel != 512) {
                                if (maxLevel == 1024) {
                                    levelBitrate = 20000000;
                                    levelHeight = 720;
                                    levelWidth = 1280;
                                    levelFrameRate = 60;
                                    break levelLimits;
                                }
                                if (maxLevel != 2048) {
                                    levelBitrate = 50000000;
                                    levelHeight = 1080;
                                    levelWidth = 1920;
                                    levelFrameRate = 60;
                                    break levelLimits;
                                }
                                levelBitrate = 20000000;
                                levelHeight = 1080;
                                levelWidth = 1920;
                                levelFrameRate = 30;
                                break levelLimits;
                            }
                            levelBitrate = 14000000;
                            levelHeight = 720;
                            levelWidth = 1280;
                            levelFrameRate = 30;
                            break levelLimits;
                        }
                        levelHeight = 480;
                        levelWidth = 720;
                        levelBitrate = 4000000;
                        levelFrameRate = 15;
                        break levelLimits;
                    }
                    levelBitrate = 10000000;
                    levelWidth = 720;
                    levelHeight = 480;
                    levelFrameRate = 30;
                    break levelLimits;
                }
                levelBitrate = 4000000;
                levelWidth = 352;
                levelHeight = 576;
                levelFrameRate = 25;
            }
            final CodecProfile codecProfile = new CodecProfile();
            codecProfile.width = Math.min(dimensions.width, levelWidth);
            codecProfile.height = Math.min(dimensions.height, levelHeight);
            codecProfile.frameRate = Math.min(30, levelFrameRate);
            // The bitrate scales the level's bitrate by the square root of the area ratio, using
            // integer division, then caps it at 3,000,000. For level 2048 and 1280x720,
            // 2073600/1280/720 truncates 2.25 to 2, and 20,000,000/sqrt(2) is about 14,142,135, so
            // the cap gives 3,000,000. A zero width or height throws on the division, which is
            // caught and gives null.
            codecProfile.bitrate = Math.min((int)(levelBitrate / Math.sqrt(levelWidth * levelHeight / codecProfile.width / codecProfile.height)), Math.min(3000000, levelBitrate));
            // maxBitrate is the level bitrate capped at 20,000,000, so level 1024 and every higher
            // mapping give 20,000,000.
            codecProfile.maxBitrate = Math.min(20000000, levelBitrate);
            if (!MathUtils.isDivisibleBy(codecProfile.width, 2) || !MathUtils.isDivisibleBy(codecProfile.height, 2)) {
                final Dimensions alignSize = MathUtils.alignDimensions(new Dimensions(codecProfile.width, codecProfile.height), false, true);
                codecProfile.width = alignSize.width;
                codecProfile.height = alignSize.height;
            }
            return codecProfile;
        }
        catch (Exception ex) {
            Logger.logError("EncodingProfileFactory", "getEncoderVideoProfile_JELLYBEAN_MR2", "Failed to get encoder video profile.", ex);
            return null;
        }
    }

    /**
     * Chooses a target size for a tier from the screen width, clamps it to the screen, then forces
     * it below the next higher tier's size when one is given. On a 1920x1080 screen, HIGH gets
     * 1920x1080, NORMAL 1280x720 and COMPACT 720x480, provided the tiers above got those sizes. On
     * a 720x1280 screen, HIGH gets 720x480; NORMAL also starts at 720x480, is not below that, and
     * drops to 640x480. An unhandled tier gives null.
     */
    private static Dimensions defaultSizeFor(final QualityTier qualityTier, final Dimensions dimensions) {
        final Dimensions screenSize = Focus.DeviceDisplay.getDimensions();
        Dimensions size;
        if (qualityTier == QualityTier.NORMAL) {
            if (screenSize.width <= 640) {
                size = new Dimensions(640, 480);
            }
            else if (screenSize.width <= 1280) {
                size = new Dimensions(720, 480);
            }
            else {
                size = new Dimensions(1280, 720);
            }
        }
        else if (qualityTier == QualityTier.COMPACT) {
            if (screenSize.width <= 720) {
                size = new Dimensions(320, 240);
            }
            else if (screenSize.width <= 1280) {
                size = new Dimensions(640, 480);
            }
            else {
                size = new Dimensions(720, 480);
            }
        }
        else if (qualityTier == QualityTier.HIGH) {
            if (screenSize.width <= 720) {
                size = new Dimensions(720, 480);
            }
            else if (screenSize.width <= 1280) {
                size = new Dimensions(1280, 720);
            }
            else {
                size = new Dimensions(1920, 1080);
            }
        }
        else {
            size = null;
        }
        if (size != null) {
            // The whole size is replaced with the screen size if either side is too large.
            if (size.width > screenSize.width || size.height > screenSize.height) {
                size = screenSize;
            }
            // Keep this tier below the size of the next higher tier
            if (dimensions != null && (size.width >= dimensions.width || size.height >= dimensions.height)) {
                // The step-down depends only on the higher tier's width: 1280 or wider gives
                // 720x480, 720 or wider gives 640x480, anything else 320x240.
                if (dimensions.width >= 1280) {
                    size = new Dimensions(720, 480);
                }
                else if (dimensions.width >= 720) {
                    size = new Dimensions(640, 480);
                }
                else {
                    size = new Dimensions(320, 240);
                }
            }
            // Clamped again because the step-down can exceed a small screen, such as 640x480 on a
            // screen less than 480 high.
            if (size.width > screenSize.width || size.height > screenSize.height) {
                size = screenSize;
            }
        }
        if (size == null) {
            new StringBuilder("Encoder profile type not handled: ").append(qualityTier);
        }
        return size;
    }

    /**
     * Sorts the facing's cached list in place by output width; any facing other than REAR sorts
     * the front list. Lists with one entry or none are left as they are.
     */
    private static void sortProfiles(final TextUtils.CameraFacing cameraFacing) {
        List<VideoProfile> list;
        if (cameraFacing == TextUtils.CameraFacing.REAR) {
            list = rearProfiles;
        }
        else {
            list = frontProfiles;
        }
        if (list != null && list.size() > 1) {
            Collections.sort(list, (first, second) -> compareProfiles(first, second));
        }
    }

    /**
     * Limits fitted for one encoder by getLollipopProfile or getLegacyProfile, compared in
     * findBestCodecProfile and copied into a VideoProfile by buildVideoProfile.
     */
    private static class CodecProfile
    {
        int bitrate;
        public String codecName;
        int frameRate;
        public int height;
        /**
         * The alignment fields are filled only on the Lollipop path.
         */
        int heightAlignment;
        int maxBitrate;
        public int width;
        int widthAlignment;

        CodecProfile() {}
    }
}
