package Prn;

import Velrorex.StringResource;

import android.content.Context;

import app.log.Logger;

/**
 * What the licence check shows and asks: error messages, the repeated verification prompt and
 * when a retry or an over-limit answer counts.
 */
class LicenseUi {

    // a new check starts with no verification prompt marked as shown
    static void prepareCheck(Context context) {
        LicenseState.setDialogShown(false);
    }

    // an answer over the request limit never counts as allowed
    static boolean allowsOverLimit(Context context) {
        return false;
    }

    static void showError(Context context, int code, String tag) {
        Logger.log("LicenseUi", "showError", tag);
        Unlock.MessageDialog.prepare();
        Unlock.MessageDialog.show(context, context.getString(StringResource.LICENSE_PROBLEM.resId) + " (" + code + ")");
    }

    // still not licensed after the retries: the verification prompt comes back
    static void showUnlicensed(Context context) {
        LicenseState.setDialogShown(false);
        LicenseRecheck.startVerification(context);
    }

    static boolean shouldSkipRetry(Context context) {
        return system.Terminate.isTerminating(context);
    }
}
