/*
 * Builds a one-line diagnostic report of device and app details, reads the installed version of an
 * installer package, and handles first-run and version-warning startup checks. buildDeviceInfo
 * chains many sources, including locale, build, runtime, license and stats helpers, plus
 * getInstallerVersion, into one string. Each field sits in angle brackets, and the fields are
 * joined by dots. checkStartup reads and clears a stored first-time flag, then may show a message
 * dialog.
 */
package aUX;

import Prn.LicenseState;

import appinfo.AppStats;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import lPT4.MessageUtils;

/**
 * A helper class that deals with application configuration and device information.
 */
public class ConfigHelper {

    /**
     * Markers that getInstallerVersion assigns for a missing package and for an unexpected
     * failure; its fallback test compares against both.
     */
    public static final String EMPTY_VERSION = new String(new char[]{});
    public static final String ERROR_VERSION = new String(new char[]{});

    /**
     * Returns fields in the form "<a.b.c>.<A.33>.<maker>..." where each value is closed by ">.<"
     * and the last by '>'. For example, SDK_INT 33 gives the segment "<A.33>". The flag picks
     * which of two prefixes leads the text. An empty manufacturer or model becomes "?". The user
     * message passes through MessageUtils.parseHtml before it is inserted.
     */
    public static String buildDeviceInfo(Context context, String userMessage, boolean generatedForGEmail) {
        String prefix = new String(new char[]{});
        String emailPrefix = new String(new char[]{});
        String pagePrefix = new String(new char[]{});
        String messagePrefix = new String(new char[]{'C', '.'});
        String versionPrefix = new String(new char[]{'V', '.'});
        String androidPrefix = new String(new char[]{'A', '.'});
        String packagePrefix = new String(new char[]{});
        String executionPrefix = new String(new char[]{});
        String resultPrefix = new String(new char[]{});
        String statePrefix = new String(new char[]{});

        return prefix +
                (generatedForGEmail ? emailPrefix : pagePrefix) + '<' +
                RectF.AppLocale.getDeviceLanguage(context) + '.' +
                RectF.AppLocale.getAppLanguage(context) + '.' +
                RectF.AppLocale.getCountryLanguage(context) + ">.<" +

                // android version
                androidPrefix + Build.VERSION.SDK_INT + ">.<" +

                // manufacturer
                (TextUtils.isEmpty(Build.MANUFACTURER) ? "?" : Build.MANUFACTURER) + ">.<" +

                // model
                (!TextUtils.isEmpty(Build.MODEL) ? Build.MODEL : "?") + ">.<" +

                // user message
                messagePrefix + MessageUtils.parseHtml(userMessage) + ">.<" +

                // application version
                versionPrefix +
                        RectF.AppBuild.getAppId() +
                        (appinfo.AppVersion.isMainVersion() ? "" : "") +
                        RectF.AppBuild.getVersionCode(context) + ">.<" +

                // installer version
                getInstallerVersion(context) + ">.<" +

                // execution count
                executionPrefix + RectF.AppRuntime.getExecutionCount(context) + ">.<" +

                packagePrefix + AppStats.getPackageIdentifier(context) + ">.<" +

                resultPrefix + Prn.VerifyTask.getLastResult() + ">.<" +

                statePrefix + LicenseState.getState() + ">.<" +

                AppStats.getDeviceFlags(context) + '>';
    }

    /** Returns true if the given package is installed. */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // GET_ACTIVITIES only widens what is fetched; the result is ignored and just the absence
        // of an exception matters.
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception ex) {
            // Any exception, not only a missing-package error, is reported as not installed.
            return false;
        }
    }

    /**
     * Tries one package lookup, then repeats it with a second lookup when the first ends on either
     * marker. The outcome is a separator plus the version name, or a marker.
     */
    public static String getInstallerVersion(Context context) {
        String versionIdentifier;
        try {
            final String packageName = new String(new byte[]{});
            final String versionSeparator = new String(new char[]{});

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                versionIdentifier = EMPTY_VERSION;
            } else {
                // Lowercasing with Locale.ENGLISH keeps the result independent of the device
                // locale. A null versionName would throw here and land in the generic catch as
                // ERROR_VERSION.
                versionIdentifier = versionSeparator + packageInfo.versionName.toLowerCase(Locale.ENGLISH);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // A package that is not installed is an expected case, so it is not logged; only the
            // generic catch below logs.
            versionIdentifier = EMPTY_VERSION;
        } catch (Exception ex) {
            versionIdentifier = ERROR_VERSION;
            app.log.Logger.logError("", "getInstallerVersion", "Failed to get installer version (V).", ex);
        }

        // fall back to the second installer package
        if (versionIdentifier.compareTo(EMPTY_VERSION) == 0 || versionIdentifier.compareTo(ERROR_VERSION) == 0) {
            // Same steps as the first attempt, so the second result replaces the first whether it
            // succeeds or fails.
            try {
                final String packageName = new String(new byte[]{});
                final String versionSeparator = new String(new char[]{});

                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo == null) {
                    versionIdentifier = EMPTY_VERSION;
                } else {
                    versionIdentifier = versionSeparator + packageInfo.versionName.toLowerCase(Locale.ENGLISH);
                }
            } catch (PackageManager.NameNotFoundException ex) {
                versionIdentifier = EMPTY_VERSION;
            } catch (Exception ex) {
                versionIdentifier = ERROR_VERSION;
                app.log.Logger.logError("", "getInstallerVersion", "Failed to get installer version (F).", ex);
            }
        }

        // Any empty identifier is normalised to EMPTY_VERSION before it is returned.
        return (TextUtils.isEmpty(versionIdentifier) ? EMPTY_VERSION : versionIdentifier);
    }

    // STATIC PUBLIC METHODS ******************************************************************************************//

    /** Indicates that this is the very first time setup for this device. */
    public static boolean isFirstTimeSetup(Context context) {
        // The default of TRUE makes a device with no stored value count as first-time setup.
        return ibinder.AppSettingsStorage
                .getBoolean(context, ibinder.SettingsFile.GeneralSetting.FIRST_TIME_SETUP, Boolean.TRUE);
    }

    /**
     * Marks the first time setup as finished and shows the version warning when the other
     * version of the app is installed.
     */
    public static void checkStartup(Context context) {
        // is first time setup
        if (isFirstTimeSetup(context)) {
            // Clearing the flag here makes every later call to isFirstTimeSetup return false.
            ibinder.AppSettingsStorage.setBoolean(context, ibinder.SettingsFile.GeneralSetting.FIRST_TIME_SETUP, Boolean.FALSE);
        }

        // version warning
        if (!appinfo.AppVersion.isMainVersion() && isPackageInstalled(context, appinfo.AppVersion.getOtherVersionPackage())) {
            // This check runs on every call, not just during first setup. The dialog appears only
            // when this is not the main version and the other version's package is installed.
            final String message = context.getString(Velrorex.StringResource.VERSION_WARNING.resId);
            // prepare is called before show on the same dialog helper, and this order is kept.
            Unlock.MessageDialog.prepare();
            Unlock.MessageDialog.show(context, message);
        }
    }

}
