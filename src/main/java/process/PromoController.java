/*
 * Decides whether a discount campaign applies on this device and supplies the discount text shown
 * in the purchase dialog. isPromoActive checks a one-shot force flag, then a cached answer, then a
 * fixed time window, and then the device country against promoCountries. It caches the outcome, so
 * later calls skip the calendar and locale work. getDiscountText formats discountPercent with a
 * percent sign. setDiscountPercent and forcePromo let other code change that text and force a
 * single positive answer.
 */
package process;

import android.content.Context;
import android.text.TextUtils;

import app.log.Logger;

import java.util.Calendar;

public class PromoController
{
    //----------------------------------------------------------------------------------------------
    //  STATIC DATA MEMBERS
    //----------------------------------------------------------------------------------------------
    private static volatile Boolean cachedResult = null;

    //----------------------------------------------------------------------------------------------
    private static String discountPercent = "50";
    /**
     * Entries are matched against the device locale country code, ignoring case. A single "*" entry would
     * match every device.
     */
    private static final String[] promoCountries = { "br", "in", "id", "my", "mx", "ru", "th" };
    
    //----------------------------------------------------------------------------------------------
    //  DATA MEMBERS
    //----------------------------------------------------------------------------------------------
    private static boolean forcePromoFlag = false;

    //----------------------------------------------------------------------------------------------
    //  METHODS
    //----------------------------------------------------------------------------------------------
    static String getDiscountText()
    {
        // For example, setDiscountPercent("30") yields "30%". A null percent yields "null%",
        // because of string concatenation.
        return (discountPercent + "%");
    }

    //----------------------------------------------------------------------------------------------
    public static void setDiscountPercent(String percent)
    {
        discountPercent = percent;
    }

    //----------------------------------------------------------------------------------------------
    private static boolean isInPromoCountry(Context context)
    {
        try
        {
            if (promoCountries == null || promoCountries.length == 0)
            {
                return false;
            }

            if (promoCountries.length == 1 && promoCountries[0].compareTo("*") == 0)
            {
                return true;
            }

            // Locale.getCountry gives an upper-case code such as "BR". The loop compares it
            // ignoring case, so it matches the lower-case entry "br".
            String deviceCountry = context.getResources().getConfiguration().locale.getCountry();

            // A null or empty country never matches, so no promo is shown.
            if (TextUtils.isEmpty(deviceCountry))
            {
               return false;
            }

            for (String country: promoCountries)
            {
                if (country.compareToIgnoreCase(deviceCountry) == 0)
                {
                    return true;
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure is logged and falls through to return false.
            Logger.logError
            ( "PromoController"
            , "inPromoCountry"
            , "Unexpected problem resolving promo country."
            , ex
            );
        }

        return false;
    }

    //----------------------------------------------------------------------------------------------
    public static void forcePromo()
    {
        forcePromoFlag = true;
    }

    //----------------------------------------------------------------------------------------------
    public static boolean isPromoActive(Context context)
    {
        try
        {
            // Checks promo force
            if (forcePromoFlag == true)
            {
                // The flag resets before returning, so only one call is forced. The cache is left
                // untouched, so the following call returns the normal answer.
                forcePromoFlag = false;
                return true;
            }

            // Checks cached value
            if (cachedResult != null)
            {
                // The cached answer lasts for the life of the process, so crossing a window
                // boundary while running does not change it.
                return cachedResult.booleanValue();
            }

            // Resolves time reference for campaign lookup
            Calendar currentDateTime = Calendar.getInstance();
            // The current time and both bounds are in milliseconds since the epoch, which lets
            // them be compared directly.
            long currentTimeMs = currentDateTime.getTimeInMillis();

            // Resolves promo start time
            long startTimeMs = ( dateToMillis(2018, Calendar.NOVEMBER, 1) );

            // Resolves promo end time
            long endTimeMs = ( dateToMillis(2020, Calendar.JANUARY,  1) );

            // Validates: current time >= start && current time <= end
            "Discount dates [current, start, end]: "
                .concat( Long.toString(currentTimeMs)
                    .concat(", ")
                    .concat( Long.toString( startTimeMs) )
                    .concat(", ")
                )
                .concat( Long.toString( endTimeMs) );
            // Both bounds are inclusive. The country is only checked inside the window.
            if (currentTimeMs >= startTimeMs && currentTimeMs <= endTimeMs)
            {
                if (isInPromoCountry(context) == true)
                {
                    cachedResult = Boolean.TRUE;
                    return true;
                }
            }

            // False is cached both for times outside the window and for non-matching countries.
            cachedResult = Boolean.FALSE;
        }
        catch (Exception generic)
        {
            Logger.logError
            ( "PromoController"
            , "inPromoDiscount"
            , "Unexpected problem."
            , generic
            );
        }

        return false;
    }

    //----------------------------------------------------------------------------------------------
    private static long dateToMillis(int year, int month, int day)
    {
        // clear() zeroes every field, so the result is midnight at the start of the given day in
        // the default time zone. The month argument is a zero-based Calendar constant.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);

        return calendar.getTimeInMillis();
    }
}
