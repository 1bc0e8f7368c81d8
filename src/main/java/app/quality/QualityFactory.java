/*
 * Builds, per camera facing, the capture quality items the app offers and caches them in static
 * fields. It derives them from the camera's picture and video sizes, the display size, the GL
 * texture limit and the encoder profiles. getQualities builds on first use: it records the display
 * size, runs buildQualities, then stores the silent and HD picks from pickBest. buildQualities
 * runs the adders in a fixed order, and the list adders skip sizes that an earlier item of the
 * same type already holds. GIF, panorama and video items go to single fields, not the list.
 * getGifQuality, getVideoQuality and getPanorama only read those fields, so they return null until
 * a build for that facing has run.
 */
package app.quality;

import android.content.Context;

import clearCanvas.EncodingProfileFactory;
import clearCanvas.VideoProfile;
import clearCanvas.QualityTier;
import equals.CameraSizes;
import lPT3.GlCapabilities;
import app.log.Logger;
import app.math.AspectRatioUtils;
import app.math.MathUtils;
import aUX.MemoryManager;
import IsfinaL.StringUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * All members are static, so every caller shares one set of caches. Only getQualities and
 * buildQualities write the fields below; the other lookups read them.
 */
public class QualityFactory {

    /**
     * Null before the first build. getQualities stores an empty list when the build returns null,
     * and it rebuilds whenever the cached list is empty. findQuality triggers a build only while
     * the field is still null.
     */
    private static volatile List<QualityItem> rearQualities;
    private static volatile List<QualityItem> frontQualities;

    /**
     * The plain GIF items come from addGifSizes. The Full items are set only when the camera lists
     * exactly 640x480.
     */
    private static volatile QualityItem gifRear;
    private static volatile QualityItem gifRearFull;
    private static volatile QualityItem gifFront;
    private static volatile QualityItem gifFrontFull;

    private static volatile QualityItem panoramaRear;
    private static volatile QualityItem panoramaFront;

    /**
     * Set by addVideoProfiles only when the encoder returns three non-null tier profiles;
     * otherwise they keep their previous value, which is null on a first build.
     */
    private static volatile QualityItem videoNormalRear;
    private static volatile QualityItem videoCompactRear;
    private static volatile QualityItem videoHighRear;

    private static volatile QualityItem videoNormalFront;
    private static volatile QualityItem videoCompactFront;
    private static volatile QualityItem videoHighFront;

    /**
     * Chosen by pickBest after each build. The HD pick falls back to the best FX item when no
     * TYPE_HD item exists.
     */
    private static volatile QualityItem hdRear;
    private static volatile QualityItem silentRear;
    private static volatile QualityItem hdFront;
    private static volatile QualityItem silentFront;

    /**
     * Not volatile, and shared by both facings. getQualities reassigns it before each build, and
     * every adder dereferences it, so an adder called before any getQualities call would throw a
     * NullPointerException.
     */
    private static geometry.Dimensions screenSize;

    /**
     * Picks one small picture size for GIF capture and stores the item in gifRear or gifFront; the
     * list is not touched.
     */
    private static void addGifSizes(TextUtils.CameraFacing facing, List<geometry.Dimensions> pictureSizes) {

        // QVGA wins outright; otherwise keep the best candidate that fits within VGA.
        geometry.Dimensions targetSize = null;
        // A size is a candidate only when it fits within 640x480. The first candidate is taken as
        // is. A later one replaces it when it is larger in both dimensions, or when the current
        // pick is exactly 640x480.
        for (geometry.Dimensions pictureSize : pictureSizes) {
            if (pictureSize.width == 320 && pictureSize.height == 240) {
                targetSize = pictureSize;
                break;
            }
            if (pictureSize.width <= 640 && pictureSize.height <= 480) {
                if (targetSize == null) {
                    targetSize = pictureSize;
                    continue;
                }
                // Example: for sizes 640x480, 352x288 and 176x144, 640x480 is taken first. 352x288
                // replaces it, because the pick is VGA. 176x144 is skipped, because 176 is not
                // above 352.
                if (
                    (pictureSize.width >= 640 && pictureSize.height >= 480
                            || targetSize.width != 640 || targetSize.height != 480) &&
                    (pictureSize.width <= targetSize.width ||
                            pictureSize.height <= targetSize.height ||
                            (pictureSize.width >= 640 && pictureSize.height >= 480))
                ) {
                    continue;
                }
                targetSize = pictureSize;
            }
        }

        // No size fits within VGA, so the smallest size by area is used instead.
        if (targetSize == null) {
            for (geometry.Dimensions pictureSize : pictureSizes) {
                if (targetSize == null) {
                    targetSize = pictureSize;
                    continue;
                }
                if (pictureSize.width * pictureSize.height < targetSize.width * targetSize.height) {
                    targetSize = pictureSize;
                }
            }
        }

        // Only an empty size list reaches this return, and then no GIF item is set.
        if (targetSize == null) return;

        geometry.Dimensions normalTarget = targetSize.copy();
        geometry.Dimensions normalScreen = AspectRatioUtils.fitToRatio(normalTarget.copy(), screenSize.copy(), true);
        geometry.Dimensions normalGpu = alignedSize(normalTarget);
        geometry.Dimensions hdHighOutput = normalGpu.copy();
        // clampToLimit with inwardOnly false leaves sizes under 640 wide and 480 tall unchanged,
        // so 352x288 keeps 352x288. A size of 640x480 or larger becomes 320 wide.
        geometry.Dimensions hdGpu = clampToLimit(normalTarget, false);

        QualityItem gifQuality = new QualityItem(
                app.quality.QualityType.TYPE_GIF, facing,
                normalTarget, normalScreen.transposed(), hdHighOutput,
                normalGpu.transposed(), hdGpu.transposed()
        );
        if (facing == TextUtils.CameraFacing.REAR) {
            gifRear = gifQuality;
        } else {
            gifFront = gifQuality;
        }

        String log = "Resolved GIF sizes. " +
                "[Preview-Data: " + gifQuality.getPreviewStream().toString() + "]" +
                " [Preview-Screen: " + gifQuality.getPreviewDisplay().toString() + "]" +
                " [Capture GPU: " + gifQuality.getCaptureGpu().toString() + "]";
    }

