/*
 * Formats a millisecond duration as a clock string. Whole seconds are split into hours, minutes
 * and seconds; hours appear only when nonzero, and minutes and seconds are zero padded.
 */
package get;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class TimeFormatter {

    private static final Pattern digitPattern = Pattern.compile(".*[1-9].*");

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd", Locale.ENGLISH);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

    private static final SimpleDateFormat dateTimeFormat =
            new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH);

    private static final long startTime = System.currentTimeMillis();

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateTimeFormat.setTimeZone(Calendar.getInstance().getTimeZone());
    }

    /**
     * Format a time in milliseconds as mm:ss, or h:mm:ss when at least one hour long.
     *
     * @param context  unused
     * @param millisec the time to be formatted
     * @return the formatted time
     */
    public static String formatDuration(final Context context, final long millisec) {
        // Truncates toward zero, so 1999 ms counts as 1 second.
        long time = TimeUnit.MILLISECONDS.toSeconds(millisec);

        final long hours = time / 3600;
        time -= (hours * 3600);
        final long min = time / 60;
        time -= (min * 60);
        final long sec = time;

        // For example 65000 ms gives "01:05", while 3725000 ms is 3725 seconds, which splits into
        // 1 hour, 2 minutes and 5 seconds and is shown as "1:02:05".
        if (hours == 0) {
            // No locale is passed, so the default locale's formatting applies to the digits.
            return String.format("%1$02d:%2$02d", min, sec);
        } else {
            return String.format("%1$d:%2$02d:%3$02d", hours, min, sec);
        }
    }
}
