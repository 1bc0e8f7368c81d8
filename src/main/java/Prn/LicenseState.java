/*
 * Holds the process-wide license status shared by DeviceToken, VerifyTask and LicenseRecheck: one
 * state code, four in-memory flags, and two counters kept in app settings (GT for attempts, LD for
 * failures). Every in-memory field is read and written under stateLock. setState(LICENSED) also
 * clears recheckPending and sets verificationStarted, so callers see a consistent finished state.
 */
package Prn;

import android.content.Context;

import ibinder.SettingsFile;

import ibinder.AppSettingsStorage;

public class LicenseState {
    /**
     * These codes are only compared for equality.
     */
    public static final int LICENSED = 5911;
    public static final int AWAITING_VERIFICATION = 10246;
    public static final int NOT_LICENSED_TIMEOUT = 26265;
    private static final Object stateLock = new Object();
    /**
     * Starts as AWAITING_VERIFICATION and changes only through setState.
     */
    private static volatile int state = AWAITING_VERIFICATION;
    private static volatile boolean verificationStarted = false;
    private static volatile boolean recheckPending = false;
    private static volatile boolean dialogShown = false;
    /**
     * Starts true, so nothing is locked until the prompt's ok action calls setUnlocked(false).
     */
    private static volatile boolean unlocked = true;

    // returns false once 20 attempts are counted, else counts this one
    static boolean countAttempt(Context context) {
        // The counter lives in settings, so it survives restarts, and it never goes past 20. A
        // stored 19 becomes 20 and the call returns true; the next call sees 20 and returns false
        // without writing.
        SettingsFile.SettingKey index = SettingsFile.RawKey.GT;

        //get the counts so far
        int total = AppSettingsStorage.getInteger(context, index, 0);
        if (total >= 20) {
            //attempts exhausted
            return false;
        }

        //count this attempt
        total += 1;
        AppSettingsStorage.setInteger(context, index, total);
        return true;
    }

    static void setRecheckPending(boolean value) {
        synchronized (stateLock) {
            recheckPending = value;
        }
    }

    /**
     * VerifyTask.stopIndicator increments LD and onAllow resets it to 0.
     */
    public static int getFailureCount(Context context) {
        return AppSettingsStorage.getInteger(context, SettingsFile.RawKey.LD, 0);
    }

    static boolean isVerificationStarted() {
        synchronized (stateLock) {
            return verificationStarted;
        }
    }

    public static int getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    static void setVerificationStarted(boolean value) {
        synchronized (stateLock) {
            verificationStarted = value;
        }
    }

    @SuppressWarnings("unused")
    static int getMaxQuota(Context context) {
        return 13;
    }

    static void setState(int newState) {
        synchronized (stateLock) {
            state = newState;
            if (state == LICENSED) {
                recheckPending = false;
                verificationStarted = true;
            }
        }
    }

    static void setDialogShown(boolean value) {
        synchronized (stateLock) {
            dialogShown = value;
        }
    }

    static boolean isDialogShown() {
        synchronized (stateLock) {
            return dialogShown;
        }
    }

    // shooting is locked once the verification prompt is closed, and unlocked again when licensed
    public static boolean isUnlocked() {
        synchronized (stateLock) {
            return unlocked;
        }
    }

    /**
     * Only the in-memory flag changes, so a new process starts unlocked again.
     */
    static void setUnlocked(Context context, boolean value) {
        synchronized (stateLock) {
            unlocked = value;
        }
    }

    static boolean isRecheckPending() {
        synchronized (stateLock) {
            return recheckPending;
        }
    }
}