    /**
     * Matches the target to the closest camera picture size, using the screen size and the
     * validate flag. It returns that picture size in slot 0 and a copy fitted to the screen's
     * ratio in slot 1, or null when either step yields null.
     */
    private static geometry.Dimensions[] findPair(
            geometry.Dimensions targetSize,
            List<geometry.Dimensions> pictureSizes,
            boolean validate) {
        geometry.Dimensions normal = AspectRatioUtils.findClosestSize(
                screenSize, targetSize.copy(), pictureSizes,
                false, validate
        );
        if (normal == null) return null;

        geometry.Dimensions screen = normal.copy();
        screen = AspectRatioUtils.fitToRatio(
                screen, screenSize.copy(), true
        );
        if (screen == null) return null;

        return new geometry.Dimensions[] { normal, screen };
    }

    /**
     * Takes the larger of MathUtils.id over width and height, wraps it in a Dimensions, and fits a
     * copy of the input into it with the same true flag used for screen fitting.
     */
    private static geometry.Dimensions alignedSize(geometry.Dimensions originalSize) {
        geometry.Dimensions gpuTarget = originalSize.copy();
        int gpuDimAlign = Math.max(
                MathUtils.id(gpuTarget.width),
                MathUtils.id(gpuTarget.height)
        );
        return AspectRatioUtils.fitToRatio(
                originalSize.copy(), new geometry.Dimensions(gpuDimAlign),
                true
        );
    }

    /**
     * Caps an output size so it is no larger in area than a video size the device reports. The
     * input is returned unchanged when no video size exists or the target is already smaller.
     */
    private static geometry.Dimensions pickPlayerSize(
            final geometry.Dimensions normalTargetSize,
            List<geometry.Dimensions> videoSizes) {
        geometry.Dimensions result = normalTargetSize;
        geometry.Dimensions largestPlayerSize = QualityFactory.findLargestFor(
                result.aspectRatio(), videoSizes
        );
        // A same-ratio match whose width is at most half the target's counts as no match. Example:
        // a 1280x720 target whose largest 16:9 video size is 640x360 falls back to the largest
        // size of any ratio.
        if (largestPlayerSize == null || largestPlayerSize.width <= result.width / 2) {
            // No good match found based on ratio.
            largestPlayerSize = QualityFactory.findLargestFor(
                    0.0d, videoSizes // ignore aspect ratio
            );
            if (largestPlayerSize == null) {
                return result;
            }
        }

        int targetArea = result.area();
        int originalArea = largestPlayerSize.area();
        // Example: a 2560x1440 target (area 3,686,400) against a 1920x1080 video size (area
        // 2,073,600) is refitted against a Dimensions built from 2,073,600, without the true flag.
        if (targetArea > originalArea) {
            result = AspectRatioUtils.fitToRatio(
                    normalTargetSize.copy(),
                    new geometry.Dimensions(originalArea),
                    false
            );
        }

        return result;
    }

