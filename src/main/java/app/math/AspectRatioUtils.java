/*
 * Chooses and adjusts integer frame sizes by aspect ratio, through static methods that share no
 * state. ratio() gives ceiling-rounded four-decimal quotients and ratioEquals() compares ratios
 * within 0.05; findClosestSize uses that comparison to pick a candidate by height distance.
 * computeFittedSize and fitToRatio derive one side from the other, round it with
 * MathUtils.floorToMultipleOf4, and try the other side when the first overflows.
 * findNearbyValidSize nudges a size in small steps until reduceRatio gives terms under 24.
 */
package app.math;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.List;

import geometry.Dimensions;

import lPT3.GlCapabilities;

public class AspectRatioUtils {
    /**
     * Inclusive tolerance: 1.7778 and 1.75 differ by 0.0278 and match, while 1.7778 and 1.3334 do
     * not.
     */
    public static boolean ratioEquals(double first, double second) {
        return Math.abs(first - second) <= 0.05d;
    }

    /**
     * The first pass keeps sizes whose aspectRatio() matches the target's and picks the smallest
     * height difference; strict less-than keeps the earliest of equally close candidates.
     */
    public static Dimensions findClosestSize(Dimensions reference, Dimensions targetSize, List<Dimensions> availableSizes, boolean favorLarger, boolean maintainRatio) {
        double targetRatio = targetSize.aspectRatio();
        double minHeightDiffSameRatio = Double.MAX_VALUE;
        double minHeightDiffAllSizes = Double.MAX_VALUE;
        Dimensions closestSameRatioSize = null;
        Dimensions closestOverallSize = null;

        for (Dimensions size : availableSizes) {
            // With maintainRatio true, only sizes no wider and no taller than reference qualify;
            // with false, every size does.
            if (!maintainRatio || (size.width <= reference.width && size.height <= reference.height)) {
                if (ratioEquals(size.aspectRatio(), targetRatio)) {
                    double heightDiff = Math.abs(size.height - targetSize.height);
                    if (heightDiff < minHeightDiffSameRatio) {
                        minHeightDiffSameRatio = heightDiff;
                        closestSameRatioSize = size;
                    }
                }
            }
        }

        // This fallback ignores ratio and runs only when nothing matched and favorLarger is set:
        // for target height 720, 800x600 (difference 120) beats 640x480 (difference 240).
        if (closestSameRatioSize == null && favorLarger) {
            for (Dimensions size : availableSizes) {
                if (!maintainRatio || (size.width <= reference.width && size.height <= reference.height)) {
                    double heightDiff = Math.abs(size.height - targetSize.height);
                    if (heightDiff < minHeightDiffAllSizes) {
                        minHeightDiffAllSizes = heightDiff;
                        closestOverallSize = size;
                    }
                }
            }
        }

        if (closestOverallSize != null) {
            closestSameRatioSize = closestOverallSize;
        }

        // Returns null for an empty list or when every size is filtered out; otherwise returns a
        // new copy rather than the list element.
        if (closestSameRatioSize == null) {
            return null;
        } else {
            return new Dimensions(closestSameRatioSize.width, closestSameRatioSize.height);
        }
    }

    /**
     * Tries a width derived from targetHeight first, then a height derived from targetWidth; if
     * neither fits, targetWidth x targetHeight comes back unchanged. For 4000x3000 into 1920x1080,
     * ratio gives 1.3334 and 1080 × 1.3334 = 1440.07 becomes 1440, which fits, so the result is
     * 1440x1080.
     */
    public static Dimensions computeFittedSize(int originalWidth, int originalHeight, int targetWidth, int targetHeight) {
        int fittedWidth = targetWidth;
        int fittedHeight = targetHeight;

        // Adding 0.4 before Math.round makes fractions of 0.1 or more round up: 1440.1 becomes
        // 1441, which then floors to 1440.
        double heightFromWidthScale = MathUtils.floorToMultipleOf4((int) Math.round(((double) targetHeight * ratio(originalWidth, originalHeight)) + 0.4d));
        if (heightFromWidthScale <= targetWidth) {
            fittedWidth = (int) heightFromWidthScale;
            fittedHeight = targetHeight;
        } else {
            double widthFromTargetWidth = MathUtils.floorToMultipleOf4((int) Math.round(((double) targetWidth * ratio(originalHeight, originalWidth)) + 0.4d));
            if (widthFromTargetWidth <= targetHeight) {
                fittedWidth = targetWidth;
                fittedHeight = (int) widthFromTargetWidth;
            }
        }

        return new Dimensions(fittedWidth, fittedHeight);
    }

    /**
     * Rounds up at four decimals, so ratio(16, 9) is 1.7778. A zero height gives an infinite or
     * NaN double, which the BigDecimal constructor rejects with NumberFormatException.
     */
    public static double ratio(int width, int height) {
        return new BigDecimal(((double) width) / ((double) height))
                .setScale(4, RoundingMode.CEILING)
                .doubleValue();
    }

