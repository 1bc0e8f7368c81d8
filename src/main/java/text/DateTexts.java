package text;

import java.text.DateFormat;
import java.util.Date;

public final class DateTexts {

    /**
     * Date and time of the given milliseconds in the device locale and time zone, for example
     * "Jan 5, 2024, 3:04 PM".
     */
    public static String toDateText(long millis) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
    }
}
