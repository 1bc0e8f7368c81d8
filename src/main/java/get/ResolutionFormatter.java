/*
 * Builds a short resolution label for media dimensions. format picks the style by media category:
 * categories 0 and 1 get a megapixel count, category 2 gets a quality class with an 8K, 4K or
 * line-count suffix, and any other category throws.
 */
package get;

import java.text.DecimalFormat;
import java.util.Locale;

import base.AppContextHolder;
import media.MediaTypes;
import IsfinaL.StringUtils;

public final class ResolutionFormatter {

    /**
     * Keeps at most one decimal, so 4032 by 3024 (12.19 million pixels) gives 12.2.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.#");

    private static boolean isUhd(Dimensions dimens) {
        return is4k(dimens) || is8k(dimens);
    }

    public static String format(AppContextHolder context,
                                MediaTypes.MediaType source, Dimensions dimens) {
        switch (source.category) {
            case 0:
            case 1:
                return formatMegapixels(dimens);
            case 2:
                return formatDetailed(dimens);
            default:
                throw new IllegalArgumentException("Unhandled media format: " + source.toString());
        }
    }

    private static boolean is8k(Dimensions dimens) {
        return Math.max(dimens.width, dimens.height) > 7000;
    }

    private static String getQuality(Dimensions dimens) {
        if (isUhd(dimens)) {
            return "UHD";
        }
        final int minEdge = Math.min(dimens.width, dimens.height);
        // Only reached below the 4K and 8K thresholds; a shorter edge of 1080 to 1088 counts as
        // FHD, for example 1920 by 1080.
        if (minEdge >= 1080) {
            return "FHD";
        }
        if (minEdge >= 720) {
            return "HD";
        }
        return "SD";
    }

    private static String formatMegapixels(Dimensions dimens) {
        final float megapixels =
                dimens.width * dimens.height / 1000f / 1000f;
        final String mp = decimalFormat.format(megapixels);
        // Right-to-left locales put the unit before the number.
        if (StringUtils.isRtl()) {
            return String.format(Locale.getDefault(), "%s %s", "MP", mp);
        }
        return String.format(Locale.getDefault(), "%s %s", mp, "MP");
    }

    private static boolean is4k(Dimensions dimens) {
        if (is8k(dimens)) {
            return false;
        }
        // Requiring a shorter edge above 1088 keeps 1080p out, so 3840 by 2160 is 4K while 1920 by
        // 1088 is not.
        return Math.min(dimens.width, dimens.height) > 1088;
    }

    private static String formatDetailed(Dimensions dimens) {
        final String quality = getQuality(dimens);
        if (is8k(dimens)) {
            return quality + " 8K";
        }
        if (is4k(dimens)) {
            return quality + " 4K";
        }
        // Uses the height whatever the orientation, so 1280 by 720 gives "HD 720p".
        return quality + ' ' + dimens.height + 'p';
    }

    public static final class Dimensions {

        public final int width;
        public final int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