    /**
     * Adds one TYPE_FX_HD item for each video size that is at least as large as the picture size
     * closest to the screen, stays under the scaled GPU limit, and is not already an FX or FX HD
     * target.
     */
    private static void addFxHdQualities(
            TextUtils.CameraFacing facing,
            List<QualityItem> qualities,
            List<geometry.Dimensions> videoSizes,
            final List<geometry.Dimensions> pictureSizes) {

        // Limit is the max texture size times getTargetRatio, aligned to 16. For example, 4096 ×
        // 1.75 gives 7168 before alignment on a high-memory device.
        int gpuOutputMaxSize = MathUtils.alignTo16(
                (int)(GlCapabilities.getMaxTextureSize() * QualityFactory.getTargetRatio()));

        // When no picture size matches, maxHwSize stays null and the loop skips every video size,
        // so no FX HD item is added.
        geometry.Dimensions maxHwSize = AspectRatioUtils.findClosestSize(
                QualityFactory.screenSize, QualityFactory.screenSize.copy(), pictureSizes, true, false);

        for (geometry.Dimensions originalTargetSize : videoSizes) {

            if (
                    originalTargetSize.width > gpuOutputMaxSize ||
                    originalTargetSize.height > gpuOutputMaxSize) continue;

            // Only video sizes at least as wide and as tall as this picture size pass, so FX HD
            // items never have a smaller video target than the closest screen-matched picture
            // size.
            if (maxHwSize == null || originalTargetSize.width < maxHwSize.width || originalTargetSize.height < maxHwSize.height) continue;

            geometry.Dimensions normalTarget = originalTargetSize.copy();
            geometry.Dimensions hdTarget = originalTargetSize.copy();

            // The check against TYPE_FX depends on buildQualities running addFxQualities first.
            if (hasQuality(qualities, normalTarget.width, normalTarget.height, app.quality.QualityType.TYPE_FX)) continue;
            if (hasQuality(qualities, normalTarget.width, normalTarget.height, app.quality.QualityType.TYPE_FX_HD)) continue;
            geometry.Dimensions[] pair = findPair(normalTarget, pictureSizes, true);
            if (pair == null) continue;

            // pair[0] holds the matched picture size, not a screen size, and pair[1] holds its
            // screen-fitted copy.
            geometry.Dimensions normalScreen = pair[0];
            geometry.Dimensions fxHdScreen = pair[1];

            geometry.Dimensions fxHdGpu = alignedSize(hdTarget);

            QualityItem fxHdQuality = new QualityItem(
                    app.quality.QualityType.TYPE_FX_HD, facing,
                    normalScreen, fxHdScreen.transposed(), hdTarget,
                    fxHdGpu.transposed(), normalTarget.transposed()
            );
            qualities.add(fxHdQuality);
        }
    }

    /**
     * Builds one panorama item from the picture size closest to the display size. No item is set
     * when the camera offers no match.
     */
    private static void addPanorama(
            TextUtils.CameraFacing facing,
            List<geometry.Dimensions> pictureSizes) {

        geometry.Dimensions targetSize = QualityFactory.screenSize;
        geometry.Dimensions normal = AspectRatioUtils.findClosestSize(
                QualityFactory.screenSize, targetSize.copy(), pictureSizes, true, false);
        if (normal == null) return;

        geometry.Dimensions normalScreen = normal.copy();
        normalScreen = AspectRatioUtils.fitToRatio(normalScreen, QualityFactory.screenSize.copy(), true);

        // The aligned GPU size also fills the hardware slot (hdGpu). The hdSize copy of the
        // picture size fills the last slot, transposed.
        geometry.Dimensions normalGpu = alignedSize(normal);

        geometry.Dimensions hdSize = normal.copy();
        geometry.Dimensions hdGpu = normalGpu.copy();

        QualityItem quality = new QualityItem(
                app.quality.QualityType.TYPE_PANORAMA, facing,
                normal, normalScreen.transposed(), hdGpu,
                normalGpu.transposed(), hdSize.transposed()
        );
        if (facing == TextUtils.CameraFacing.REAR) {
            QualityFactory.panoramaRear = quality;
        } else {
            QualityFactory.panoramaFront = quality;
        }

        String log = "Resolved Panorama size. " +
                "[Preview-Data: " + quality.getPreviewStream().toString() + "]" +
                " [Preview-Screen: " + quality.getPreviewDisplay().toString() + "]" +
                " [Capture GPU: " + quality.getCaptureGpu().toString() + "]";
    }

