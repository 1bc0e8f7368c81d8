/*
 * Decides whether this install counts as verified by comparing a stored token with one derived
 * from the Android ID, and records related values in app settings. isVerified is the entry point.
 * It returns early on the cached verified flag or on isExempt; otherwise it compares
 * getStoredToken with computeToken, ignoring case, and then calls storeAllValues. VerifyTask calls
 * computeToken and storeToken after an allowed license response, which is what lets a later
 * isVerified comparison match. The verified and checkedCache fields are static, so every caller in
 * the process shares them.
 */
package Prn;

import GalleryActivity.NativeLibController;

import RectF.AppBuild;
import RectF.AppRuntime;
import RectF.BackdoorCheck;

import android.content.Context;
import android.text.TextUtils;

import app.ntv.NativeLibSys;

import ibinder.SettingsFile;

import ibinder.AppSettingsStorage;

import java.util.Random;

import lPT4.IntArrayUtils;

import lPT4.MessageUtils;


public class DeviceToken {

    /**
     * Once a matching comparison sets it true, isVerified returns at once and never recomputes it
     * for the rest of the process.
     */
    private static volatile boolean verified = false;
    /**
     * Null means isExempt has not run yet. After the first call it holds that result for the rest
     * of the process.
     */
    private static volatile Boolean checkedCache = null;

    static void storeToken(Context context, String aToken) {
        AppSettingsStorage.setString(context, SettingsFile.RawKey.LID, aToken);
    }

    /**
     * Works only when the native library reports it is loaded, and fills LIC only while it is
     * still empty, so an existing value is never overwritten. Any Error thrown here, including
     * from the native calls, is swallowed so it cannot reach the caller.
     */
    private static void storeNativeLicense(Context context) {
        try {
            boolean temp_bool = NativeLibController.isLoaded();
            if (!temp_bool) {
                return;
            }

            SettingsFile.LicensePref key = SettingsFile.LicensePref.LIC;
            String temp_sval = AppSettingsStorage.getString(context, key, "");
            if (TextUtils.isEmpty(temp_sval)) {
                temp_sval = NativeLibSys.getLicense();
                AppSettingsStorage.setString(context, key, temp_sval);
            }
        } catch (Error err) {
            //no-op
        }
    }

    /**
     * The default is used only when LID has never been stored. It is built from the current time
     * plus the same suffix computeToken appends, so an unset LID yields a time-based value rather
     * than the Android-ID-based one.
     */
    static String getStoredToken(Context context) {
        String salt = IntArrayUtils.toCharString(new int[]{1819, 1805, 1820, 1820, 1809, 1814, 1807, 1819, 1762});
        String temp_str = MessageUtils.appendByteValues(Long.toString(System.currentTimeMillis()), salt);
        return AppSettingsStorage.getString(context, SettingsFile.RawKey.LID, temp_str);
    }

    // replaces each ".n." group with a random one
    private static String scramble(String src) {
        Random generator = new Random();
        // Indices run from 0 to 254 and each replacement comes from nextInt(255), so numbers stay
        // in 0..254. A group replaced early can be hit again later: ".3." turned into ".40." is
        // rewritten once more when index reaches 40.
        for (int index = 0; index < 255; index++) {
            src = src.replace("." + Integer.toString(index) + ".", "." + Integer.toString(generator.nextInt(255)) + ".");
        }
        return src;
    }

    /**
     * True when BackdoorCheck.isConfigValid accepts the context or the build is not a release
     * build. It is computed only on the first call.
     */
    static boolean isExempt(Context context) {
        if (null == checkedCache) {
            checkedCache = false;
            if (BackdoorCheck.isConfigValid(context)) {
                checkedCache = true;
            } else if (!AppBuild.isRelease()) {
                checkedCache = true;
            }
        }

        return checkedCache;
    }

    /**
     * Gives the same string on repeated calls on one device, because it is the Android ID with a
     * fixed suffix. isVerified relies on this when it compares the value with the stored LID.
     */
    static String computeToken(Context context) {
        String salt = IntArrayUtils.toCharString(new int[]{1819, 1805, 1820, 1820, 1809, 1814, 1807, 1819, 1762});
        String temp_str = AppRuntime.getAndroidId(context);
        return MessageUtils.appendByteValues(temp_str, salt);
    }

    /**
     * Writes a fixed string to DZ and scrambled copies of computeToken to DX, DY, DT and DR. Three
     * more copies go to DF, DH and DN only while unverified, and the native license is stored only
     * once verified. Each scramble call draws fresh random numbers, so the keys usually hold
     * different strings.
     */
    private static void storeAllValues(Context context) {
        String info_str = IntArrayUtils.toCharString(new int[]{1774, 1777, 1780, 1773, 1736, 1772, 1773, 1784, 1786, 1773, 1771, 1769,
                1788, 1773, 1772, 1736, 1784, 1773, 1782, 1772, 1777, 1782, 1775, 1736, 1774, 1783, 1786, 1736, 1772,
                1773, 1780, 1773, 1788, 1777, 1783, 1782, 1736, 1749, 1736, 1786, 1773, 1774, 1777, 1780, 1780, 1773,
                1772, 1736, 1791, 1777, 1788, 1776, 1736, 1786, 1769, 1782, 1772, 1783, 1781, 1736, 1772, 1769, 1788,
                1769});
        AppSettingsStorage.setString(context, SettingsFile.RawKey.DZ, info_str);

        String original_str = computeToken(context);
        String bogus_str;

        bogus_str = scramble(original_str);
        AppSettingsStorage.setString(context, SettingsFile.RawKey.DX, bogus_str);

        bogus_str = scramble(original_str);
        AppSettingsStorage.setString(context, SettingsFile.RawKey.DY, bogus_str);

        bogus_str = scramble(original_str);
        AppSettingsStorage.setString(context, SettingsFile.RawKey.DT, bogus_str);

        bogus_str = scramble(original_str);
        AppSettingsStorage.setString(context, SettingsFile.RawKey.DR, bogus_str);

        if (!verified) {
            bogus_str = scramble(original_str);
            AppSettingsStorage.setString(context, SettingsFile.RawKey.DF, bogus_str);

            bogus_str = scramble(original_str);
            AppSettingsStorage.setString(context, SettingsFile.RawKey.DH, bogus_str);

            bogus_str = scramble(original_str);
            AppSettingsStorage.setString(context, SettingsFile.RawKey.DN, bogus_str);
        }

        if (verified) {
            storeNativeLicense(context);
        }
    }

    public static boolean isActivated(Context context) {
        try {
            return AppSettingsStorage.getBoolean(context, SettingsFile.RawKey.PA, false);
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean isVerified(Context context) {
        if (verified) {
            return true;
        }

        if (isExempt(context)) {
            return true;
        }

        String orig_token = getStoredToken(context);
        String http_token = computeToken(context);

        // A mismatch leaves verified false, so the next call repeats the full check and the writes
        // below.
        verified = (orig_token.compareToIgnoreCase(http_token) == 0);

        // Runs after verified is updated, because storeAllValues branches on that flag.
        storeAllValues(context);

        return verified;
    }
}