    /**
     * 1920x1080 has gcd 120 and reduces to 16x9; two zeros give gcd 0 and an ArithmeticException.
     */
    public static Dimensions reduceRatio(int width, int height) {
        BigInteger gcd = BigInteger.valueOf(width).gcd(BigInteger.valueOf(height));
        return new Dimensions((width / gcd.intValue()), (height / gcd.intValue()));
    }

    /**
     * Uses the same two-candidate fit as computeFittedSize, except the width comes from
     * target.aspectRatio(); if neither candidate fits, the original size is kept. The result is
     * then optionally capped by GlCapabilities.getMaxTextureSize() and always floored to multiples
     * of 4.
     */
    public static Dimensions fitToRatio(Dimensions target, Dimensions original, boolean limitToMaxTextureSize) {
        Dimensions fitted = new Dimensions(original.width, original.height);

        double widthFromHeightScale = MathUtils.floorToMultipleOf4((int) Math.round(((double) original.height * target.aspectRatio()) + 0.4d));
        if (((int) widthFromHeightScale) <= original.width) {
            fitted.width = (int) widthFromHeightScale;
            fitted.height = original.height;
        } else {
            double heightFromWidthScale = MathUtils.floorToMultipleOf4((int) Math.round(((double) original.width * ratio(target.height, target.width)) + 0.4d));
            if (((int) heightFromWidthScale) <= original.height) {
                fitted.width = original.width;
                fitted.height = (int) heightFromWidthScale;
            }
        }

        if (limitToMaxTextureSize) {
            int maxTextureSize = GlCapabilities.getMaxTextureSize();

            // Scale factor that brings the more oversized side down to the limit, applied to both
            // sides so the ratio holds: 8000x4000 under 4096 becomes 4096x2048.
            double maxHeightCandidate = Math.min(ratio(maxTextureSize, fitted.width), ratio(maxTextureSize, fitted.height));
            // Each side is capped at the limit because the ceiling-rounded factor can push a
            // product just past it.
            int maxWidthFloored = MathUtils.floorToMultipleOf4(Math.min(maxTextureSize, (int) (((double) fitted.width) * maxHeightCandidate)));
            int maxHeightFloored = MathUtils.floorToMultipleOf4(Math.min(maxTextureSize, (int) (((double) fitted.height) * maxHeightCandidate)));

            // A size already within the limit gets a factor of 1 or more and is kept: 2000x1000
            // under 4096 scales to 4096x2048, which is not smaller, so 2000x1000 stays.
            if (fitted.width > maxWidthFloored || fitted.height > maxHeightFloored) {
                fitted.width = maxWidthFloored;
                fitted.height = maxHeightFloored;
            }
        }

        fitted.width = MathUtils.floorToMultipleOf4(fitted.width);
        fitted.height = MathUtils.floorToMultipleOf4(fitted.height);

        return fitted;
    }

    /**
     * Returns outSize itself, not a copy, when outSize.reduced() has both terms under 24, when no
     * nearby size is found, or when strict validation rejects the size found.
     */
    public static Dimensions findNearbyValidSize(Dimensions outSize, boolean strictValidation) {
        Dimensions reduced = outSize.reduced();
        if (reduced.width >= 24 || reduced.height >= 24) {
            Dimensions adjusted = null;

            // Each delta from 1 to 11 tries height+delta, height−delta, width+delta and
            // width−delta in that order, stopping at the first whose reduceRatio terms are both
            // under 24. For 1920x1081, delta 1 rejects 1920x1082 (960x541) and takes 1920x1080
            // (16x9).
            for (int delta = 1; delta < 12; delta++) {
                Dimensions t1 = reduceRatio(outSize.width, outSize.height + delta);
                if (t1.width < 24 && t1.height < 24) {
                    adjusted = new Dimensions(outSize.width, outSize.height + delta);
                    break;
                }

                Dimensions t2 = reduceRatio(outSize.width, outSize.height - delta);
                if (t2.width < 24 && t2.height < 24) {
                    adjusted = new Dimensions(outSize.width, outSize.height - delta);
                    break;
                }

                Dimensions t3 = reduceRatio(outSize.width + delta, outSize.height);
                if (t3.width < 24 && t3.height < 24) {
                    adjusted = new Dimensions(outSize.width + delta, outSize.height);
                    break;
                }

                Dimensions t4 = reduceRatio(outSize.width - delta, outSize.height);
                if (t4.width < 24 && t4.height < 24) {
                    adjusted = new Dimensions(outSize.width - delta, outSize.height);
                    break;
                }
            }

            Dimensions result;
            if (adjusted == null) {
                result = outSize;
            } else if (strictValidation) {
                int adjustedWidth = MathUtils.floorToMultipleOf4(adjusted.width);
                int adjustedHeight = MathUtils.floorToMultipleOf4(adjusted.height);
                if (adjustedWidth == adjusted.width && adjustedHeight == adjusted.height) {
                    result = adjusted;
                } else {
                    result = outSize;
                }
            } else {
                result = adjusted;
            }

            return result;
        } else {
            return outSize;
        }
    }
}