    /**
     * Adds at most one TYPE_FX item, based on the picture size closest to the screen. Its GPU
     * target is that size scaled by sizeScale, aligned to 16 per side, optionally capped by
     * pickPlayerSize, then moved to a nearby valid size.
     */
    private static void addFxQualities(
            TextUtils.CameraFacing facing,
            List<QualityItem> qualities,
            List<geometry.Dimensions> videoSizes,
            final List<geometry.Dimensions> pictureSizes,
            float sizeScale,
            boolean assignToPlayer) {

        geometry.Dimensions normalTarget = AspectRatioUtils.findClosestSize(
                QualityFactory.screenSize.copy(), QualityFactory.screenSize.copy(), pictureSizes, true, false
        );
        if (normalTarget == null) return;

        geometry.Dimensions normalScreen = normalTarget.copy();
        normalScreen = AspectRatioUtils.fitToRatio(normalScreen, QualityFactory.screenSize.copy(), true);

        geometry.Dimensions normalGpu = alignedSize(normalTarget);

        // Example: a 1920x1080 picture with sizeScale 2 gives 3840x2160 before alignment. The 1x
        // pass gives 1920x1080.
        int scaledTargetWidth = MathUtils.alignTo16(
                (int)(normalTarget.width * sizeScale));
        int scaledTargetHeight = MathUtils.alignTo16(
                (int)(normalTarget.height * sizeScale));
        geometry.Dimensions gpuTarget = new geometry.Dimensions(
                scaledTargetWidth, scaledTargetHeight);
        // Only the 2x pass in buildQualities caps the target by the device's video sizes; the 1x
        // pass keeps the scaled picture size.
        if (assignToPlayer) {
            gpuTarget = QualityFactory.pickPlayerSize(
                gpuTarget, videoSizes
            );
        }
        gpuTarget = AspectRatioUtils.findNearbyValidSize(
            gpuTarget,
            true
        );

        // The dedupe compares the GPU target with existing FX items' normal targets. When both
        // passes end at the same size, the second pass adds nothing.
        if (hasQuality(qualities, gpuTarget.width, gpuTarget.height, app.quality.QualityType.TYPE_FX)) return;

        geometry.Dimensions hdSize = normalGpu.copy();

        QualityItem quality = new QualityItem(
                app.quality.QualityType.TYPE_FX, facing,
                normalTarget, normalScreen.transposed(), hdSize,
                normalGpu.transposed(), gpuTarget.transposed()
        );
        qualities.add(quality);
    }

    /**
     * Adds one TYPE_HD item for each video size that has a matching picture size. Unlike FX HD, it
     * applies no GPU-limit or minimum-size filter.
     */
    private static void addHdQualities(
            TextUtils.CameraFacing facing,
            List<QualityItem> qualities,
            List<geometry.Dimensions> videoSizes,
            final List<geometry.Dimensions> pictureSizes) {

        int gpuOutputMaxSize = GlCapabilities.getMaxTextureSize();
        if (facing == TextUtils.CameraFacing.REAR) {
            int halvedMaxSize = gpuOutputMaxSize / 2;
        }

        for (geometry.Dimensions originalTargetSize : videoSizes) {

            if (hasQuality(qualities, originalTargetSize.width, originalTargetSize.height, app.quality.QualityType.TYPE_HD)) continue;

            geometry.Dimensions normalTarget = new geometry.Dimensions(
                    originalTargetSize.width, originalTargetSize.height
            );

            // Tries a validated picture match first and falls back to an unvalidated one. The
            // video size is dropped only when both attempts fail.
            geometry.Dimensions[] pair = findPair(normalTarget, pictureSizes, true);
            if (pair == null) {
                pair = findPair(normalTarget, pictureSizes, false);
            }
            if (pair == null) continue;

            geometry.Dimensions normalScreen = pair[0];
            geometry.Dimensions hdScreen = pair[1];

            // The video size fills the hardware slot and, through this copy, the last slot. The
            // matched picture size fills the first slot and the GPU slot.
            geometry.Dimensions normalCopy = normalTarget.copy();

            QualityItem quality = new QualityItem(
                    app.quality.QualityType.TYPE_HD, facing,
                    normalScreen, hdScreen.transposed(), normalTarget,
                    normalScreen.transposed(), normalCopy.transposed()
            );
            qualities.add(quality);
        }
    }

    /**
     * Sets the full GIF item only when the camera lists exactly 640x480. Otherwise the Full field
     * keeps its previous value, and getGifQuality falls back to the plain GIF item.
     */
    private static void addFullVgaGif(TextUtils.CameraFacing facing, List<geometry.Dimensions> pictureSizes) {
        boolean hasTargetSize = false;
        for (geometry.Dimensions pictureSize : pictureSizes) {
            if (pictureSize.width == 640 && pictureSize.height == 480) {
                hasTargetSize = true;
                break;
            }
        }
        if (!hasTargetSize) return;
        final geometry.Dimensions normalTarget = new geometry.Dimensions(640, 480);

        geometry.Dimensions normalScreen = AspectRatioUtils.fitToRatio(
                normalTarget.copy(), screenSize.copy(), true);

        geometry.Dimensions normalGpu = QualityFactory.alignedSize(
                new geometry.Dimensions(640, 480)
        );
        geometry.Dimensions hdOutputSize = normalGpu.copy();
        // With inwardOnly true, 640x480 reaches maxWidth 640 but fails both strict checks (640 >
        // 640, 480 > 480), so hdGpu stays 640x480. addGifSizes' non-inward call would shrink it to
        // 320 wide.
        geometry.Dimensions hdGpu = QualityFactory.clampToLimit(
                new geometry.Dimensions(640, 480), true
        );

        QualityItem gifQuality = new QualityItem(
                app.quality.QualityType.TYPE_GIF, facing,
                normalTarget, normalScreen.transposed(), hdOutputSize,
                normalGpu.transposed(), hdGpu.transposed()
        );
        if (facing == TextUtils.CameraFacing.REAR) {
            gifRearFull = gifQuality;
        } else {
            gifFrontFull = gifQuality;
        }
    }

