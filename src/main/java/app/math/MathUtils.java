/*
 * Integer and float helpers for alignment, clamping, interpolation and lenient parsing, all static
 * and independent. comparison() does the multiple-of-16 rounding that alignTo16 and
 * alignDimensions call. floorToMultipleOf4 serves the size fitting in AspectRatioUtils, and the
 * parse methods return a caller-supplied default instead of throwing.
 */
package app.math;

import android.graphics.ImageFormat;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import geometry.Dimensions;

public class MathUtils {
    public static boolean isEven(int value) {
        return value % 2 == 0;
    }

    // Rounds to a multiple of 16, up or down.
    public static int comparison(int oldValue, boolean roundUp, boolean verbose) {
        if (oldValue % 16 == 0) {
            return oldValue;
        }

        int newValue;
        if (roundUp) {
            // 100 + 15 = 115, which shifts down to 7 and back up to 112.
            newValue = ((oldValue + 15) >> 4) << 4;
        } else {
            // Clearing the low four bits floors toward negative infinity, so -20 gives -32.
            newValue = oldValue & ~0xf;
        }

        if (verbose && oldValue != newValue) {
            new StringBuilder()
                    .append("Adjusted to multiple of 16: [")
                    .append(Integer.toString(oldValue))
                    .append("] to [")
                    .append(Integer.toString(newValue))
                    .append(']');
        }

        return newValue;
    }

    // Rounds down to a multiple of 16, e.g. 100 becomes 96.
    public static int alignTo16(int value) {
        return comparison(value, false, false);
    }

    // Rounds down to an even number, e.g. 101 becomes 100.
    public static int alignTo2(int value) {
        return value & ~1;
    }

    // Rounds up to a multiple of 64.
    public static int id(int value) {
        // 65 gives 128, 64 stays 64, and 0 gives 0.
        return (value - 1 >> 6 << 6) + 64;
    }

    /**
     * Clears the low bit, then truncating division by 4 drops the remainder: 7 gives 4 and 1082
     * gives 1080.
     */
    public static int floorToMultipleOf4(int x) {
        if ((x & 1) != 0) {
            x &= ~1;
        }

        return (x / 4) * 4;
    }


    /**
     * Aligns each side separately: 1920x1080 becomes 1920x1088 when rounding up and 1920x1072 when
     * rounding down.
     */
    public static Dimensions alignDimensions(Dimensions size, boolean roundUp, boolean verbose) {
        Dimensions newSize = new Dimensions();
        newSize.width = comparison(size.width, roundUp, false);
        newSize.height = comparison(size.height, roundUp, false);
        if (verbose && size.differenceFrom(newSize) != 0) {
            new StringBuilder()
                    .append("Adjusted to multiple of 16: [")
                    .append(Integer.toString(size.width))
                    .append('x')
                    .append(Integer.toString(size.height))
                    .append("] to [")
                    .append(Integer.toString(newSize.width))
                    .append('x')
                    .append(Integer.toString(newSize.height))
                    .append(']');
        }
        return newSize;
    }

    public static int imageSizeBytes(int width, int height, int imageFormat) {
        // Bits per pixel divided by 8 gives bytes per pixel, which can be fractional: a 12-bit
        // format at 640x480 gives 460800.
        return (int) (width * height * (ImageFormat.getBitsPerPixel(imageFormat) / 8f));
    }

    public static int clampInt(int i, int i2, int i3) {
        // The first argument is the floor and the second the ceiling, both applied to the third;
        // if the floor exceeds the ceiling, the floor is returned.
        return Math.max(i, Math.min(i2, i3));
    }

    public static String extractTrailingDigits(String input) {
        // Matches the final run of digits, so "cam12" gives "12"; input that does not end in a
        // digit gives an empty string.
        Matcher m = Pattern.compile("[0-9]+$").matcher(input);
        return m.find() ? m.group() : "";
    }

    public static Integer parseIntOrDefault(String input, Integer defaultValue) {
        try {
            // TextUtils.isEmpty covers both null and zero length. Any parse failure, such as
            // surrounding spaces or an out-of-range value, also returns defaultValue.
            return TextUtils.isEmpty(input) ? defaultValue : Integer.parseInt(input);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Short parseShortOrDefault(String input, Short defaultValue) {
        try {
            return TextUtils.isEmpty(input) ? defaultValue : Short.parseShort(input);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isDivisibleBy(int value, int divisor) {
        // A zero divisor throws ArithmeticException.
        return value % divisor == 0;
    }

    public static Long parseLongOrDefault(String input, Long defaultValue) {
        try {
            return TextUtils.isEmpty(input) ? defaultValue : Long.parseLong(input);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Double parseDoubleOrDefault(String input, Double defaultValue) {
        try {
            return TextUtils.isEmpty(input) ? defaultValue : Double.parseDouble(input);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float clampFloat(float min, float max, float value) {
        return Math.max(min, Math.min(max, value));
    }

    public static float interpolate(int value, int max, int base, float min, float divisor) {
        // Maps base linearly from the range value..max onto min..divisor: with value 0, max 10,
        // base 5, min 0 and divisor 100, the result is 50. When value equals max, the float
        // division yields infinity or NaN.
        return ((float) (base - value)) * (divisor - min) / ((float) (max - value)) + min;
    }

    public static int interpolateInt(float value, float max, float base, int min, int divisor) {
        // Uses the same mapping in float arithmetic, truncated toward zero by the int cast.
        return (int) ((base - value) * ((float) (divisor - min)) / (max - value) + ((float) min));
    }

}
