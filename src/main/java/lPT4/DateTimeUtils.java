/*
 * Formats dates, timestamps and durations as English text, shifts a time by the local zone offset,
 * and hands out strictly increasing millisecond times. The formatting methods log any exception
 * and return a fixed placeholder. getFormattedTimestamp draws its time from uniqueTimeMillis, so
 * it shares that method's lock and its wait.
 */
package lPT4;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.log.Logger;

public final class DateTimeUtils {

    public static String formatLongDate(long millis) {
        try {
            // A new formatter is built per call, since SimpleDateFormat instances are not meant to
            // be shared across threads; the zone is fixed to UTC, unlike getFormattedTimestamp,
            // which uses the default zone.
            final DateFormat format =
                    new SimpleDateFormat("E, dd MMMM yyyy, HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(new Date(millis));
        } catch (Exception e) {
            Logger.logError("DateTimeUtils", "formatLongDate",
                    "Unexpected problem getting formatted long timestamp.", e);
            return "<NO-DATE>"; }
    }

    public static String getFormattedTimestamp() {
        try {
            long timestamp = uniqueTimeMillis();
            return "Timestamp: ".concat(
                    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH)
                            .format(new Date(timestamp)));
        } catch (Exception e) {
            Logger.logError("DateTimeUtils", "getFormattedTimestamp",
                    "Unexpected problem getting formatted timestamp.", e);
            return "<NO-TIMESTAMP>"; }
    }

    public static long addZoneOffset(long servertimeMillis) {
        try {
            Calendar cal = Calendar.getInstance();
            // Uses the offsets in effect now, not at the given time, so a value across a
            // daylight-saving change gets the current offset; on failure the input is returned
            // unchanged.
            servertimeMillis += (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
        } catch (Exception ignored) { }

        return servertimeMillis;
    }

    private static volatile Date lastTimestamp = new java.util.Date();
    public static synchronized long uniqueTimeMillis() {
        Date timestamp = new Date();
        // Wait until the clock moves past the last returned value, so each call gives a distinct time.
        while (timestamp.getTime() == lastTimestamp.getTime())
            timestamp = new Date();

        lastTimestamp = timestamp;

        return lastTimestamp.getTime();
    }

    public static String formatDuration(long assumedDurationMillis, boolean includeTenths) {

            // Each division moves to the next unit: 3,723,456 ms gives 456 ms, then 3723 s leaves
            // 3 s, 62 min leaves 2 min, and 1 h, formatted as 01:02:03, or with tenths digit 4
            // appended; whole days drop out through the % 24.
            long remainderMillis = assumedDurationMillis % 1000L,
             remainderSeconds = (assumedDurationMillis /=
                             1000L ) % (long) 60L,
            remainderMinutes = (assumedDurationMillis /=
                             (long) 60L) % (long) 60L,
                remainderHours = (assumedDurationMillis /=
                                     (long) 60L) % 24L;

        String formattedDuration =
                includeTenths
                        ? String.format(Locale.ENGLISH, "%02d:%02d:%02d.<small>%01d</small>",
                        remainderHours, remainderMinutes, remainderSeconds,
                        remainderMillis/100)

                        : String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                        remainderHours, remainderMinutes, remainderSeconds);

        return formattedDuration;
    }
}
