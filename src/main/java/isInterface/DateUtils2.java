/*
 * Formats and parses time values. formatFraction writes values up to 0.5 as a fraction and larger
 * values with a unit. parseDateWithOffset reads "yyyy:MM:dd HH:mm:ss" in the device zone and adds
 * a sub-second offset. parseAnyDate tries a fixed list of compact ISO, dashed ISO and RFC-style
 * patterns in UTC and takes the first that parses. Empty or unparseable input gives 0 instead of
 * an exception.
 */
package isInterface;

import IsfinaL.StringUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DateUtils2 {
    /**
     * Matches any string with at least one digit from 1 to 9, so an all-zero date string is
     * rejected.
     */
    private static final Pattern NON_ZERO_DIGIT = Pattern.compile(".*[1-9].*");
    private static final SimpleDateFormat DATE_FORMAT;
    private static final SimpleDateFormat TIME_FORMAT;
    private static final SimpleDateFormat DATE_TIME_FORMAT;
    private static final long START_MILLIS;

    public static String formatFraction(double value, String unit, Locale locale, boolean prepend) {
        String result;
        if (!prepend) {
            if (value <= 0.5) {
                // The denominator is 1/value rounded to nearest: 0.004 gives 250.5, truncated to
                // 250, so "1/250".
                result = String.format(locale, "%d/%d", 1, (int) ((1 / value) + 0.5));
            } else {
                result = formatWithUnit(value, false, unit);
            }
            return result;
        }

        // With prepend set, a small value is flipped to "n/1", so 0.004 gives "250/1".
        if (value <= 0.5) {
            result = String.format(locale, "%d/%d", (int) ((1 / value) + 0.5), 1);
        } else {
            result = formatWithUnit(value, true, unit);
        }
        return result;
    }

    public static long parseDateWithOffset(String dateStr, String offsetStr) {
        if (StringUtils.isEmpty(dateStr)) {
            return 0;
        }

        Matcher matcher = NON_ZERO_DIGIT.matcher(dateStr);
        if (!matcher.matches()) {
            return 0;
        }

        ParsePosition position = new ParsePosition(0);

        try {
            // Parsing with a ParsePosition returns null on failure instead of throwing.
            Date parsedDate = DATE_TIME_FORMAT.parse(dateStr, position);

            if (parsedDate == null) {
                return 0;
            }

            long timeInMillis = parsedDate.getTime();

            if (!StringUtils.isEmpty(offsetStr)) {
                try {
                    long offsetMs = Long.parseLong(offsetStr);

                    // The offset is scaled down by tens until it is at most 1000, so "123456"
                    // becomes 123 and "1000" stays 1000.
                    while (offsetMs > 1000) {
                        offsetMs /= 10;
                    }

                    timeInMillis += offsetMs;
                } catch (NumberFormatException e) {
                    // Ignore exception and proceed
                }
            }

            return timeInMillis;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static long parseAnyDate(String dateStr) {
        if (StringUtils.isEmpty(dateStr)) {
            return 0L;
        }

        String[] formats = new String[]{
            "yyyyMMdd'T'HHmmss.SSSSZZZZZ",
            "yyyyMMdd'T'HHmmssSSSZZZZZ",
            "yyyyMMdd'T'HHmmssZZZZZ",
            "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
            "EEE, dd MMM yy HH:mm:ss zzz",
            "EEE, dd MMM yyyy HH:mm:ss zzz"
        };

        String normalizedDateStr = dateStr;
        // A trailing "Z" becomes "+0000" so the zone patterns read it as UTC; other Z characters
        // are left alone.
        if (normalizedDateStr.contains("Z")) {
            normalizedDateStr = normalizedDateStr.replaceAll("Z$", "+0000");
        }

        // A new formatter is built for each attempt. Patterns are tried in order and the first
        // that parses wins, while a ParseException just moves on to the next pattern.
        for (String format : formats) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date parsedDate = sdf.parse(normalizedDateStr);
                if (parsedDate != null) {
                    return parsedDate.getTime();
                }
            } catch (Exception e) {
                // Ignore and try next format
            }
        }

        return 0L;
    }

    private static String formatWithUnit(double value, boolean prepend, String unit) {
        // Rounding to four decimals only decides whether decimals are shown, and the unrounded
        // value is what gets printed: 2.00003 prints "2s", while 1.3 prints "1.30s".
        double roundedValue = (double) Math.round(value * 10000) / 10000;
        boolean hasDecimal = Double.compare(roundedValue % 1, 0.0) != 0;

        if (prepend) {
            String format = hasDecimal ? "%s%.2f" : "%s%.0f";
            return String.format(Locale.getDefault(), format, unit, value);
        } else {
            String format = hasDecimal ? "%.2f%s" : "%.0f%s";
            return String.format(Locale.getDefault(), format, value, unit);
        }
    }

    static {
        Locale locale = Locale.ENGLISH;

        DATE_FORMAT = new SimpleDateFormat("yyyy:MM:dd", locale);
        TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", locale);
        DATE_TIME_FORMAT = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", locale);
        START_MILLIS = System.currentTimeMillis();

        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The date-time format uses the device's default zone, while the date-only and time-only
        // formats use UTC.
        DATE_TIME_FORMAT.setTimeZone(Calendar.getInstance().getTimeZone());
    }
}
