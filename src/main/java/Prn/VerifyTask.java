/*
 * Drives the license request and handles its result as the Indicator callback. verify cancels any
 * previous LicenseRequest and starts a new one with this class as callback. verifyInBackground
 * runs the first check on a background thread after a local DeviceToken check, and checkAndReset
 * clears the started flags when the device is not verified. The callbacks update LicenseState:
 * onAllow stores the device token and marks LICENSED, stopIndicator counts a failure and marks
 * NOT_LICENSED_TIMEOUT, and onError shows a coded error. request and backgroundThread are static,
 * so at most one request is held at a time.
 */
package Prn;

import Long.Indicator;
import Long.LicenseRequest;

import android.content.Context;

import app.ntv.NativeLibSys;

import process.StoreInfo;

import ibinder.SettingsFile;

import ibinder.AppSettingsStorage;

import java.lang.ref.WeakReference;

import lPT4.IntArrayUtils;

import RectF.AppBuild;

public final class VerifyTask implements Indicator {
    private static final Object requestLock = new Object();
    private static volatile Thread backgroundThread = null;
    /**
     * Holds the verifyCode of the latest onError only; the other callbacks leave it unchanged.
     */
    private static volatile int lastResult = 0;
    private static volatile LicenseRequest request = null;

    public static boolean hasPendingRecheck() {
        return LicenseState.isRecheckPending();
    }

    private static void cancelRequest(String message) {
        synchronized (requestLock) {
            try {
                if (null != request) {
                    request.cancel();
                }
            } catch (Exception ex) {
                //no op
            } finally {
                // Cleared even if cancel throws, so the next verify starts from an empty slot.
                request = null;
            }
        }
    }

    public static int getLastResult() {
        return lastResult;
    }

    // true once the verification prompt was closed and shooting locked
    public static boolean hasFailed() {
        return !LicenseState.isUnlocked();
    }

    // cancels any running request and starts a new one, unless the attempt counter says to skip it
    static void verify(Context context, boolean canClear) {
        if (!StoreInfo.isLicensingEnabled()) {
            return;
        }
        if (LicenseState.countAttempt(context)) {
            return;
        }

        // Cancels any in-flight request first, so request only ever holds the newest one.
        cancelRequest("");
        String decoded = IntArrayUtils.toCharString(new int[]{1812, 1815, 1822, 1805, 1736, 1826, 1808, 1805, 1814, 1825, 1801, 1736,
                1806, 1815, 1818, 1805, 1822, 1805, 1818});

        // The native call receives whether AppBuild reports availability. Its result and the fixed
        // string above go to the new LicenseRequest.
        String dkg = NativeLibSys.getDKGA(AppBuild.isAvailable());

        synchronized (requestLock) {
            VerifyTask task = new VerifyTask();
            request = new LicenseRequest(context, dkg, decoded, canClear);
            request.start(task);
        }
    }

    /**
     * When the device is neither exempt nor verified, or the check throws, clears backgroundThread
     * and the started and dialog flags and returns to AWAITING_VERIFICATION, so verifyInBackground
     * can start again. The request is cancelled in every case.
     */
    public static void checkAndReset(Context context) {
        try {
            if (!DeviceToken.isExempt(context) && !DeviceToken.isVerified(context)) {
                backgroundThread = null;
                LicenseState.setVerificationStarted(false);
                LicenseState.setDialogShown(false);
                LicenseState.setState(LicenseState.AWAITING_VERIFICATION);
            }
        } catch (Exception ex) {
            backgroundThread = null;
            LicenseState.setVerificationStarted(false);
            LicenseState.setDialogShown(false);
            LicenseState.setState(LicenseState.AWAITING_VERIFICATION);
        }

        cancelRequest("reset");
    }