    /**
     * Turns the encoder's compact, normal and high profiles into one TYPE_VIDEO item per tier for
     * this facing.
     */
    private static void addVideoProfiles(Context context, TextUtils.CameraFacing facing) {
        final List<VideoProfile> videoProfiles = EncodingProfileFactory.getProfiles(context, facing);
        if (videoProfiles == null || videoProfiles.isEmpty()) return;
        // Requires exactly three profiles, each non-null at its tier index. Otherwise nothing is
        // assigned, and getVideoQuality keeps returning whatever the fields held before.
        if (videoProfiles.size() != 3
                || videoProfiles.get(QualityTier.COMPACT.index) == null
                || videoProfiles.get(QualityTier.NORMAL.index) == null
                || videoProfiles.get(QualityTier.HIGH.index) == null) return;


        QualityTier level = QualityTier.NORMAL;
        VideoProfile encoderProfile = videoProfiles.get(level.index);
        // Each profile's capture size fills three slots: a copy in the hardware slot, and the
        // profile object's own instance in the GPU and last slots.
        QualityItem quality = new QualityItem(
                app.quality.QualityType.TYPE_VIDEO, facing,
                encoderProfile.defaultSize,
                encoderProfile.fallbackSize,
                encoderProfile.captureSize.copy(),
                encoderProfile.captureSize,
                encoderProfile.captureSize
        );
        if (facing == TextUtils.CameraFacing.REAR) {
            videoNormalRear = quality;
        } else {
            videoNormalFront = quality;
        }

        String log = "Resolved Video size (PROFILE-NORMAL). " +
                "[Preview-Data: " + quality.getPreviewStream().toString() + "]" +
                " [Preview-Screen: " + quality.getPreviewDisplay().toString() + "]" +
                " [Capture GPU: " + quality.getCaptureGpu().toString() + "]";


        level = QualityTier.COMPACT;
        encoderProfile = videoProfiles.get(level.index);
        quality = new QualityItem(
                app.quality.QualityType.TYPE_VIDEO, facing,
                encoderProfile.defaultSize,
                encoderProfile.fallbackSize,
                encoderProfile.captureSize.copy(),
                encoderProfile.captureSize,
                encoderProfile.captureSize
        );
        if (facing == TextUtils.CameraFacing.REAR) {
            videoCompactRear = quality;
        } else {
            videoCompactFront = quality;
        }

        log = "Resolved Video size (PROFILE-COMPACT). " +
                "[Preview-Data: " + quality.getPreviewStream().toString() + "]" +
                " [Preview-Screen: " + quality.getPreviewDisplay().toString() + "]" +
                " [Capture GPU: " + quality.getCaptureGpu().toString() + "]";


        level = QualityTier.HIGH;
        encoderProfile = videoProfiles.get(level.index);
        quality = new QualityItem(
                app.quality.QualityType.TYPE_VIDEO, facing,
                encoderProfile.defaultSize,
                encoderProfile.fallbackSize,
                encoderProfile.captureSize.copy(),
                encoderProfile.captureSize,
                encoderProfile.captureSize
        );
        if (facing == TextUtils.CameraFacing.REAR) {
            videoHighRear = quality;
        } else {
            videoHighFront = quality;
        }

        log = "Resolved Video size (PROFILE-HIGH). " +
                "[Preview-Data: " + quality.getPreviewStream().toString() + "]" +
                " [Preview-Screen: " + quality.getPreviewDisplay().toString() + "]" +
                " [Capture GPU: " + quality.getCaptureGpu().toString() + "]";
    }

    // Shrinks sizes beyond the VGA bounds to 640 or 320 wide, keeping the aspect ratio.
    private static geometry.Dimensions clampToLimit(final geometry.Dimensions targetSize, boolean inwardOnly) {
        geometry.Dimensions result = new geometry.Dimensions(
                targetSize.width,
                targetSize.height
        );
        // 640 is used only on the inward path for sizes at least 640 wide; every other case
        // shrinks to 320 wide.
        int maxWidth = (inwardOnly && result.width >= 640) ? 640 : 320;

        boolean needsFit;
        if (inwardOnly) {
            needsFit = result.width > 640 || result.height > 480;
        } else {
            // The non-inward path also shrinks sizes that exactly reach 640 wide or 480 tall, so
            // 640x480 becomes 320 wide here.
            needsFit = result.width >= 640 || result.height >= 480;
        }
        if (needsFit) {
            result.width = maxWidth;
            // The height keeps the original ratio through float division before truncation, then
            // is aligned to 16. Example: 640x480 gives 480/640 × 320 = 240.
            result.height = (int)((float)targetSize.height / targetSize.width * maxWidth);
            result.height = MathUtils.alignTo16(result.height);
        }
        return result;
    }

