/*
 * Runs the user-facing recheck after licensing has failed. startVerification posts a prompt to the
 * main thread. The prompt's ok action locks and terminates the app, and its cancel action starts
 * beginRetry. beginRetry runs retryLoop on a new thread; it calls VerifyTask.verify for up to
 * three rounds while polling LicenseState for LICENSED, then posts finishRetry to the main thread.
 * All coordination goes through the static flags in LicenseState.
 */
package Prn;

import Velrorex.StringResource;

import ReadInt.ProgressPopup;

import system.Terminate;

import android.content.Context;

import process.StoreInfo;

import ibinder.SettingsFile;

import ibinder.AppSettingsStorage;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

class LicenseRecheck {

    /**
     * Runs on the main thread after the retry rounds. A LICENSED state re-unlocks and clears
     * dialogShown, so a later failure can show the prompt again.
     */
    private static void finishRetry(Context context) {
        if (LicenseState.getState() == LicenseState.LICENSED) {
            LicenseState.setUnlocked(context, true);
            LicenseState.setState(LicenseState.LICENSED);
            LicenseState.setDialogShown(false);
        } else {
            LicenseUi.showUnlicensed(context);
        }
        ProgressPopup.hide(context);
    }

    /**
     * Holds only a WeakReference, so the background thread does not keep the context alive. If the
     * context has been collected, the loop exits without calling finishRetry.
     */
    private static void retryLoop(WeakReference<Context> reference) {
        Context context;
        if ((context = reference.get()) == null) {
            return;
        }

        if (LicenseUi.shouldSkipRetry(context)) {
            return;
        }

        // Each round appends " .. ", so the popup shows the verifying text followed by one, then
        // two, then three groups.
        String temp_01 = new String(new char[]{' ', '.', '.', ' '});
        String temp_00 = context.getString(StringResource.LICENSE_VERIFYING.resId);
        String dots = "";

        // three rounds, each waiting a little longer for the verification result
        for (int temp_num = 0; temp_num < 3; temp_num++) {
            dots = dots + temp_01;
            ProgressPopup.updateMessage(context, temp_00 + dots);

            // Once the state is LICENSED, later rounds skip the request but still update the
            // message.
            if (LicenseState.getState() != LicenseState.LICENSED) {
                VerifyTask.verify(context, true);

                long time_0 = System.currentTimeMillis();
                // Windows are 3500, 4250 and 5000 ms. The time check comes after each 1500 ms
                // sleep, so a round can overrun. Round 0 checks at about 1500, 3000 and 4500 ms
                // and stops only at 4500.
                long countInterval = 3500 + temp_num * 750L;
                do {
                    if (LicenseState.getState() == LicenseState.LICENSED) {
                        break;
                    }

                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        //no op
                    }
                } while (System.currentTimeMillis() - time_0 <= countInterval);
            }
        }

        // finishRetry touches the UI, so it is posted to the main thread. The lambda captures the
        // strong context obtained above.
        lPT4.ThreadUtils.runOnMainThread(() -> finishRetry(context), "ASP.FV");
    }

    /**
     * Does nothing when licensing is disabled. If a prompt is already showing, it only marks a
     * recheck pending; otherwise it sets dialogShown before posting, so a call made meanwhile does
     * not open a second prompt.
     */
    static void startVerification(Context context) {
        if (!StoreInfo.isLicensingEnabled()) return;
        if (LicenseState.isDialogShown()) {
            LicenseState.setRecheckPending(true);
        } else {
            LicenseState.setDialogShown(true);
            LicenseState.setRecheckPending(true);
            try {
                lPT4.ThreadUtils.runOnMainThread(() -> showVerifyPrompt(context), "ASP.slp");
            } catch (Exception e) {
                    /* no op */
            }
        }
    }

    private static void beginRetry(Context context) {
        ProgressPopup.show(context, StringResource.LICENSE_VERIFYING, EnumSet.of(ProgressPopup.Option.DIM));
        // Resets the state and stores 20 in GT, the counter countAttempt reads, before the loop
        // starts on its own thread so its sleeps do not block the UI thread.
        LicenseState.setState(LicenseState.AWAITING_VERIFICATION);
        AppSettingsStorage.setInteger(context, SettingsFile.RawKey.GT, 20);

        final WeakReference<Context> reference = new WeakReference<>(context);
        Runnable target = () -> retryLoop(reference);
        (new Thread(target)).start();
    }

    private static void showVerifyPrompt(Context context) {
        try {
            Runnable ok = () -> showFailureNotice(context);
            Runnable cancel = () -> onVerifyChosen(context);
            String title = context.getString(StringResource.LICENSE_VERIFY_REQUIRED.resId);
            String message = Character.toString('\u0095') + " " +
                    context.getString(StringResource.LICENSE_VERIFY_NOTE_ONE_TIME.resId);
            String textLeft = context.getString(StringResource.CLOSE_UPPER_CASE.resId);
            String textRight = context.getString(StringResource.VERIFY.resId);
            // Closes any dialog of this type already open, so only one is shown.
            Unlock.MessageWithActionsDialog.closeCurrent();
            Unlock.MessageWithActionsDialog.show(context, title, message, textLeft, textRight, ok, cancel, false);
        } catch (Exception ex) {
            //no op
        }
    }

    /**
     * Locks shooting via setUnlocked(false) before terminating with the "ASP.slp" tag.
     */
    private static void showFailureNotice(Context context) {
        LicenseState.setUnlocked(context, false);
        boolean system = true;
        Terminate.terminate(context, system, "ASP.slp");
    }

    /**
     * Hides the current popup before beginRetry shows the progress popup.
     */
    private static void onVerifyChosen(Context context) {
        com9.PopupBase.hide(context);
        beginRetry(context);
    }
}