    // starts a background check that verifies after a 1 second delay
    public static void verifyInBackground(Context context) {
        // Exempt devices never send a request and are marked LICENSED at once.
        if (DeviceToken.isExempt(context)) {
            LicenseState.setVerificationStarted(true);
            LicenseState.setState(LicenseState.LICENSED);
            return;
        }

        //return if already started or done.
        try {
            // Only checkAndReset clears backgroundThread, so after the first call this returns
            // early until a reset.
            if (backgroundThread != null) return;
            if (LicenseState.isVerificationStarted()) return;

            final WeakReference<Context> reference = new WeakReference<>(context);
            backgroundThread = new Thread() {
                @Override
                public void run() {
                    try {
                        Context context = reference.get();
                        if (null != context) {
                            // Set before the check, so the isVerificationStarted test above blocks
                            // new threads even if this one returns early.
                            LicenseState.setVerificationStarted(true);

                            LicenseUi.prepareCheck(context);

                            if (DeviceToken.isVerified(context)) {
                                return;
                            }

                            // A device that passes DeviceToken.isVerified sends no request.
                            // Otherwise the request starts after a 1 s sleep, and an interrupt
                            // during that sleep skips it.
                            Thread.sleep(1000);
                            VerifyTask.verify(context, true);
                        }
                    } catch (InterruptedException e) {
                        //no op
                    }
                }
            };
            backgroundThread.start();
        } catch (Exception e) {
            // A failure to create or start the thread is recorded as a timeout.
            LicenseState.setState(LicenseState.NOT_LICENSED_TIMEOUT);
        }
    }

    @Override
    public void onError(Context context, String response, int verifyCode) {
        lastResult = verifyCode;
        // Code 4 only records lastResult; it leaves the request in place and shows nothing.
        if (verifyCode == 4) return;

        int nextStep_0 = 0;
        String nextStep_1 = "";
        // Codes 5, 2 and 1 map to an error id and tag for LicenseUi.showError. Code 6 is handled
        // as allowed when LicenseUi.allowsOverLimit says so. Any other code only cancels the
        // request.
        switch (verifyCode) {
            case 5:
                nextStep_0 = 7801;
                nextStep_1 = "IPK";
                break;
            case 2:
                nextStep_0 = 7804;
                nextStep_1 = "IUI";
                break;
            case 1:
                nextStep_0 = 7805;
                nextStep_1 = "IPN";
                break;
            case 6:
                if (LicenseUi.allowsOverLimit(context)) {
                    // onAllow cancels the request itself, so this returns before the cancel below.
                    onAllow(context, "le", verifyCode);
                    return;
                }
                break;
        }

        if (nextStep_0 != 0) {
            LicenseUi.showError(context, nextStep_0, nextStep_1);
        }

        cancelRequest("LE");
    }

    @Override
    public void stopIndicator(Context context, String response, int verifyCode) {
        //get the max limit
        int temp_int = LicenseState.getMaxQuota(context);
        int temp_0 = 0;
        try {
            //get the total count so far
            temp_0 = LicenseState.getFailureCount(context);
            // With the limit of 13, a count from 0 to 12 is incremented and LID is rewritten. From
            // 12 the count becomes 13, so temp_0 reaches the limit and the recheck prompt starts
            // on this same call.
            if (temp_0 < temp_int) {
                //increment the total count
                temp_0 += 1;
                AppSettingsStorage.setInteger(context, SettingsFile.RawKey.LD, temp_0);

                // Rewrites LID with what getStoredToken returns: the stored value or, when none
                // exists, a time-based one.
                String sha1 = DeviceToken.getStoredToken(context);
                DeviceToken.storeToken(context, sha1);
            }
        } catch (Exception e) {
            //no op
        }
        LicenseState.setState(LicenseState.NOT_LICENSED_TIMEOUT);
        cancelRequest("LD");

        // If getFailureCount throws, temp_0 stays 0 and no prompt starts.
        if (temp_0 >= temp_int) {
            LicenseRecheck.startVerification(context);
        }
    }

    @Override
    public void onAllow(Context context, String response, int verifyCode) {
        try {
            String bogus_0;
            // Storing computeToken as LID makes a later DeviceToken.isVerified comparison match.
            // Resetting LD clears the failure count used by stopIndicator.
            bogus_0 = DeviceToken.computeToken(context);
            DeviceToken.storeToken(context, bogus_0);

            AppSettingsStorage.setInteger(context, SettingsFile.RawKey.LD, 0);
            AppSettingsStorage.getInteger(context, SettingsFile.RawKey.GT, 0);
        } catch (Exception e) {
            //no op;
        }
        // Set to LICENSED even when storing the token fails.
        LicenseState.setState(LicenseState.LICENSED);
        cancelRequest("la");
    }
}