    /**
     * True only for memory classes strictly above MEDIUM.
     */
    private static boolean isHighMemoryDevice() {
        return MemoryManager.getMemoryClass().value > MemoryManager.MemoryClass.MEDIUM.value;
    }

    /**
     * Returns the size that grows in both dimensions over each earlier pick, considering only
     * sizes whose ratio matches the target. A target ratio of 0 disables the ratio filter.
     */
    private static geometry.Dimensions findLargestFor(
            double targetAspectRatio,
            List<geometry.Dimensions> sizes
    ) {
        geometry.Dimensions largestPlayerSize = null;
        double playerRatio, targetAspectRatioDouble = targetAspectRatio;

        for (
            geometry.Dimensions size : sizes
        ) {
            playerRatio = size.aspectRatio();
            if (!AspectRatioUtils.ratioEquals(playerRatio, targetAspectRatioDouble) &&
                    targetAspectRatioDouble != 0) continue;

            // A size replaces the pick only when it is strictly larger in both width and height,
            // so list order matters. Example: for 1280x720 then 960x960, 960x960 is skipped
            // because 960 ≤ 1280.
            if (largestPlayerSize != null &&
                    (size.width <= largestPlayerSize.width || size.height <= largestPlayerSize.height)) {
                continue;
            }

            largestPlayerSize = size;
        }

        if (largestPlayerSize != null) {
            String log = "Resolved Largest hardware picture size (WxH): " + largestPlayerSize.toString();
        }

        return largestPlayerSize;
    }

    /**
     * Multiplier for the max texture size in addFxHdQualities; devices above the MEDIUM memory
     * class get the larger bound.
     */
    public static float getTargetRatio() {
        return QualityFactory.isHighMemoryDevice() ? 1.75f : 1.5f;
    }

