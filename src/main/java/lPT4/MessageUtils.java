/*
 * Helpers for user-facing text: encoding a string's bytes as dot-separated decimals, parsing HTML
 * into styled text, and showing a modal alert on the main thread that can end the app when closed.
 */
package lPT4;

import localObject1.AppInfo;

import system.Terminate;
import system.PlatformFlags;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import app.log.Logger;

public class MessageUtils {

    public static String appendByteValues(String input, String encoded) {

        final byte[] byteArray = input.getBytes();
        for (byte b : byteArray)
            encoded = encoded.concat(Integer.toString(b)).concat(".");

        // For input "AB" and prefix "x" the result is "x65.66."; trim removes only whitespace, so
        // the trailing dot stays.
        return encoded.trim();
    }

    @SuppressWarnings("deprecation")
    public static Spanned parseHtml(String html) {
        if (PlatformFlags.sdkAtLeastN) return Html.fromHtml(html, 0);
        else return Html.fromHtml(html);
    }

    public static void showSystemMessage(final Context context, String title,
                                         final String message, final boolean exitOnDismiss) {
        // A null context is skipped silently, with nothing logged.
        if (context == null) return;

        ThreadUtils.runOnMainThread(new Runnable() { public void run() { try {
            AlertDialog.Builder adb = new AlertDialog.Builder(context);
            adb.setTitle(TextUtils.isEmpty(title) ? AppInfo.getAppName() : title);
            adb.setMessage(message);
            // Not cancelable, so the OK button is the only way to close the dialog and, with
            // exitOnDismiss, to reach termination.
            adb.setCancelable(false);

            adb.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                if (exitOnDismiss) Terminate.terminate(context, true, "MessageUtils" + ".showSystemMessage");
            });

            adb.create().show();
        }
        catch (Exception e) { Logger.logError("Util", "showSystemMessage.run",
                "Error displaying basic message.", e); }
        }}, "Util" + ".showSystemMessage");
    }

}
