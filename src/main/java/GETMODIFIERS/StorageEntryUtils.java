/*
 * Joins storage paths and shows a folder-error dialog one at a time. showPathWarning checks the
 * application state and permissions, then offers a report action or an OK action. The report
 * action opens a mail chooser that showFolderProblem fills with the code, the debug info and a
 * hardware report, and the OK action closes the dialog.
 */
package GETMODIFIERS;

import Velrorex.StringResource;

import Import.StorageEntry;

import RectF.PermissionHelper;

import android.content.Context;
import android.text.TextUtils;

import com.elnedor.velrorex.VelrorexApp;

public class StorageEntryUtils {
    /**
     * Set only while showPathWarning builds and shows the dialog and cleared afterwards, so it
     * blocks nested calls rather than later ones.
     */
    private static volatile boolean pathWarningAlreadyShown = false;

    public static String joinPaths(String parent, String entry) {
        // Ensures exactly one separator at the join: if neither side has one it is added, if both
        // have one the parent's is dropped, and if exactly one has it the strings are simply
        // concatenated.
        boolean parentEndsSlash = parent.endsWith(StorageEntry.SEPARATOR);
        boolean entryStartsSlash = entry.startsWith(StorageEntry.SEPARATOR);

        if (!parentEndsSlash && !entryStartsSlash) {
            parent = parent.concat(StorageEntry.SEPARATOR);

        } else if (parentEndsSlash && entryStartsSlash) {
            parent = parent.substring(0, parent.length() - 1);
        }

        return parent.concat(entry);
    }

    public static void showPathWarning(Context ctx, String debugCode, String debugInfo) {
        // Returns without showing anything when a warning is already in progress, the restricted
        // flag is set, the application is closing, or the permission check fails.
        if (pathWarningAlreadyShown || system.PlatformFlags.isRestricted || ((VelrorexApp) ctx.getApplicationContext()).isClosing()) {
            return;

        } else if (!PermissionHelper.hasPermissions(ctx, 201607311)) {
            return;
        }

        pathWarningAlreadyShown = true;

        try {
            String title = ctx.getString(StringResource.FOLDER_ERROR_LOCATION.id);
            String problem = ctx.getString(StringResource.FOLDER_ERROR_READY.id);

            Runnable report = () -> showFolderProblem(ctx, debugCode, debugInfo);
            Runnable no_report = Unlock.MessageWithActionsDialog::closeCurrent;

            String message = problem + "\n" + ctx.getString(StringResource.CODE.id) + ":   " + debugCode;

            String reportLabel = ctx.getString(StringResource.REPORT.id);
            String okLabel = ctx.getString(StringResource.OK.id);

            // Any dialog already open is closed first, so the new one replaces it.
            Unlock.MessageWithActionsDialog.closeCurrent();
            Unlock.MessageWithActionsDialog.show(ctx, title, message, reportLabel, okLabel, report, no_report, true);

        } catch (Exception ee) {
            app.log.Logger.logError("StorageEntryUtils", "showPathWarning", "Unexpected problem warning user about path problem.", ee);
        }

        pathWarningAlreadyShown = false;
    }

    private static void showFolderProblem(Context ctx, String debugCode, String debugInfo) {
        String referent = RectF.AppRuntime.buildLabel(ctx,false, true, false);
        String subject = referent.concat(" - Folder Problem" );

        String problem = "FOLDER PROBLEM";

        String body = coM6.HardwareInfo.getHardwareReport(new base.AppContextHolder(ctx));
        String fix = "CODE: " + debugCode + "\n" + problem + "\n\n";

        // The body runs in this order: the code line, the fixed problem text, the debug info or
        // "<???>" when it is empty, then the hardware report.
        String info = (TextUtils.isEmpty(debugInfo) ? "<???>" : debugInfo) + "\n\n";
        body = fix + info + body;

        Unlock.MailChooserDialog.openChooser(ctx, subject, body, true);
    }
}