    /**
     * Linear scan; true when an item of the given type has a normal target exactly equal to the
     * given width and height.
     */
    private static boolean hasQuality(List<QualityItem> qualities, int width, int height, app.quality.QualityType qualityType) {
        for (QualityItem item : qualities) {
            if (item.getType() == qualityType) {
                geometry.Dimensions target = item.getNormalTarget();
                if (height == target.height && width == target.width) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null until addPanorama has run for this facing, or when no picture size matched the screen.
     */
    static QualityItem getPanorama(TextUtils.CameraFacing facing) {
        if (facing == TextUtils.CameraFacing.REAR) {
            return QualityFactory.panoramaRear;
        }
        return QualityFactory.panoramaFront;
    }

    static QualityItem getQuality(Context context, TextUtils.CameraFacing facing, final_.QualityLevel level) {
        return QualityFactory.findQuality(context, facing, "", level);
    }

    /**
     * The uid is parsed by findQuality. When no item matches, the level chooses the fallback.
     */
    static QualityItem getQualityForSize(Context context, TextUtils.CameraFacing facing, String qualityUid, final_.QualityLevel fallbackLevel) {
        return QualityFactory.findQuality(context, facing, qualityUid, fallbackLevel);
    }

    /**
     * The little planet item has the sizes of the photo quality found for the uid or level, under
     * the little planet type. Null when no photo quality is found.
     */
    static QualityItem getLittlePlanet(Context context, TextUtils.CameraFacing facing, String qualityUid, final_.QualityLevel fallbackLevel) {
        QualityItem quality = QualityFactory.findQuality(context, facing, qualityUid, fallbackLevel);
        if (quality == null) return null;
        return new QualityItem(
                app.quality.QualityType.TYPE_LITTLE_PLANET, facing,
                quality.getPreviewStream(),
                quality.getPreviewDisplay(),
                quality.getCaptureHardware(),
                quality.getCaptureGpu(),
                quality.getOutputTarget()
        );
    }

    /**
     * Returns the cached list for a facing, building it when the cache is null or empty. The
     * result is never null; a facing that is neither REAR nor FRONT gets a new empty list that is
     * not cached.
     */
    static List<QualityItem> getQualities(Context context, TextUtils.CameraFacing facing) {
        List<QualityItem> qualities = null;

        if (facing == TextUtils.CameraFacing.REAR) {

            if (QualityFactory.rearQualities == null || QualityFactory.rearQualities.isEmpty()) {
                // The display size must be set before buildQualities, because every adder reads
                // screenSize.
                QualityFactory.screenSize = Focus.DeviceDisplay.getDimensions();
                qualities = QualityFactory.buildQualities(context, facing);
                QualityFactory.rearQualities = qualities != null ? qualities : new LinkedList<QualityItem>();

                // The picks are computed from the fresh build result. When it is null, pickBest
                // returns null for both.
                QualityFactory.silentRear = QualityFactory.pickBest(qualities, false);
                QualityFactory.hdRear = QualityFactory.pickBest(qualities, true);
            } else {
                qualities = QualityFactory.rearQualities;
            }
        } else if (facing == TextUtils.CameraFacing.FRONT) {

            if (QualityFactory.frontQualities == null || QualityFactory.frontQualities.isEmpty()) {
                QualityFactory.screenSize = Focus.DeviceDisplay.getDimensions();
                qualities = QualityFactory.buildQualities(context, facing);
                QualityFactory.frontQualities = qualities != null ? qualities : new LinkedList<QualityItem>();

                QualityFactory.silentFront = QualityFactory.pickBest(qualities, false);
                QualityFactory.hdFront = QualityFactory.pickBest(qualities, true);
            } else {
                qualities = QualityFactory.frontQualities;
            }
        }

        return qualities != null ? qualities : new LinkedList<QualityItem>();
    }

    /**
     * For hd, returns the TYPE_HD item with the most megapixels when one exists. Otherwise it
     * picks among TYPE_FX items, and returns null when there are none.
     */
    private static QualityItem pickBest(List<QualityItem> qualities, boolean hd) {

        QualityItem bestHd, bestNonHd;
        bestHd = bestNonHd = null;

        if (qualities == null || qualities.isEmpty()) {
            return null;
        }

        if (hd) {

            for (QualityItem quality : qualities) {

                if (quality.getType() == app.quality.QualityType.TYPE_HD) {

                    if (bestHd == null || quality.getMegapixels() > bestHd.getMegapixels()) {
                        bestHd = quality;
                    }
                }
            }

            if (bestHd != null) {
                return bestHd;
            }
        }

        // First pass: starts from the FX item with the fewest megapixels.
        for (QualityItem quality : qualities) {

            if (quality.getType() == app.quality.QualityType.TYPE_FX) {

                if (bestNonHd == null || quality.getMegapixels() < bestNonHd.getMegapixels()) {
                    bestNonHd = quality;
                }
            }
        }

        if (bestNonHd != null) {
            // Second pass: moves to an FX item with more megapixels only when its preview display
            // is at least as large in both dimensions as the current pick's. Example: a 2 MP pick
            // and an 8 MP item with the same 1080x1920 display ends on the 8 MP item.
            for (QualityItem quality : qualities) {
                if (quality.getType() == app.quality.QualityType.TYPE_FX) {
                    geometry.Dimensions max = quality.getPreviewDisplay();
                    geometry.Dimensions nonHd = bestNonHd.getPreviewDisplay();
                    if (max.height < nonHd.height || max.width < nonHd.width) continue;
                    if (quality.getMegapixels() > bestNonHd.getMegapixels()) {
                        bestNonHd = quality;
                    }
                }
            }
        }

        return bestNonHd;
    }

    /**
     * Resolves a quality by uid first and falls back to the facing's HD or silent pick. With no
     * uid match and no pick, it returns the silent pick, which may be null.
     */
    static QualityItem findQuality(Context context, TextUtils.CameraFacing facing, String qualityUid, final_.QualityLevel fallbackLevel) {
        // Builds only when the facing's list is still null; an empty cached list is used as is
        // here.
        if ((facing == TextUtils.CameraFacing.REAR && QualityFactory.rearQualities == null) || (facing == TextUtils.CameraFacing.FRONT && QualityFactory.frontQualities == null)) {
            QualityFactory.getQualities(context, facing);
        }
        List<QualityItem> qualities = facing == TextUtils.CameraFacing.REAR ? QualityFactory.rearQualities : QualityFactory.frontQualities;

        // The uid is four integers joined by 'x': type value, facing degrees, width and height.
        // For example, 3x0x1920x1080 splits into four tokens. Any other token count or an
        // unparsable token skips to the fallback.
        String[] tokens = StringUtils.isBlank(qualityUid) ? null : qualityUid.split("x");
        if (tokens != null && tokens.length == 4) {
            Integer type = MathUtils.parseIntOrDefault(tokens[0], null);
            Integer degrees = MathUtils.parseIntOrDefault(tokens[1], null);
            Integer width = MathUtils.parseIntOrDefault(tokens[2], null);
            Integer height = MathUtils.parseIntOrDefault(tokens[3], null);
            if (type != null && degrees != null && width != null && height != null) {
                TextUtils.CameraFacing parseFacing = TextUtils.CameraFacing.fromValue(degrees);
                // An exception during the scan is logged and the lookup continues with the
                // fallback instead of failing.
                try {
                    for (QualityItem quality : qualities) {
                        if (type == quality.getType().value && parseFacing == quality.getFacing()) {
                            geometry.Dimensions normalTarget = quality.getNormalTarget();
                            if (normalTarget.width == width && normalTarget.height == height) {
                                return quality;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logError("QualityFactory", "parseQuality", "Unexpected problem.", e);
                }
            }
        }

        // An HD request with no HD pick, any other level, or a null level ends on the silent pick.
        if (fallbackLevel == final_.QualityLevel.HD) {
            QualityItem hdQuality = facing == TextUtils.CameraFacing.REAR ? QualityFactory.hdRear : QualityFactory.hdFront;
            if (hdQuality != null) return hdQuality;
        } else if (fallbackLevel == final_.QualityLevel.SILENT) {
            QualityItem silentQuality = facing == TextUtils.CameraFacing.REAR ? QualityFactory.silentRear : QualityFactory.silentFront;
            if (silentQuality != null) return silentQuality;
        }

        return facing == TextUtils.CameraFacing.REAR ? QualityFactory.silentRear : QualityFactory.silentFront;
    }

    /**
     * Returns null for a tier or facing not listed here, or when addVideoProfiles did not assign
     * that tier.
     */
    static QualityItem getVideoQuality(TextUtils.CameraFacing facing, QualityTier profile) {
        if (facing == TextUtils.CameraFacing.REAR) {
            if (profile == QualityTier.NORMAL) {
                return videoNormalRear;
            } else if (profile == QualityTier.COMPACT) {
                return videoCompactRear;
            } else if (profile == QualityTier.HIGH) {
                return videoHighRear;
            } else {
                String log = "Encoder profile not handled: " + profile;
            }
        } else if (facing == TextUtils.CameraFacing.FRONT) {
            if (profile == QualityTier.NORMAL) {
                return videoNormalFront;
            } else if (profile == QualityTier.COMPACT) {
                return videoCompactFront;
            } else if (profile == QualityTier.HIGH) {
                return videoHighFront;
            } else {
                String log = "Encoder profile not handled: " + profile;
            }
        }
        return null;
    }

    /**
     * With fullVga and a full item, returns it directly. Otherwise the item combines the full
     * item's sizes (or the plain item's when there is no full one) with the plain item's output
     * target.
     */
    static QualityItem getGifQuality(TextUtils.CameraFacing facing, boolean fullVga) {
        QualityItem fullSize = facing == TextUtils.CameraFacing.REAR ? QualityFactory.gifRearFull : QualityFactory.gifFrontFull;
        if (fullVga && fullSize != null) return fullSize;
        QualityItem gifQuality = facing == TextUtils.CameraFacing.REAR ? QualityFactory.gifRear : QualityFactory.gifFront;
        // With no plain GIF item, the full item is returned as is, which may also be null.
        if (gifQuality == null) return fullSize;
        if (fullSize == null) fullSize = gifQuality;
        return new QualityItem(
                app.quality.QualityType.TYPE_GIF, facing,
                fullSize.getPreviewStream(),
                fullSize.getPreviewDisplay(),
                fullSize.getCaptureHardware(),
                fullSize.getCaptureGpu(),
                gifQuality.getOutputTarget()
        );
    }

    /**
     * Runs the size adders in order and sorts the list by QualityItem's natural order. Returns
     * null when either camera size list is null, which getQualities caches as an empty list.
     */
    private static List<QualityItem> buildQualities(Context context, TextUtils.CameraFacing facing) {
        int currentStep = 0;
        try {
            LinkedList<QualityItem> list = new LinkedList<>();

            List<geometry.Dimensions> pictureSizes = CameraSizes.getPictureSizes(context, facing);
            currentStep = 1;
            List<geometry.Dimensions> videoSizes = CameraSizes.getVideoSizes(context, facing);
            if (pictureSizes == null || videoSizes == null) {
                return null;
            }

            currentStep = 2;
            // The order matters: each adder's duplicate check sees only items added before it.
            // That is why the 1x FX pass runs before the 2x pass, and both run before FX HD and
            // HD.
            QualityFactory.addFxQualities(facing, list, videoSizes, pictureSizes, 1F, false);
            currentStep = 3;
            QualityFactory.addFxQualities(facing, list, videoSizes, pictureSizes, 2F, true);
            currentStep = 4;
            QualityFactory.addFxHdQualities(facing, list, videoSizes, pictureSizes);
            currentStep = 5;
            QualityFactory.addHdQualities(facing, list, videoSizes, pictureSizes);
            currentStep = 6;
            // These four steps fill the single GIF, panorama and video fields, not the list.
            QualityFactory.addGifSizes(facing, pictureSizes);
            currentStep = 7;
            QualityFactory.addFullVgaGif(facing, pictureSizes);
            currentStep = 8;
            QualityFactory.addPanorama(facing, pictureSizes);
            currentStep = 9;
            QualityFactory.addVideoProfiles(context, facing);
            currentStep = 10;

            try {
                // A failed sort is logged, and the list is returned in insertion order.
                Collections.sort(list);
            } catch (IllegalArgumentException e) {
                Logger.logError("QualityFactory", "buildSizesList", "Illegal Argument Exception. Unexpected problem sorting qualities.", e);
            } catch (Exception e) {
                Logger.logError("QualityFactory", "buildSizesList", "Unexpected problem sorting qualities.", e);
            }

            return list;
        } catch (Exception e) {
            String log = "Error building quality list. Step: " + currentStep;
            throw e;
        }
    }
}
